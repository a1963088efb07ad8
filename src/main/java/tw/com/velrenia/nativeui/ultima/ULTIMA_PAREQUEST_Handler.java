/*
 * Applies UltimaApi replies to the map activity. Message 1 with arg1 equal to 1 stores the user's
 * own record, if it has extras. Message 15 with arg1 equal to 1 carries the group: when the list
 * is non-empty, the old markers are removed while the old list still names them, and the list is
 * refilled with only the users whose label matches the stored non-empty label, ignoring case.
 * m_bIsUpdate is then cleared so redraws resume.
 */
package tw.com.velrenia.nativeui.ultima;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import tw.com.velrenia.ultima.model2.UserWithMileage;

public final class ULTIMA_PAREQUEST_Handler extends Handler {
	
	final MapView_PAUser_TG activity;
	
		public ULTIMA_PAREQUEST_Handler(MapView_PAUser_TG p_act) {
		
		activity = p_act;
		
	}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(msg.arg1 == 1 && ((UserWithMileage) msg.obj).extras != null){
					activity.MyPauserInfo = (UserWithMileage) msg.obj;
				}				
				break;	
			case 15:
				if(msg.arg1 == 1){
					ArrayList<UserWithMileage> userInfo = (ArrayList<UserWithMileage>) msg.obj;
	    	        if(userInfo.size() > 0 ){
	    	        	activity.RemoveAllUserView();
	    	        	activity.m_al_TGUser.clear();
		    	        // Keep only users of the same group as the current user
		    	        for(int i=0; i<userInfo.size(); i++){
		    	        	// With no stored user, or with an empty label, nothing matches and the
		    	        	// list stays empty.
		    	        	if(activity.MyPauserInfo != null && activity.MyPauserInfo.extras != null&&activity.MyPauserInfo.extras.label.length() > 0 && userInfo.get(i).extras.label.equalsIgnoreCase(activity.MyPauserInfo.extras.label)){
		    	        		activity.m_al_TGUser.add(userInfo.get(i));
		    	        	}
		    	        }		    	        		    	        	
	    	        }
	    	        activity.m_bIsUpdate=false;
				}
				
				break;				
			default:
	            break;			
			}
			
		}
		
	}
