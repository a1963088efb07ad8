/*
 * Loads images by URL into ImageView widgets: DisplayImage shows a memory-cached bitmap at once,
 * or else shows the loading drawable and submits a PhotosLoader to a pool of five threads. That
 * worker calls getBitmap, which reads the file cache or downloads into it, and then posts a
 * BitmapDisplayer to the handler. The imageViews map holds the latest URL asked of each view, so
 * both the worker and the displayer drop results for a view that has since been given another URL.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.ixretix.letspapago.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyImageLoader{
	
	  MemoryCache memoryCache=new MemoryCache();
	  FileCache fileCache;
	  /**
	   * The weak keys let a view that nothing else references drop out of the map. The
	   * synchronized wrapper matters because the calling thread writes the map while pool threads
	   * read it.
	   */
	  private Map<ImageView, String> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	  ExecutorService executorService; 
	  /**
	   * A no-argument Handler binds to the looper of the thread that constructs it, so the loader
	   * must be created on the UI thread for posted displayers to run there.
	   */
	  Handler handler=new Handler();//handler to display images in UI thread

	  final int stub_id=R.drawable.loading;
	  
	  public MyImageLoader(Context context){
		  
	        	  
	        fileCache=new FileCache(context);
	        executorService=Executors.newFixedThreadPool(5);
	    
	  }

	  public void DisplayImage(String url, ImageView imageView)
	  {
	        // The URL is recorded before any lookup, so pending loads for an earlier URL on this
	        // same view find themselves stale and are dropped.
	        imageViews.put(imageView, url);
	        Bitmap bitmap=memoryCache.get(url);
	        if(bitmap!=null)
	            imageView.setImageBitmap(bitmap);
	        else
	        {
	            queuePhoto(url, imageView);
	            imageView.setImageResource(stub_id);
	        }
	  }
	        
	  private void queuePhoto(String url, ImageView imageView)
	  {
	        PhotoToLoad p=new PhotoToLoad(this,url, imageView);
	        executorService.submit(new PhotosLoader(this,p));
	  }

	
	  
	  final Bitmap getBitmap(String url) 
	  {
	        // The same cache file is decoded first and, on a miss, is the download target, so a
	        // later call for the same URL decodes it from disk.
	        File f=fileCache.getFile(url);
	        
	        //from file cache
	        Bitmap b = decodeFile(f);
	        if(b!=null){
	        	
	            return b;
	        }
	        
	        
	        //from web
	        try {
	            Bitmap bitmap=null;
	            URL imageUrl = new URL(url);
	            HttpURLConnection conn=(HttpURLConnection)imageUrl.openConnection();
	            conn.setConnectTimeout(30000);
	            conn.setReadTimeout(30000);
	            conn.setInstanceFollowRedirects(true);
	            try {
	                InputStream is=conn.getInputStream();
	                try {
	                    OutputStream os = new FileOutputStream(f);
	                    try {
	                        Utils.CopyStream(is, os);
	                    } finally {
	                        os.close();
	                    }
	                } finally {
	                    is.close();
	                }
	            } finally {
	                conn.disconnect();
	            }
	            // The bitmap is decoded from the saved file rather than the network stream because
	            // decodeFile opens the file twice, once for bounds and once for pixels.
	            bitmap = decodeFile(f);       
	            
	            
	            return bitmap;
	        } catch (Throwable ex){
	           ex.printStackTrace();
	           if(ex instanceof OutOfMemoryError)
	               memoryCache.clear();
	           return null;
	        }
	  }

	  //decodes image and scales it to reduce memory consumption
	  private Bitmap decodeFile(File f){
	        try {
	            //decode image size
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            o.inJustDecodeBounds = true;
	            FileInputStream stream1=new FileInputStream(f);
	            BitmapFactory.decodeStream(stream1,null,o);
	            stream1.close();
	            
	            //Find the correct scale value. It should be the power of 2.
	            final int REQUIRED_SIZE=100;
	            int width_tmp=o.outWidth, height_tmp=o.outHeight;
	            int scale=1;
	            // The loop halves while both halves stay at least 100. For a 450x300 image, 225
	            // and 150 both pass, giving 225x150 and scale 2. Next come 112 and 75, and 75 is
	            // below 100, so the loop stops and decoding uses inSampleSize 2.
	            while(true){
	                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                    break;
	                width_tmp/=2;
	                height_tmp/=2;
	                scale*=2;
	            }

	           	            
	            //decode with inSampleSize
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            o2.inSampleSize=scale;
	            FileInputStream stream2=new FileInputStream(f);
	            Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
	            stream2.close();
	            return bitmap;
	        } catch (FileNotFoundException e) {
	        
	        
	       
	        } catch (IOException e) {
				e.printStackTrace();
			}
	        return null;
	  }
	  
	  /**
	   * True when the view has no entry, or when its latest URL differs from this job's URL.
	   */
	  boolean imageViewReused(PhotoToLoad photoToLoad){
	        String tag=imageViews.get(photoToLoad.imageView);
	        if(tag==null || !tag.equals(photoToLoad.url))
	            return true;
	        return false;
	  }

	  public void clearCache(){
	        memoryCache.clear();
	        fileCache.clear();
	  }

	}
