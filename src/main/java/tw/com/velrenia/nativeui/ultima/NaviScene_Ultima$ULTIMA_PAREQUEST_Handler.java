package tw.com.velrenia.nativeui.ultima;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.ultima.model2.UserWithMileage;

public final class NaviScene_Ultima$ULTIMA_PAREQUEST_Handler extends Handler {
	final NaviScene_Ultima	scene;
	public  NaviScene_Ultima$ULTIMA_PAREQUEST_Handler(NaviScene_Ultima scene_ultima){
		scene = scene_ultima;
	}
	
	
	
	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg){

		switch (msg.what)
		{
		case 3:
		{
			if(msg.arg1 == 1)
			{
				String UploadFileName = (String)msg.obj;
				scene.showDialog(2102);
				scene.CheckUploadPhoto(UploadFileName);
				scene.UltimaReportNow = null;
			}
			else
			{
				scene.showDialog(2101);
			}
			
			// Marked ready after success and failure alike.
			scene.Ultima_IsReportReady = true;
		}
		break;
		case 6:
		{
			try {
				if(msg.arg1 == 1)
				{
					JSONObject data = (JSONObject)msg.obj;
					JSONObject resultdata = data.getJSONObject("data");
					String msgstring = resultdata.getString("msgstring");
					Toast toast = Toast.makeText(scene.getBaseContext(),
			                msgstring, Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.CENTER, 0, 0);
			        toast.show();
				}
				// This check runs whatever arg1 is. Any visibility other than "0" schedules the
				// toast 5 seconds later.
				if(!PapagoJNI.mActivity.loadUltimaUser().visibility.equalsIgnoreCase("0"))
				{
					new NaviScene_Ultima$ULTIMA_PAREQUEST_Handler$1(this, 5000, 5000).start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		break;
		case 15:
		{
			if(msg.arg1 == 1)
			{
				final List<UserWithMileage> userobj = (List<UserWithMileage>)msg.obj;
				List<UserWithMileage> to = new ArrayList<UserWithMileage>();
				// Keep only the users travelling with the current together code
				for(int i = 0; i<userobj.size();i++)
				{
					// An empty together code matches no user, so the map then gets an empty list.
					if( (PapagoJNI.ULTIMA_togetherCode.length()>0) && (userobj.get(i).extras.togetherCode.equalsIgnoreCase(PapagoJNI.ULTIMA_togetherCode)) )
					{					
						to.add(userobj.get(i));
					}
				}
				PapagoJNI.Jni_GoBrowserMap();
				
				Intent intent_together =new Intent();
		    	intent_together.setClass(scene, MapView_PAUser_TG.class);
		    	intent_together.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    	// The extra is passed as an ArrayList, which is Serializable.
		    	intent_together.putExtra("userobj", (ArrayList<UserWithMileage>)to);
		    	scene.startActivity(intent_together);
			}
		}
		break;
		case 12:
		{
			// The waiting dialog is closed on every result, success or not.
			if (scene.progressDialog_WaitingConnection != null)
			{
				scene.progressDialog_WaitingConnection.dismiss();
				scene.progressDialog_WaitingConnection = null;
			}
			ArrayList<String> restoraurtmenu = new ArrayList<String>();
			restoraurtmenu.clear();
			if (msg.arg1 == 1)
			{
				try
				{
					JSONObject data = (JSONObject) msg.obj;

					JSONArray json = data.getJSONArray("result");
					
					
					for (int i = 0; i < json.length(); i++)
					{
						JSONObject j = (JSONObject) json.getJSONObject(i);

						restoraurtmenu.add(j.getString("name"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// This is called even on failure, with an empty array. After a JSON error, names
			// parsed before it are kept.
			scene.Ultima_RestaurantList((String[]) restoraurtmenu.toArray(new String[restoraurtmenu.size()]));
		}
		break;
		default:
		break;
		}

	}

}
