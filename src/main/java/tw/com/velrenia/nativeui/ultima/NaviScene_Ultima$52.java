package tw.com.velrenia.nativeui.ultima;

import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.ultima.model2.TimestampedEntry;

class NaviScene_Ultima$52 implements View.OnClickListener {

    final NaviScene_Ultima scene;

    NaviScene_Ultima$52(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    /**
     * Same together cancel as setting a destination, but no route starts here. Dialog 4102 is only
     * swapped for dialog 4103.
     */
    public void onClick(View view) {
    	TimestampedEntry mEntry = new TimestampedEntry();
		mEntry.title = "function";
		mEntry.body = "navi_map_setdestination_fbpost";
		PapagoJNI.Ultima_OOM_API.sendEvent(mEntry);
		if(PapagoJNI.Ulitma_isTogether){
		    Toast.makeText(scene.getBaseContext(), scene.getString(R.string.ids_together_tv_cancel), Toast.LENGTH_SHORT).show();
			PapagoJNI.Ultima_OOM_API.cancelTogether(PapagoJNI.Ultima_token);
		}
        scene.removeDialog(4102);
        scene.showDialog(4103);
    }
}
