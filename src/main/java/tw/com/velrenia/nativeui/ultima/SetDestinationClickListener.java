/*
 * Makes a nearby user's location the navigation destination. It logs a breadcrumb, shows a toast,
 * and converts the user's raw and snapped coordinates into GIS points for the native engine. It
 * then leaves the map view and closes the remind popup.
 */
package tw.com.velrenia.nativeui.ultima;

import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.ultima.model2.TimestampedEntry;
import tw.com.velrenia.ultima.model2.UserWithMileage;
import tw.com.velrenia.geo.CoordinateConverter;

class SetDestinationClickListener implements View.OnClickListener {
    final NaviScene_Ultima scene;
    private final UserWithMileage drawobj;
    SetDestinationClickListener(NaviScene_Ultima scene, UserWithMileage drawobj) {
        this.scene = scene;
        this.drawobj = drawobj;
    }

    public void onClick(View v) {
        TimestampedEntry log = new TimestampedEntry();
        log.title = "function";
        log.body = "navi_pauser_setdestination";
        PapagoJNI.Ultima_OOM_API.addBreadcrumb(log);
        Toast.makeText(scene.getApplicationContext(), scene.getResources().getString(R.string.ids_native_naviscene_msg1), Toast.LENGTH_SHORT).show();
        javaSGisObjects gis = new javaSGisObjects();
        // The raw position lx and ly and the snapped position snapLx and snapLy are each converted
        // from their string forms by CoordinateConverter. Each gives an int pair with x at index 0
        // and y at index 1.
        int[] nentxy = CoordinateConverter.toGisPoint(String.valueOf(drawobj.lx), String.valueOf(drawobj.ly));
        int[] fentxy = CoordinateConverter.toGisPoint(String.valueOf(drawobj.snapLx), String.valueOf(drawobj.snapLy));
        gis.pntPnt_X = nentxy[0];
        gis.pntPnt_Y = nentxy[1];
        gis.pntFix_X = fentxy[0];
        gis.pntFix_Y = fentxy[1];
        // The converted points go to the native engine as the point and its fix, before the scene
        // switches back.
        PapagoJNI.Jni_NaviMapToNavi(gis);
        // The back-click handler is called with a null view, so it must not rely on the view
        // argument.
        scene.onNaviMoveBackClick(null);
        if (scene.remindwindow != null && scene.remindwindow.isShowing()) {
            scene.remindwindow.dismiss();
            scene.remindwindow = null;
        }
    }
}
