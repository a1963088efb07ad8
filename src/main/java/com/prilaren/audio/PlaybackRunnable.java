/*
 * Runs on the playback thread started by startPlayback. It recreates the audio output and copies
 * queued PCM chunks to it until the data thread ends or playback stops. It then reports status 1
 * for a full run, or 2 for a stop or a setup failure, to the owner's handler.
 */
package com.prilaren.audio;

import android.os.Handler;

import tw.com.velrenia.util.Logger;
 class PlaybackRunnable implements Runnable {
	    final PlayStreamAudio owner;

	    PlaybackRunnable(PlayStreamAudio owner) {
	      this.owner = owner;
	    }

	    @Override
	    public void run() {
	      int status = 0;
	      byte[] samples = null;
	      
	      android.os.Process.setThreadPriority(-16);
	      Logger.debug("PlayStreamAudio", "playback thread into");
	      
	      owner.audioOutput.stop();
	      owner.audioOutput.release();

	      if (!owner.audioOutput.create(3, 1, 16, PlayStreamAudio.sampleRate))
	      {
	        Logger.error("PlayStreamAudio", "fail to create AudioTrack object.");
	        status = 2;
	      }
	      else if (owner.playing)
	      {
	        owner.frameCount = 0;
	        
	        owner.audioOutput.start((Handler) null, 0, 0);
	        try {
	          Thread.sleep(100L);
	        }
	        catch (Exception ignored) {}

	        // drain queued chunks until the data thread has finished
	        while (owner.playing)
	        {
	          samples = null;
	          synchronized (owner.pendingChunks) {
	            if (!owner.pendingChunks.isEmpty()) {
	              samples = (byte[])owner.pendingChunks.removeFirst();
	            }
	          }
	          if (samples != null)
	          {
	            owner.audioOutput.write(samples);
	          }
	          else if ((owner.dataThread != null) && (owner.dataThread.isAlive()))
	          {
	            try
	            {
	              Thread.sleep(1L);
	            } catch (InterruptedException ignored) {
	            }
	          }
	          else {
	            break;
	          }
	        }
	        Logger.info("PlayStreamAudio", "mCountFrames= " + owner.frameCount);
	        // playing is still set only if the loop ran out of data rather than being stopped, so
	        // the output is drained before status 1 is reported.
	        if (owner.playing) {
	          owner.audioOutput.drain();
	          status = 1;
	        }
	        else {
	          status = 2;
	        }
	      }
	      else {
	        status = 2;
	      }
	      if ((owner.notifyOnFinish) && (owner.callbackHandler != null)) {
	        // arg2 is the session id as read when the message is sent.
	        owner.callbackHandler.sendMessage(owner.callbackHandler.obtainMessage(18, status,
	          PlayStreamAudio.sessionId));
	      }
	      Logger.debug("PlayStreamAudio", "playback thread leave");
	    }
}
