package tw.com.velrenia.nativeui.ultima;

import android.content.Intent;
import android.view.View;

import tw.com.velrenia.ultima.api.Facebook_Function;

class NaviScene_Ultima$64 implements View.OnClickListener {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$64(NaviScene_Ultima scene)
    {
    	this.scene = scene;
    }

    /**
     * The Command extra and the request code are both 5481, so the result returns to
     * onActivityResult under 5481.
     */
    public void onClick(View view)
    {
    
		Intent myIntent = new Intent();
		myIntent.setClass(scene, Facebook_Function.class);
		myIntent.putExtra("Command", 5481);
		scene.startActivityForResult(myIntent, 5481);
    	scene.removeDialog(903);
    }
}
