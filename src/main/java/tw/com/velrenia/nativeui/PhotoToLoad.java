/*
 * Pairs a requested URL with its target view, and the loader checks this pair for staleness.
 */
package tw.com.velrenia.nativeui;

import android.widget.ImageView;

class PhotoToLoad
{
    final MyImageLoader loader;
    public String url;
    public ImageView imageView;
 
    public PhotoToLoad(MyImageLoader imageloader, String url, ImageView i){
    	loader=imageloader;
        this.url=url;
        this.imageView=i;
    }
}
