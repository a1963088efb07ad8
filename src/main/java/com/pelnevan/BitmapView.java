/*
 * Copies a pixel buffer filled through PapagoJNI into a Bitmap on each draw and paints it flipped
 * vertically. It then layers an optional FPS counter, an MJPEG frame scaled into a rectangle at a
 * set offset, and status text for location providers, satellite count, 3G, WiFi and GPS recording.
 * Every onDraw ends by posting drawRunnable 25 ms later. resize, onAttachedToWindow and
 * onSizeChanged create the bitmap with a config chosen from bitCount, and onDraw paints nothing
 * while the bitmap or PapagoJNI.bmp_buffer is null. openStream and closeStream manage the frame
 * source that onDraw reads.
 */
package com.pelnevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.ixretix.Papago;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

import tw.com.velrenia.util.Logger;
import tw.com.velrenia.nativeui.CFPSMaker;

public class BitmapView
  extends View
{
  private static int frameCounter = 0;
  private int width = 320;
  private int height = 480;
  private String logTag = "PAPAGO!Life-BitmapView";
  
  private String streamUrl = System.getProperty("papago.cctv.previewUrl", "http://cif.nfreeway.gov.tw/live-view/mjpg/video.cgi?camera=108");
  boolean dirty = true;
  private MjpegInputStream frameSource = null;
  long timestamp = 0L;
  /**
   * 1 reads a new stream frame on every draw; 0 reads one frame and then keeps showing it.
   */
  private int frameMode = 1;
  private boolean loading = true;
  private Bitmap frameBitmap = null;
  private int offsetX = 0;
  private int offsetY = 0;
  private int frameWidth = 200;
  private int frameHeight = 200;
  private Handler handler = null;
  /**
   * Replaced by the native value in the constructor; 24 selects ARGB_8888, 16 selects RGB_565, and
   * any other value leaves bitmap null, so onDraw paints nothing.
   */
  private int bitCount = 16;
  private boolean showFps = true;
  int frameIndex = 0;
  long startTime = System.currentTimeMillis();
  private FrameTimer refreshTimer = new FrameTimer(this, 16);
  private final Paint paint = new Paint();
  public Bitmap bitmap = null;
  Matrix matrix = null;
  final float density = Papago.getAppContext().getResources().getDisplayMetrics().density;
  private boolean attached = false;
  private Runnable drawRunnable = new ViewInvalidator(this);
  private boolean drawing = false;
  private final int paddingX = 40;
  private final int paddingY = 25;
  CFPSMaker fpsMaker;
  
  public BitmapView(Context context)
  {
    super(context);
    
    this.matrix = new Matrix();
    this.matrix.setScale(1.0F, -1.0F);
    this.matrix.postTranslate(0.0F, Papago.displayMetrics.heightPixels);
    
    this.paint.setDither(true);
    
    // This is read before any bitmap is created, so every later createBitmap call uses the native
    // depth rather than the default of 16.
    this.bitCount = PapagoJNI.Jni_GetBitCount();
    if (this.showFps) {
      this.fpsMaker = new CFPSMaker();
      this.fpsMaker.setNowFPS(System.nanoTime());
    }
  }
  
  public void resize(int width, int height)
  {
    this.width = width;
    this.height = height;
    if (this.matrix != null)
    {
      this.matrix.setScale(1.0F, -1.0F);
      this.matrix.postTranslate(0.0F, height);
    }
    // The bitmap is recycled only when its size no longer matches, e.g. a 320x480 bitmap after
    // resize(480, 800); an unchanged size keeps the existing bitmap.
    if ((this.bitmap != null) && ((this.bitmap.getWidth() != width) || (this.bitmap.getHeight() != height)))
    {
      this.bitmap.recycle();
      this.bitmap = null;
      System.gc();
    }
    if (this.bitmap == null)
    {
      if (this.bitCount == 24) {
        this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
      } else if (this.bitCount == 16) {
        this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
      }
    }
  }
  
  public void setFrameOffset(int x, int y)
  {
    this.offsetX = x;
    this.offsetY = y;
  }
  
  public void setFrameSize(int width, int height)
  {
    this.frameWidth = width;
    this.frameHeight = height;
  }
  
  public boolean openStream(String streamUrl)
  {
    boolean ret = true;
    
    closeStream();
    if (streamUrl != null) {
      this.streamUrl = streamUrl;
    }
    this.frameSource = MjpegInputStream.fetch(this.streamUrl);
    // Any earlier stream was closed above, and a null argument reuses the previous streamUrl. If
    // fetch returns null, frameSource stays null, no frame is drawn and false is returned; on
    // success, loading makes the next draw read a frame.
    if (this.frameSource != null) {
      this.loading = true;
    } else {
      this.loading = false;
      ret = false;
    }
    return ret;
  }
  
  public void closeStream()
  {
    // Closes the stream and drops the reference. onDraw skips the frame overlay while frameSource is null.
    if (this.frameSource != null) {
      try
      {
        this.frameSource.close();
      }
      catch (Exception e) {}
    }
    this.frameSource = null;
  }
  
  public void setFrameMode(int frameMode)
  {
    // Any value other than 1 is stored as 0, so frameMode is always 0 or 1.
    if (frameMode != 1) {
      this.frameMode = 0;
    } else {
      this.frameMode = 1;
    }
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    
    frameCounter = 0;
    // onDetachedFromWindow sets matrix to null, so a reattach rebuilds it here and also gives
    // paint the color 0xFFFF0000 (opaque red) and a 25-point text size.
    if (this.matrix == null)
    {
      this.matrix = new Matrix();
      this.matrix.setScale(1.0F, -1.0F);
      this.matrix.postTranslate(0.0F, Papago.displayMetrics.heightPixels);
      
      this.paint.setDither(true);
      this.paint.setColor(-65536);
      this.paint.setTextSize(25.0F);
    }
    if (PapagoJNI.bmp_buffer == null)
    {
      System.gc();
      PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity.getDisplaySize());
      try
      {
        // Capacity is the screen pixel count times 4 bytes plus 10%, e.g. 480 x 320 x 4 x 1.1 =
        // 675840 bytes, truncated by the int cast.
        PapagoJNI.bmp_buffer = ByteBuffer.allocateDirect(Integer.valueOf((int)(Papago.screenHeight * Papago.screenWidth * 4 * 1.1)).intValue());
      }
      catch (IllegalArgumentException e)
      {
        // On failure bmp_buffer stays null, so onDraw paints nothing; the error is logged, a
        // collection is requested, and message 5 is sent if a handler is set.
        String error = new StringBuilder(String.valueOf("bmp_buffer=null")).append("Exception=").append(e).toString();
        Logger.log(this.logTag, "system.gc(), " + error);
        System.gc();
        if (this.handler != null) {
          this.handler.sendEmptyMessage(5);
        }
      }
    }
    if (this.bitmap == null)
    {
      if (this.bitCount == 24) {
        this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
      } else if (this.bitCount == 16) {
        this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
      }
    }
    // Invalidates only if markDirty has run since the last redraw; dirty starts true and detach
    // sets it again, so each attach that follows triggers a redraw.
    redrawIfDirty();
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // Compares the reported old and new sizes, not the bitmap's own size; e.g. the first layout
    // goes from 0x0 to the real size, which discards a bitmap built at the 320x480 defaults.
    if ((this.bitmap != null) && ((oldw != w) || (oldh != h)))
    {
      this.bitmap.recycle();
      this.bitmap = null;
      System.gc();
    }
    this.width = w;
    this.height = h;
    if (this.bitmap == null)
    {
      if (this.bitCount == 24) {
        this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
      } else if (this.bitCount == 16) {
        this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
      }
    }
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    
    frameCounter = 0;
    if (this.matrix != null) {
      this.matrix = null;
    }
    markDirty();
    System.gc();
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    assert (!this.drawing);
    this.drawing = true;
    // Without a bitmap or native buffer nothing is painted, but the postDelayed call at the end
    // still runs, so drawing resumes once both exist.
    if ((this.bitmap != null) && (PapagoJNI.bmp_buffer != null))
    {
      PapagoJNI.updateMap();
      
      frameCounter = 0;
      this.bitmap.copyPixelsFromBuffer(PapagoJNI.bmp_buffer);
      // copyPixelsFromBuffer advances the buffer position, so rewinding lets the next copy start
      // from the beginning again.
      PapagoJNI.bmp_buffer.position(0);
      // the native buffer is bottom-up, so flip it vertically
      this.matrix.setScale(1.0F, -1.0F);
      // Rebuilt on every draw because the stream overlay below overwrites matrix with its own
      // scale; with height 480, row 0 maps to y = 480.
      this.matrix.postTranslate(0.0F, this.height);
      canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
      if (this.showFps)
      {
        this.paint.setColor(-65536);
        this.paint.setTextSize(32.0F);
        this.fpsMaker.makeFPS();
        // The counter is placed a third across and a quarter down, e.g. at (106, 120) in a 320x480
        // view.
        canvas.drawText("FPS[" + this.fpsMaker.getFPS() + "]", this.width / 3, this.height / 4, this.paint);
      }
      if (this.frameSource != null)
      {
        // In mode 1 loading stays true, so a frame is read on every draw; in mode 0 it is cleared
        // after the first attempt. An IOException is ignored and leaves the previous frameBitmap
        // in place.
        if (this.loading)
        {
          try
          {
            this.frameBitmap = this.frameSource.readFrame();
          }
          catch (IOException e) {}
          if (this.frameMode == 0) {
            this.loading = false;
          }
        }
        if (this.frameBitmap != null)
        {
          float imgHeight = this.frameBitmap.getHeight();
          float imgWidth = this.frameBitmap.getWidth();
          // Dividing an int by a float gives a float ratio that stretches the frame to exactly
          // frameWidth x frameHeight; e.g. a 320x240 frame drawn into 200x200 scales by 0.625 and
          // about 0.833, then moves to (offsetX, offsetY).
          float ratioY = this.frameHeight / imgHeight;
          float ratioX = this.frameWidth / imgWidth;
          this.matrix.setScale(ratioX, ratioY);
          this.matrix.postTranslate(this.offsetX, this.offsetY);
          
          canvas.drawBitmap(this.frameBitmap, this.matrix, this.paint);
        }
      }
      if (Papago.restrictedFlag == 1)
      {
        this.paint.setColor(-65536);
        this.paint.setTextSize(64.0F);
        canvas.drawText("DEMO", this.width / 2 - 86, this.height / 2 - 50, this.paint);
      }
      // When loc_status is 1, a 48-point line is chosen by whether the gps provider is enabled; if
      // a location exists, its provider name and its time, formatted as yyyy-MM-dd HH:mm:ss,
      // follow below.
      if (PapagoJNI.loc_status == 1)
      {
        this.paint.setColor(-65536);
        this.paint.setTextSize(48.0F);
        canvas.drawText(PapagoJNI.locationManager.isProviderEnabled("gps") ? "\ufffd\u00ecP\ufffdT\ufffd\ufffd\ufffd\u0565\ufffd\ufffd\ufffd..." : "\ufffdz\ufffd|\ufffd\ufffd\ufffd}\ufffd\ufffdGPS\ufffd\u00ecP\ufffdw\ufffd\ufffdA\ufffd\ufffd", 12.0F, this.height - this.height / 4 - 50, this.paint);
        if (PapagoJNI.location != null)
        {
          this.paint.setColor(-256);
          this.paint.setTextSize(32.0F);
          canvas.drawText("\ufffdW\ufffd\ufffd\ufffd\ufffdm\ufffd\ufffd\ufffd\u046a\ufffd : " + PapagoJNI.location.getProvider().toUpperCase(), 12.0F, this.height - this.height / 4, this.paint);
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          canvas.drawText(dateFormat.format(Long.valueOf(PapagoJNI.location.getTime())), 12.0F, this.height - this.height / 4 + 50, this.paint);
        }
      }
      // The five status lines start a third of the way down and sit 30 px apart. Each is green
      // (0xFF00FF00) when its check passes and red otherwise; for satellites, passing means three
      // or more.
      this.paint.setTextSize(28.0F);
      if (PapagoJNI.locationManager.isProviderEnabled("gps")) {
        this.paint.setColor(-16711936);
      } else {
        this.paint.setColor(-65536);
      }
      canvas.drawText("PROVIDER_GPS", 12.0F, this.height / 3, this.paint);
      if (PapagoJNI.locationManager.isProviderEnabled("network")) {
        this.paint.setColor(-16711936);
      } else {
        this.paint.setColor(-65536);
      }
      canvas.drawText("PROVIDER_NETWORK", 12.0F, this.height / 3 + 30, this.paint);
      if (PapagoJNI.fix_satellite_number >= 3) {
        this.paint.setColor(-16711936);
      } else {
        this.paint.setColor(-65536);
      }
      canvas.drawText("Satellies Number : " + String.valueOf(PapagoJNI.fix_satellite_number), 12.0F, this.height / 3 + 60, this.paint);
      if (PapagoJNI.check3GStatus()) {
        this.paint.setColor(-16711936);
      } else {
        this.paint.setColor(-65536);
      }
      canvas.drawText("3G", 12.0F, this.height / 3 + 90, this.paint);
      if (PapagoJNI.checkWifiStatus()) {
        this.paint.setColor(-16711936);
      } else {
        this.paint.setColor(-65536);
      }
      canvas.drawText("WIFI", 12.0F, this.height / 3 + 120, this.paint);
      // While recording, prints o or x depending on whether gpsInfo.locStatus is 2, followed by
      // the raw integer latitude and longitude, at (0, 150).
      if (PapagoJNI.gpsRecorder.isRecording)
      {
        this.paint.setColor(-65536);
        this.paint.setTextSize(25.0F);
        canvas.drawText(String.format("%s,lat=%d,long=%d", new Object[] { PapagoJNI.gpsRecorder.gpsInfo.locStatus == 2 ? "o" : "x", Integer.valueOf(PapagoJNI.gpsRecorder.gpsInfo.latitude), Integer.valueOf(PapagoJNI.gpsRecorder.gpsInfo.longitude) }), 0.0F, 150.0F, this.paint);
      }
    }
    // Posted on every call, whether or not anything was painted, so drawRunnable runs about 25 ms
    // after each draw.
    postDelayed(this.drawRunnable, 25L);
    this.drawing = false;
  }
  
  public void markDirty()
  {
    this.dirty = true;
  }
  
  public void redrawIfDirty()
  {
    if (this.dirty)
    {
      this.dirty = false;
      invalidate();
    }
  }
}
