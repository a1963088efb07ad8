package com.pelnevan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads an MJPEG camera stream (a multipart HTTP body with one JPEG picture per part) one
 * picture at a time.
 */
public class MjpegInputStream extends DataInputStream {
	private static final int BUFFER_SIZE = 64 * 1024;
	private static final String CONTENT_LENGTH = "content-length:";

	/**
	 * Opens the stream with an HTTP GET. Returns null when it cannot be opened.
	 */
	public static MjpegInputStream fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			return new MjpegInputStream(conn.getInputStream());
		} catch (IOException e) {
			return null;
		}
	}

	public MjpegInputStream(InputStream in) {
		super(new BufferedInputStream(in, BUFFER_SIZE));
	}

	/**
	 * Reads the next picture: the part header up to the JPEG start marker (FF D8), then the
	 * Content-Length bytes it names, or up to the end marker (FF D9) when it names none.
	 */
	public Bitmap readFrame() throws IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		int prev = -1;
		int b;
		while (true) {
			b = read();
			if (b < 0)
				throw new EOFException();
			if (prev == 0xFF && b == 0xD8)
				break;
			if (prev >= 0)
				header.write(prev);
			prev = b;
		}

		byte[] frame;
		int length = contentLength(header.toString("US-ASCII"));
		if (length > 2) {
			frame = new byte[length];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xD8;
			readFully(frame, 2, length - 2);
		} else {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			jpeg.write(0xFF);
			jpeg.write(0xD8);
			prev = -1;
			while (true) {
				b = read();
				if (b < 0)
					throw new EOFException();
				jpeg.write(b);
				if (prev == 0xFF && b == 0xD9)
					break;
				prev = b;
			}
			frame = jpeg.toByteArray();
		}
		return BitmapFactory.decodeByteArray(frame, 0, frame.length);
	}

	/**
	 * The Content-Length value of a part header, or -1 when the header has none.
	 */
	private static int contentLength(String header) {
		for (String line : header.split("\r?\n")) {
			if (line.toLowerCase().startsWith(CONTENT_LENGTH)) {
				try {
					return Integer.parseInt(line.substring(CONTENT_LENGTH.length()).trim());
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}
}
