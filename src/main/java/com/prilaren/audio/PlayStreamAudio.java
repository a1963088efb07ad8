/*
 * Plays synthesized speech. Text is queued in playItems, and startPlayback starts a data thread
 * that passes a snapshot to a PlayStreamMgr, plus a playback thread that writes PCM chunks to an
 * AudioOutput. This object is the manager's AudioCallback: audioCallbackMethod puts each chunk
 * into pendingChunks, which the playback thread drains. Both runnables read these package-private
 * fields directly. initPlayer must run before startPlayback, stopPlayback or release, because all
 * three use streamManager, and results reach callbackHandler as message 18.
 */
package com.prilaren.audio;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.prilaren.engine.PlayStreamMgr;
import com.prilaren.engine.PlayStreamMgr.AudioCallback;
import com.ixretix.letspapago.R;

import tw.com.velrenia.util.Logger;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Vector;

public class PlayStreamAudio implements PlayStreamMgr.AudioCallback
{
  int frameCount;
  boolean playing;
  /**
   * Static, so session ids keep rising across all instances in the process.
   */
  static int sessionId = 0;

  private Runnable playRunnable = new PlaybackRunnable(this);
  private Runnable dataRunnable = new DataWriterRunnable(this);

  static boolean recordingEnabled = false;
  static int sampleRate = 16000;

  PlayStreamMgr streamManager;
  Context context;
  Handler callbackHandler;
  AudioOutput audioOutput = new AudioOutput();
  WavWriter wavWriter = null;
  LinkedList<byte[]> pendingChunks = new LinkedList();
  private Thread playThread = null;
  Thread dataThread = null;
  boolean notifyOnFinish = true;

  Vector<Object> playItems = null;

  /**
   * Loaded once per process by the first constructor given a non-null context; later instances
   * reuse it.
   */
  private static short[] beepSamples = null;
  
  public PlayStreamAudio(Context context1, Handler callbackHandler)
  {
    playing = false;
    frameCount = 0;
    context = context1;
    this.callbackHandler = callbackHandler;
    playItems = new Vector();
    
    if ((beepSamples == null) && (context1 != null))
    {
      int length = 0;
      InputStream stream = null;
      byte[] buffer = null;
      
      try {
    	  stream = context1.getResources().openRawResource(R.raw.beep);
      }
      catch (Resources.NotFoundException e) {
    	  Logger.info("PlayStreamAudio", "Beep resource not found" + e);
      }

      // check if the stream was opened successfully
      if (stream != null) {
    	// get size of stream
    	try {
    	   length = stream.available();
    	}
    	catch (IOException e) {
    	   Logger.info("PlayStreamAudio", "Get size of beep resource failed" + e);
    	}
      
        if (length > 0) {
          buffer = new byte[length];
        }
        // read into buffer
        if (buffer != null) {
          try {
        	  stream.read(buffer);
          }
          catch (IOException e) {
        	  Logger.info("PlayStreamAudio", "Load beep failed" + e);
        	  buffer = null;
          }
        }
        // decode little-endian 16-bit samples into short array
        if (buffer != null) {
          beepSamples = new short[length / 2];
          // Walks backwards in byte pairs, low byte first, so bytes 0x34, 0x12 give 0x1234, and
          // masking stops the low byte's sign bit from filling the high half. With an odd length,
          // say 5, pairs (4,3) and (2,1) are used and byte 0 is skipped.
          for (int j = beepSamples.length-1, idx = length-1; j >= 0; j--, idx -= 2) {
            beepSamples[j] = (short)((buffer[idx] << 8) | (buffer[idx-1] & 0xFF));
          }
        }
        // close stream
        try {
          stream.close();
        }
        catch (IOException ignored) {
        }
      }
    }
  }
  
  public synchronized boolean initPlayer(boolean useSpeed)
  {
	  boolean success = false;
	  // A new manager is built on every call and is kept even when init fails.
	  streamManager = new PlayStreamMgr(this);
    
	  if (!streamManager.init())
	  {
		  Logger.info("PlayStreamAudio", "PlayStreamMgr init fail!");
	  }
	  else
	  {
		  if (useSpeed)
		  {
			  // The stored speed defaults to 85; without useSpeed the speed is fixed at 100.
			  int iTTSSpeed = context.getSharedPreferences("com.ixretix.letspapago_preferences", 0).getInt("iTTSSPEED", 85);
			  streamManager.setSpeed(iTTSSpeed);
		  }
		  else
		  {
			  streamManager.setSpeed(100);
		  }

		  streamManager.setVolume(300);
		  success = true;
	  }	
	  return success;
  }
  
  public synchronized void release()
  {
	  stopPlayback(0L);    
	  streamManager.release();
    
	  this.audioOutput.setAbort(true);
	  this.audioOutput.stop();
	  this.audioOutput.release();
  }
  
  public void clearPlayItems()
  {
	synchronized (playItems)
	{ 
	  playItems.clear();
	}
  }
  
  public void queueText(String text, int speechRate)
  {
	StringBuffer sb = new StringBuffer();
	sb.append((char)('A'));
	// Two characters precede the text, 'A' and then 'A' offset by the rate, so rate 3 gives AD
	// before the text.
	sb.append((char)('A' + speechRate));
	sb.append(text);
	addQueueItem(1, sb.toString());
  }
  
  // each queued entry is a one-element type array followed by its payload
  private void addQueueItem(int type, Object item)
  {
	int[] typeArray = { type };
	// Both adds happen under one lock, so the data thread's toArray snapshot never holds a type
	// without its payload.
	synchronized (playItems)
	{
	  playItems.add(typeArray);
	  playItems.add(item);
	}
  }
  
  public int play()
  {
    return startPlayback(true, false);
  }
  
  public synchronized int startPlayback(boolean notifyFinish, boolean wait)
  {
    int newSessionId = 0;
    // With nothing queued, no thread starts, the handler gets message 18 with arg1 1 and the
    // current session id, and the method returns 0.
    if (playItems.isEmpty()) {
      Logger.warn("PlayStreamAudio", "Without playing item");
      callbackHandler.sendMessage(callbackHandler.obtainMessage(18, 1, sessionId));
    }
    else {
      // Earlier workers are ended before the shared flags and chunk queue are reset. playItems is
      // not cleared, so the same items play again on the next call unless clearPlayItems is used.
      stopPlayback(0L);
      if (!wait) {
        // A waiting call keeps the previous session id and returns 0.
        newSessionId = ++sessionId;
      }
      notifyOnFinish = notifyFinish;
      playing = true;
      pendingChunks.clear();
      dataThread = new Thread(dataRunnable);
      dataThread.start();
      playThread = new Thread(playRunnable);
      playThread.start();
      
      if (wait) {
        try {
          if (dataThread != null) {
            dataThread.join();
            dataThread = null;
          }
          if (playThread != null) {
            playThread.join();
            playThread = null;
          }
        }
        catch (InterruptedException ignored)
        {
        }
      }
    }
    return newSessionId;
  }
  
  public synchronized void stopPlayback(long delay) {
    // Clearing playing first is what ends the playback loop and makes later callbacks drop their
    // data.
    playing = false;
    audioOutput.setAbort(true);
    streamManager.stop();
    
    try {
      // each worker gets up to five 3 s waits before it is interrupted
      if (dataThread != null) {
        int tryTimes = 0;
        while (true) {
          dataThread.join(3000L);
          if (!dataThread.isAlive()) {
            dataThread = null;
            break;
          }
          // The check is first true on the fifth timed-out join, so a stuck worker can hold this
          // synchronized method for about 15.6 s, five 3 s joins plus 600 ms.
          if (tryTimes++ > 3) {
            Logger.error("PlayStreamAudio", "Fail to wait data thread end.");
            dataThread.interrupt();
            dataThread.join(600L);
            dataThread = null;
            break;
          }
        }
      }
      
      if (playThread != null) {
        int tryTimes = 0;
        while (true) {
          playThread.join(3000L);
          if (!playThread.isAlive()) {
            playThread = null;
            break;
          }
          if (tryTimes++ > 3) {
            Logger.error("PlayStreamAudio", "Fail to wait play thread end.");
            playThread.interrupt();
            playThread.join(600L);
            playThread = null;
            break;
          }
        }
      }
      
      if (delay > 0L) {
        Thread.sleep(delay);
      }
    }
    catch (Exception ignored)
    {
    }
    
    // Reached even after an interrupted join or sleep, because the exception is swallowed above.
    pendingChunks.clear();
    audioOutput.stop();
    audioOutput.release();
  }
  
  @Override
  public int audioCallbackMethod(int type, byte[] data, int length) {
    if ((length > 0) && playing)
    {
      // length counts bytes and each 16-bit sample takes two, so a 640-byte chunk adds 320.
      frameCount += (length >> 1);
      
      synchronized (pendingChunks) {
        // The array is queued as passed, and the playback thread later writes the whole array
        // rather than only length bytes.
        pendingChunks.addLast(data);
      }
      if (wavWriter != null) {
        try {
          wavWriter.writeData(data);
        }
        catch (Exception ignored)
        {
        }
      }
    }
    return 0;
  }
}
