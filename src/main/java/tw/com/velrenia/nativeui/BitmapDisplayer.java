/*
 * Posted to the UI handler after a background load, it puts the bitmap, or the loading drawable
 * when the bitmap is null, into the target view.
 */
package tw.com.velrenia.nativeui;

import android.graphics.Bitmap;

import com.ixretix.letspapago.R;

//Used to display bitmap in the UI thread
class BitmapDisplayer implements Runnable
{
    final MyImageLoader loader;
    Bitmap bitmap;
    PhotoToLoad photoToLoad;
    
    public BitmapDisplayer(MyImageLoader imageloader, Bitmap b, PhotoToLoad p){
    	loader=imageloader;
    	bitmap=b;
    	photoToLoad=p;
    }
    
    public void run()
    {
        // A view that has since been bound to another URL keeps its newer image.
        if(loader.imageViewReused(photoToLoad))
            return;
        if(bitmap!=null)
            photoToLoad.imageView.setImageBitmap(bitmap);
        else
            photoToLoad.imageView.setImageResource(R.drawable.loading);
    }
}
