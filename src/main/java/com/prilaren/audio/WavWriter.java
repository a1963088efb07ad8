/*
 * Records 16-bit PCM into an app-private WAV file. writeHeader must come first, then writeData for
 * each buffer, then finish, which writes both size fields from the counted bytes and closes the
 * streams. Numeric fields go through reverseBytes because DataOutputStream writes big-endian,
 * while the header stores them little-endian.
 */
package com.prilaren.audio;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavWriter
{
  private DataOutputStream dataStream = null;
  private FileOutputStream fileStream = null;
  private int dataBytes = 0;
  
  public WavWriter(Context context, String filename) throws FileNotFoundException {
    // MODE_PRIVATE replaces any file of the same name in the app's files directory.
    fileStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
    dataStream = new DataOutputStream(fileStream);
  }
  
  public void finish() throws IOException
  {
    patchSizes(dataBytes);
    dataStream.flush();
    dataStream.close();
    fileStream.close();
  }
  
  // 44-byte PCM header; the size fields stay zero until finish() patches them
  public void writeHeader(int bitDepth, int channels, int sampleRate) throws IOException {
    fileStream.getChannel().position(0L);
      
    // Layout: a tag at 0, the size placeholder at 4, tags at 8 and 12, the chunk length 16 at 16,
    // format fields from 20 to 35, a tag at 36 and the data size at 40.
    dataStream.writeByte(82);
    dataStream.writeByte(73);
    dataStream.writeByte(70);
    dataStream.writeByte(70);
    dataStream.writeInt(0);
    dataStream.writeByte(87);
    dataStream.writeByte(65);
    dataStream.writeByte(86);
    dataStream.writeByte(69);
    
    dataStream.writeByte(102);
    dataStream.writeByte(109);
    dataStream.writeByte(116);
    dataStream.writeByte(32);
    dataStream.writeInt(Integer.reverseBytes(16));
    dataStream.writeShort(Short.reverseBytes((short) 1));
    dataStream.writeShort(Short.reverseBytes((short)channels));
    dataStream.writeInt(Integer.reverseBytes(sampleRate));
    // For 16000 Hz mono 16-bit, the byte rate is 16000 * 1 * 16 / 8 = 32000 and the block align is
    // 1 * 16 / 8 = 2.
    dataStream.writeInt(Integer.reverseBytes(sampleRate * channels * bitDepth / 8));
    dataStream.writeShort(Short.reverseBytes((short)(channels * bitDepth / 8)));
    dataStream.writeShort(Short.reverseBytes((short)bitDepth));
      
    dataStream.writeByte(100);
    dataStream.writeByte(97);
    dataStream.writeByte(116);
    dataStream.writeByte(97);
    dataStream.writeInt(0);
      
    dataStream.flush();
  }
  
  public void writeData(byte[] buffer) throws IOException {
    // Seeking each time places every buffer right after the previous one; after two 640-byte
    // buffers the next starts at 44 + 1280 = 1324.
    fileStream.getChannel().position(44 + dataBytes);
      
    dataStream.write(buffer);
    dataStream.flush();
      
    dataBytes += buffer.length;
  }
  
  private void patchSizes(int dataBytes) throws IOException {
    fileStream.getChannel().position(4L);
    // The outer size leaves out the first 8 bytes, so 32000 data bytes give 44 + 32000 - 8 =
    // 32036.
    dataStream.writeInt(Integer.reverseBytes(44 + dataBytes - 8));
    dataStream.flush();
      
    fileStream.getChannel().position(40L);
    dataStream.writeInt(Integer.reverseBytes(dataBytes));
    dataStream.flush();
  }
}
