package tw.com.velrenia.nativeui.ultima;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.logging.Logger;
import tw.com.velrenia.nativeui.ppgclass.javaRouteResultData;
import tw.com.velrenia.ultima.api.Facebook_Function;

/**
 * Shows a spinner while native routing runs and polls progress from PapagoJNI. Afterwards it runs
 * the follow-up chosen by scene.eAfterRouteState on the UI thread.
 */
class NaviScene_Ultima$RoutingProgressBarTask extends AsyncTask<String, Integer, Integer> {
	final NaviScene_Ultima	scene;
	Context m_ctx = null;
	public NaviScene_Ultima$RoutingProgressBarTask(NaviScene_Ultima scene_ultima, Context context){
		scene = scene_ultima;
		m_ctx = context;
	}
	public void taskSetContext(Context ctx){
		m_ctx = ctx;
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute(); 
		
		// A dialog is built only when none exists, so a second task reuses the shown dialog
		// instead of stacking another.
		if(scene.m_routeingprogressdialog==null){
			Resources res = scene.getResources();
			String ShowMsg = res.getString(R.string.ids_native_routing_to)+" "+PapagoJNI.iPoiP2pGetDestNameNative()+" "+","+res.getString(R.string.alert_dialog_isRoutingCalIng);
			scene.m_routeingprogressdialog = new ProgressDialog(scene);
			scene.m_routeingprogressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			scene.m_routeingprogressdialog.setMessage(ShowMsg);
			scene.m_routeingprogressdialog.setIndeterminate(false);
			scene.m_routeingprogressdialog.setCancelable(false);
			scene.m_routeingprogressdialog.show();
			scene.m_routeingprogressdialog.setMax(100);
			scene.m_routeingprogressdialog.setProgress(0);
			Logger.log(scene.LogTag, "onPreExecute()");
		}
		
	}
	@Override
	protected Integer doInBackground(String... params) {

		try {
			// Report the routing progress while the native routing is running
			while(PapagoJNI.g_nstatus == 1) {
				int val;

				val = PapagoJNI.g_nProV;

				publishProgress(val);

				Thread.sleep(50);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The dialog may already be gone, so updates are dropped rather than applied to null.
		if(scene.m_routeingprogressdialog!=null){
			scene.m_routeingprogressdialog.setProgress(values[0]);
			Logger.log(scene.LogTag, "onProgressUpdate values=["+values[0]+"]");
		}
		
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(scene.m_routeingprogressdialog!=null){
			scene.m_routeingprogressdialog.dismiss();
			// Clearing the field lets the next task's onPreExecute build a fresh dialog.
			scene.m_routeingprogressdialog = null;
			Logger.log(scene.LogTag, "onPostExecute()");
		}
		if(NaviScene_Ultima.m_al_history_paEvents!=null) NaviScene_Ultima.m_al_history_paEvents.clear();
		// Route results are loaded before the Facebook branch reads RouteResultItems.
		PapagoJNI.GetRouteResultdata();
		
		if(scene.eAfterRouteState == enumAfterRouteState.PostFB) {
			if (PapagoJNI.mActivity.loadFacebookProps() != null) {
				if (PapagoJNI.Jni_GetNaviMapRouteInfo() != null) {
					if (PapagoJNI.RouteResultItems.size() != 0) {
						try {
							// The destination name comes from the last route result item.
							javaRouteResultData routeResultData = PapagoJNI.RouteResultItems.get(PapagoJNI.RouteResultItems.size() - 1);
							
							Intent fbintent = new Intent();
							fbintent.setClass(scene, Facebook_Function.class);
							fbintent.putExtra("Command", 0x156B);

							JSONObject arrowObj = new JSONObject();
							arrowObj.put("name", scene.getString(R.string.ids_string_ultima_fb_goto_place));
							arrowObj.put("caption", String.format(scene.getString(R.string.ids_string_ultima_fb_goto_dest), routeResultData.wszName));
							arrowObj.put("description", String.format(scene.getString(R.string.ids_string_ultima_fb_goto_lefttime), PapagoJNI.Jni_GetNaviMapRouteInfo().strArrivalHM));
							arrowObj.put("message", scene.strUltimaPostFbMessage);


							fbintent.putExtra("para", arrowObj.toString());
							scene.startActivity(fbintent);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The state and message are reset even when building the JSON fails,
							// so the post is attempted only once.
							scene.eAfterRouteState = enumAfterRouteState.None;
							scene.strUltimaPostFbMessage = "";
						}
					}
				}
			}
		}
		
		// The fee is shown at most once per request, because the flag is cleared before reading
		// it. It is shown only when nTransportation is 0. A fee of 0 or less shows nothing.
		if( scene.bFlagShowETC_Fee == true  &&  scene.m_PPGOption!=null && scene.m_PPGOption.nTransportation==0 ){
			//ETC fee
			scene.bFlagShowETC_Fee = false;
			float fee = PapagoJNI.Jni_GetETCFee();
			if( fee > 0 ){
				// For example, a fee of 35.0f is shown as "35.0".
				String money = String.valueOf(fee);
				Resources res = scene.getResources();
				String ShowMSG = String.format(res.getString(R.string.ids_etc_money), money);
				Papago.buildAlertDialog(scene, null, ShowMSG).show();
			}
		}
		if(PapagoJNI.Ultima_navisession!=null){
			PapagoJNI.Ultima_OOM_API.onRouteCalculated();
		}
		//如果記錄是導航路線無礙後 要去顯示route列表
		if (scene.eAfterRouteState == enumAfterRouteState.RouteEventList) {
			// The state is reset before starting the list, and SINGLE_TOP reuses that list if it
			// is already on top.
			scene.eAfterRouteState = enumAfterRouteState.None; 
			Intent intent_TabEvent_List = new Intent();
			intent_TabEvent_List.setClass(scene,  Ultima_PPGTabEventList.class);
			intent_TabEvent_List.putExtra("TabStartPage", "RouteEventList");
			intent_TabEvent_List.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			scene.startActivity(intent_TabEvent_List);
		}
	}
}
