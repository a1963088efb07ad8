package com.pelnevan;

/**
 * The fields of a PCM WAV header that PapagoJNI.readHeader reads: sample rate, channel count,
 * bits per sample and the size in bytes of the data chunk.
 */
public class WavHeader {
	public final int sampleRate;
	public final short channels;
	public final short bitsPerSample;
	public final int dataSize;

	public WavHeader(int sampleRate, short channels, short bitsPerSample, int dataSize) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bitsPerSample = bitsPerSample;
		this.dataSize = dataSize;
	}
}
