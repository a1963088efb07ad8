/*
 * Drives the periodic group refresh. When the countdown ends, it blocks overlay redraws, asks
 * UltimaApi to log in and fetch the group info, refits the map, and restarts itself through
 * UpdateMapTimer, so it repeats until uninit cancels it. The request handler clears the block once
 * the group reply has been handled.
 */
package tw.com.velrenia.nativeui.ultima;

import android.os.CountDownTimer;

import com.pelnevan.PapagoJNI;

public class MyCount extends CountDownTimer{
	
	final MapView_PAUser_TG activity;
	
	public MyCount(MapView_PAUser_TG p_act,long millisInFuture,long countDownInterval) { 
		super(millisInFuture,countDownInterval);
		
		activity = p_act;
		
	}
	@Override 
	public void onFinish() {
		 activity.m_bIsUpdate=true;
		 activity.Ulitma_API.sendLogin(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);
		 activity.Ulitma_API.fetchGroupInfo(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);
		 activity.BrowseAllUserInMap();
		 activity.UpdateMapTimer();
	}
	@Override 
	public void onTick(long millisUntilFinished) { 
		
	} 
}
