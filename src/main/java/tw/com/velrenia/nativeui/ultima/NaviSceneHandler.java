/*
 * Receives messages from the native navigation layer and other scene handlers and switches on
 * msg.what. For most codes it casts msg.obj, or reads arg1 and arg2, stores the value in a scene
 * field and then calls the matching scene update method, so the field is set before that method
 * reads it. Touch events also arrive here: they toggle m_bUltimaUpdateLock and ask ProcessHandler
 * for a nearby query. Other codes send a GPS track, show views or dialogs, or forward to
 * JustDoIthandler, and unknown codes are ignored.
 */
package tw.com.velrenia.nativeui.ultima;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviRouteInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviStickyResult;
import tw.com.velrenia.nativeui.ppgclass.javaSOption;
import tw.com.velrenia.nativeui.ppgclass.javaSPoint;
import tw.com.velrenia.nativeui.ppgclass.javaSRipeGPSInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSSpeedCamera;

class NaviSceneHandler extends Handler {
    final NaviScene_Ultima scene;
    NaviSceneHandler(NaviScene_Ultima scene) {
        this.scene = scene;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3010:
                scene.checkRoutingProgressBar();
                return;
            case 3011:
                scene.m_PPGGPSinfo = (javaSRipeGPSInfo) msg.obj;
                scene.updateGpsInfo();
                return;
            case 3012:
                scene.m_PPGNaviStickyResult = (javaSNaviStickyResult) msg.obj;
                scene.updateStickyInfo();
                return;
            case 3013:
                scene.m_PPGSpeedCamera = (javaSSpeedCamera) msg.obj;
                scene.updateCameraInfo();
                return;
            case 3014:
                scene.m_PPGNaviRouteInfo = (javaSNaviRouteInfo) msg.obj;
                // The static route time is only replaced when the arrival text is not empty, so an
                // empty update keeps the last known value.
                if (scene.m_PPGNaviRouteInfo.strArrivalHM.length() != 0) {
                    NaviScene_Ultima.m_RouteTotalTime = scene.m_PPGNaviRouteInfo.strArrivalHM;
                }
                scene.updateNaviRouteInfo();
                return;
            case 3015:
                scene.m_PPGNaviRouteInfo = (javaSNaviRouteInfo) msg.obj;
                scene.updateNaviRouteJCVInfo();
                return;
            case 3017:
                scene.updateCompassInfo(msg.arg1);
                return;
            case 3018:
                // arg1 is used as an ordinal of EM_NaviSceneMode, so a value outside the enum's
                // range throws ArrayIndexOutOfBoundsException.
                scene.m_emNameMode = NaviScene_Ultima.EM_NaviSceneMode.values()[msg.arg1];
                scene.ChangeModeLayout();
                return;
            case 3019:
                scene.updateZoomBtn(msg.arg1, msg.arg2);
                return;
            case 3020:
                scene.m_PPGOption = (javaSOption) msg.obj;
                scene.updateStatusInfo();
                return;
            case 3021:
                scene.m_PPGPushPinGisObj = (javaSGisObjects) msg.obj;
                scene.updatePushPinObjInfo();
                return;
            case 3022:
                MotionEvent motionEvent = (MotionEvent) msg.obj;
                View down_view;
                // If the update-event view is on the top layer, any touch removes it and puts the
                // scene back into pan mode before the touch itself is handled.
                if (!(scene.m_toplayer == null || (down_view = scene.m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT")) == null)) {
                    scene.m_toplayer.removeView(down_view);
                    scene.m_emNameMode = NaviScene_Ultima.EM_NaviSceneMode.em_PanMode;
                    scene.ChangeModeLayout();
                }
                // Only single-finger touches are handled here, so pinches and other multi-pointer
                // gestures leave the lock and layers as they are.
                if (motionEvent.getPointerCount() == 1) {
                    switch (motionEvent.getAction()) {
                        // Action 0 is MotionEvent.ACTION_DOWN. It locks the updates and posts
                        // message 5004 to ProcessHandler, which asks for a nearby query around the
                        // current map point.
                        case 0:
                            scene.m_bUltimaUpdateLock = true;
                            Message message = scene.ProcessHandler.obtainMessage();
                            message.what = 5004;
                            scene.ProcessHandler.sendMessage(message);
                            return;
                        // On ACTION_UP the lock is released again.
                        case 1:
                            scene.m_bUltimaUpdateLock = false;
                            return;
                        // On ACTION_MOVE any event views on the pauser layer are cleared, because
                        // they would no longer line up with the moving map.
                        case 2:
                            if (scene.m_pauser_event_layer != null) {
                                scene.m_pauser_event_layer.removeAllViews();
                            }
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 3023:
                scene.NaviRouteInfo_NoStickyRoad();
                return;
            case 3024:
                // The error text is stored in the scene before dialog 1106 is requested.
                scene.strRoutingErrMsg = msg.obj.toString();
                scene.showDialog(1106);
                return;
            case 5001:
                scene.ShowPAUserView();
                return;
            case 5002:
                scene.ShowEventView();
                return;
            case 5003:
                // GPS tracks are only sent while the user is logged in, that is, while
                // getLoginStatus() returns a value above 0.
                if (PapagoJNI.mActivity.getLoginStatus() > 0) {
                    Point old_p = new Point();
                    Point mapp = new Point();
                    old_p.x = PapagoJNI.longitude;
                    old_p.y = PapagoJNI.latitude;
                    // With no sticky result, the snapped point stays at (0, 0).
                    if (scene.m_PPGNaviStickyResult != null) {
                        mapp.x = scene.m_PPGNaviStickyResult.nPntfixGis_X;
                        mapp.y = scene.m_PPGNaviStickyResult.nPntfixGis_Y;
                    }
                    // In simulation the raw point comes from the PPG engine instead of the device
                    // longitude and latitude.
                    if (PapagoJNI.Jni_IsSimulation()) {
                        javaSPoint gpspoint = PapagoJNI.Jni_GetGpsNowFromPPG();
                        old_p.x = gpspoint.Pntx;
                        old_p.y = gpspoint.Pnty;
                    }
                    // Clears the update flag, then sends the GPS point and the snapped point.
                    PapagoJNI.Ultima_OOM_API.setLogEnabled(false);
                    PapagoJNI.Ultima_OOM_API.addGpsTrack(old_p, mapp, false, PapagoJNI.speedkm, PapagoJNI.angle);
                    return;
                }
                return;
            case 5004:
                // Nearby queries are only made in pan mode. Touch-down in any other mode posts
                // 5004, and the message is then ignored here.
                if (scene.m_emNameMode == NaviScene_Ultima.EM_NaviSceneMode.em_PanMode) {
                    // When the API object is missing, UltimaAPI(999) is called and the object is
                    // checked again. If it is still null, no query is sent.
                    if (scene.Ulitma_API == null) {
                        scene.UltimaAPI(999);
                    }
                    if (scene.Ulitma_API != null) {
                        Point cpoint = new Point();
                        if (scene.m_PPGPushPinGisObj != null) {
                            cpoint.x = scene.m_PPGPushPinGisObj.pntPnt_X;
                            cpoint.y = scene.m_PPGPushPinGisObj.pntPnt_Y;
                        }
                        // If the push-pin point has either coordinate at 0, the GPS point is used
                        // instead. For example, a pin at (0, 2500000) falls back to the GPS point.
                        if ((cpoint.x == 0 || cpoint.y == 0) && scene.m_PPGGPSinfo != null) {
                            cpoint.x = scene.m_PPGGPSinfo.nPntGis_X;
                            cpoint.y = scene.m_PPGGPSinfo.nPntGis_Y;
                        }
                        // The query is skipped only when both coordinates are 0 or below, which is
                        // the case when neither the push pin nor the GPS info gave a point.
                        if (cpoint.x > 0 || cpoint.y > 0) {
                            scene.Ulitma_API.sendNearbyQuery(PapagoJNI.Ultima_token, cpoint, 500, 100);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 5005:
                scene.ShowNotificationForEvent();
                return;
            case 8001:
                scene.PlayTTSSound();
                return;
            case 9001:
                // This message is forwarded with the same code to JustDoIthandler.
                scene.JustDoIthandler.sendEmptyMessage(9001);
                return;
            case 10001:
                scene.removeDialog(2102);
                return;
            default:
                return;
        }
    }
}
