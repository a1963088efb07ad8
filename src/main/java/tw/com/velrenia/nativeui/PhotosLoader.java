/*
 * On a pool thread, it fetches the bitmap, caches it in memory, and posts a BitmapDisplayer. It
 * checks whether the view was rebound both before and after fetching.
 */
package tw.com.velrenia.nativeui;

import android.graphics.Bitmap;

//Runnable to load image
class PhotosLoader implements Runnable {
    final MyImageLoader loader;
	PhotoToLoad photoToLoad;
    
    PhotosLoader(MyImageLoader imageloader,PhotoToLoad photoToLoad){
    	this.loader= imageloader;
        this.photoToLoad=photoToLoad;
    }
    
    @Override
    public void run() {
        try{
            if(loader.imageViewReused(photoToLoad))
                return;
            Bitmap bmp=loader.getBitmap(photoToLoad.url);
            loader.memoryCache.put(photoToLoad.url, bmp);
            // The fetch can block for a long time on the network, so the view may have been
            // rebound meanwhile.
            if(loader.imageViewReused(photoToLoad))
                return;
            BitmapDisplayer bd=new BitmapDisplayer(loader,bmp, photoToLoad);
            loader.handler.post(bd);
        }catch(Throwable th){
            th.printStackTrace();
        }
    }
}
