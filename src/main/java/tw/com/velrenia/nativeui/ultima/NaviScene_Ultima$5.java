package tw.com.velrenia.nativeui.ultima;

import android.view.View;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;

/**
 * Each tick while bUpdateTmer is true does its work, then reposts itself after 100 ms. Once the
 * flag is false, every pending callback and message on updatehandler is dropped, which ends the
 * loop.
 */
class NaviScene_Ultima$5 implements Runnable {
    final NaviScene_Ultima scene;

    NaviScene_Ultima$5(NaviScene_Ultima scene)
    {
        this.scene = scene;
    }
    
	public void run(){
		if(scene.bUpdateTmer){
        	
            if (PapagoJNI.isShowsatellitesAtNaviScene && PapagoJNI.satelliteList.size() != 0 && scene.m_GPSViewforNaviScene != null) {
            	scene.m_GPSViewforNaviScene.repaintSatellites(PapagoJNI.satelliteList);
            	
			}
            
            scene.ProcessHandler.sendEmptyMessage(0x1F41); //8001
            
            scene.checkDueDay();
            
            if(scene.checkRoutingProgressBar()){
            }else{
            	if( scene.m_PPGGPSinfo != null && !Papago.offlineMode ){
            		// Switches offlineMode on once speed passes 10. The guard above then skips
            		// this block until offlineMode is false again, so dialog 1105 is shown at most
            		// once per switch.
            		if(scene.m_PPGGPSinfo.nSpeed > 10 && scene.m_PPGOption != null){
                			Papago.offlineMode = true;
                			if( scene.m_PPGOption.nTransportation == 6 ){
                				scene.showDialog(1105);
                			}
            		}
            	}

            	// keep rotating the map while a rotate button is held down
            	switch (scene.m_emLongPressMode) {
            		case em_LongPress_RotateRight:
            			PapagoJNI.Jni_NaviMapRotateRight();
            			break;
            		case em_LongPress_RotateLeft:
            			PapagoJNI.Jni_NaviMapRotateLeft();
            			break;
            		default:
            			break;
            	}
            }

            // At 100 ms, a held rotate button turns the map about ten steps per second.
            scene.updatehandler.postDelayed(scene.updateTimer, 100L);
            
        } else {
            scene.updatehandler.removeCallbacksAndMessages(null);
		}

		// This runs even on the tick that stops the timer. The badge is hidden when the count is
		// empty or "0".
		if(scene.m_h_Navi_Normal.h_def_toolbar.tv_navi_togethercount != null){
			if (PapagoJNI.ULTIMA_togetherCount.length() != 0 && !PapagoJNI.ULTIMA_togetherCount.equalsIgnoreCase("0")){ 
				scene.m_h_Navi_Normal.h_def_toolbar.bt_together.setVisibility(View.VISIBLE);
				scene.m_h_Navi_Normal.h_def_toolbar.tv_navi_togethercount.setVisibility(View.VISIBLE);
				scene.m_h_Navi_Normal.h_def_toolbar.tv_navi_togethercount.setText((PapagoJNI.ULTIMA_togetherCount.length() != 0 ? PapagoJNI.ULTIMA_togetherCount:"0") + "人");
			}else{
				scene.m_h_Navi_Normal.h_def_toolbar.bt_together.setVisibility(View.INVISIBLE);
				scene.m_h_Navi_Normal.h_def_toolbar.tv_navi_togethercount.setVisibility(View.INVISIBLE);
			}
		}

	}

};
