package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$54 implements DialogInterface.OnCancelListener{
	final NaviScene_Ultima scene;

    NaviScene_Ultima$54(NaviScene_Ultima scene)
    {
      this.scene = scene;
    }
	
	/**
	 * Removing rather than only dismissing makes the next showDialog(4102) build it afresh.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		    scene.removeDialog(4102);
	}
}
