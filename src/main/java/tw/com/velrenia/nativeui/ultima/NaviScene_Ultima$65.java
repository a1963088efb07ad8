package tw.com.velrenia.nativeui.ultima;

import android.content.DialogInterface;

class NaviScene_Ultima$65 implements DialogInterface.OnCancelListener{
	final NaviScene_Ultima scene;

    NaviScene_Ultima$65(NaviScene_Ultima scene)
    {
      this.scene = scene;
    }
	
	/**
	 * Cancelling both dismisses and removes dialog 2102, so it is rebuilt on its next show.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		 dialog.dismiss();
		    scene.removeDialog(2102);
	}
}
