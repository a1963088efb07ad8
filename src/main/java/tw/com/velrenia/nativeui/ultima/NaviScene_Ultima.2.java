package tw.com.velrenia.nativeui.ultima;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.account.api.AppUris;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.data.FacebookPropertiesData;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.Utility;
import tw.com.velrenia.storage.FileUtils;
import tw.com.velrenia.ultima.api.Facebook_Function;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

/**
 * Activity for the navigation scene's report popups. It handles Facebook and membership results,
 * attaching a photo to a report, and saving or restoring one draft report.
 */
public class NaviScene_Ultima extends PPGBaseActivity implements SensorEventListener {
	/**
	 * Only index 0 is compared by the shown code. onReportButton and ShowPopDetail test Mode
	 * against it.
	 */
	public static final String[] Ulitma_REPORT_restaurant_Status = {
			"restaurant" ,
			"restaurant_longqueue" ,
			"restaurant_vacant" ,
			"restaurant_intermission"
		};
	/**
	 * As with the restaurant list, only index 0 is tested, in onReportButton.
	 */
	public static final String[] Ulitma_REPORT_mapissue_Status = {
			"mapissue" ,
			"mapissue_poi" ,
			"mapissue_addr" ,
			"mapissue_routesuggest"
		};

    Navi_Mode_Normal_Holder m_h_Navi_Normal;

	View						view1;
	PopupWindow					mPopupMain;
	PopupWindow					mPopupDetail;
	LayoutInflater				inflater;
	DisplayMetrics				dsp;

	Handler						ReportTimer;
	final 	Runnable			ReportTimerTask;
	int							iReportTimerSec = 0;

	UltimaReportData			UltimaReportNow;		//目前編輯中的內容
	/**
	 * Static, so the one saved draft is shared by every instance of this activity. It is replaced
	 * whole on each save.
	 */
	static UltimaReportData		UltimaReportLater = null;		//暫存內容
	boolean						Ultima_IsStandByData = false;

	/**
	 * Static and refilled on each successful 5482 result. It is cleared before parsing, so a reply
	 * without FriendList leaves it empty instead of holding the previous friends.
	 */
	public static ArrayList<String> m_FBArrayList = new ArrayList<String>();

	/**
	 * Results from the Facebook helper, membership, gallery pick and camera. For the two photo
	 * requests, AddPhoto ends up as a full path to the resized copy, or "" on cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case 5481:		//fb初始化後回傳結果的處理
			{
				if (resultCode == 5479)
				{
					String res = intent.getExtras().getString("obj");
					try {
						JSONObject obj = new JSONObject(res);
						// The reply must echo request 5481 in Action before the account is added.
						// Any other value shows the raw reply instead.
						if (obj.getInt("Action") == 5481) {
							FacebookPropertiesData data = new FacebookPropertiesData();
							data.facebookID = obj.getString("ID");
							data.facebookAccessToken	= obj.getString("Token");
							data.gid					= "-1";
							PapagoJNI.mActivity.addSocialAccount(data, this, false);

						} else {
							Toast.makeText(getBaseContext(), res, Toast.LENGTH_SHORT).show();
							assert(false);
						}
					} catch (JSONException e) {
						Toast.makeText(getBaseContext(), res, Toast.LENGTH_SHORT).show();
					}
				}
				else if (resultCode == 5480) {
					
					Toast.makeText(getBaseContext(), "Facebook" + getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG).show();
					
					// On result 5480 the Facebook login is started again with null properties
					// after the toast.
					PapagoJNI.mActivity.loginWithFacebook((FacebookPropertiesData)null);

				}
				else {
					
					Toast.makeText(getBaseContext(), "Facebook" + getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG).show();
					assert(false);
				}
				break;
			}
			case 5482:	//fb 取得朋友名單後回傳結果的處理
			{
				if (resultCode == 5479)
				{
					try {
						m_FBArrayList.clear();
						JSONObject obj	= new JSONObject(intent.getExtras().getString("obj"));
						JSONObject data	= new JSONObject();
						data.put("fbid", PapagoJNI.mActivity.loadFacebookProps().facebookID);
						data.put("fbfriends", obj.getJSONArray("FriendList"));
						
						for (int i = 0; i < obj.getJSONArray("FriendList").length(); i++)
						{
							m_FBArrayList.add((String) obj.getJSONArray("FriendList").get(i));
						}
						
						// The friend list goes out with whatever gid and token are current at this
						// moment.
						PapagoJNI.Ultima_OOM_API.postFacebookFriends(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token, data);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
			case 7789:
			{
				if (resultCode == AppUris.ADD_MEMBER_OK) {
					// gid and token are blanked before the login flow restarts. The friend list is
					// then requested again through 5482, but only when Facebook properties are
					// stored.
					PapagoJNI.Ultima_gid	= "";
					PapagoJNI.Ultima_token	= "";
					PapagoJNI.mActivity.startLoginFlow();	// 再呼叫lgoinflow 重新登入;

					if (PapagoJNI.mActivity.loadFacebookProps() != null) {
						Intent intent_fb = new Intent();
						intent_fb.setClass(this, Facebook_Function.class);
						intent_fb.putExtra("Command", 5482);
						startActivityForResult(intent_fb, 5482);
					}
				} 
				else if (resultCode == AppUris.ADD_MEMBER_FAILED) {
					Toast.makeText(this, R.string.ids_native_string_ultima_add_golife_failed, Toast.LENGTH_LONG).show();
					PapagoJNI.mActivity.loginWithFacebook((FacebookPropertiesData)null);
				} else {
					assert(false);
				}
			
				break;
			}
			case 7810:	//從手機內取得圖片後回報的處理
			{
				if (resultCode == RESULT_OK) {
					Uri selectedImage = intent.getData();
					String[] filePathColumn = {MediaStore.Images.Media.DATA};

					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex 			= cursor.getColumnIndex(filePathColumn[0]);
					String strSelectedImagePath = cursor.getString(columnIndex);
					cursor.close();

					if (strSelectedImagePath == null) {
						Papago.buildAlertDialog(this, null, getString(R.string.ids_ipoi_ImagePathNull)).show();
						return;
					} else {
						// Scaled to at most 800 by 800 into tmpDir with a "resize_" prefix. On
						// success AddPhoto becomes the full path, for example tmpDir +
						// "resize_12345.jpg".
						if (!Utility.resizeBitmapFile(this, strSelectedImagePath, (Papago.tmpDir + "resize_" + UltimaReportNow.AddPhoto), 800, 800)) {
							Papago.buildAlertDialog(this, null, getString(R.string.ids_ipoi_SelectPhothFailed)).show();
							return;
						} else {
							UltimaReportNow.AddPhoto = Papago.tmpDir + "resize_" + UltimaReportNow.AddPhoto;
						}
					}

				} else {
					if (UltimaReportNow != null) {
						UltimaReportNow.AddPhoto = "";
					}
				}
				// The idle timer restarts one second after returning, photo or not. The early
				// returns above leave it stopped.
				ReportTimer.removeCallbacksAndMessages(null);
				ReportTimer.postDelayed(ReportTimerTask, 1000);
			}
			break;
			case 7878:
			{
				if (resultCode == RESULT_OK) {
					String strSelectedImagePath = Papago.tmpDir + UltimaReportNow.AddPhoto;

					if (Utility.resizeBitmapFile(this, strSelectedImagePath, (Papago.tmpDir + "resize_" + UltimaReportNow.AddPhoto), 800, 800)) {
						// The full-size camera file is deleted only after the resized copy was
						// written.
						FileUtils.deleteRecursively(new File(strSelectedImagePath));
						UltimaReportNow.AddPhoto = Papago.tmpDir + "resize_" + UltimaReportNow.AddPhoto;
					} else {
						Toast.makeText(this, getString(R.string.ids_ipoi_TakePhothFailed), Toast.LENGTH_LONG).show();
						return;
					}

				} else {
					if (UltimaReportNow != null) {
						UltimaReportNow.AddPhoto = "";
					}
				}
				ReportTimer.removeCallbacksAndMessages(null);
				ReportTimer.postDelayed(ReportTimerTask, 1000);
				break;
			}
		}

		// The photo icon is refreshed only while the detail popup is still showing.
		if (mPopupDetail != null && mPopupDetail.isShowing()) {
			if (UltimaReportNow.AddPhoto.length() == 0) {
				((ImageView) view1.findViewById(R.id.Ultima_ReportTakePicButton)).setImageResource(R.drawable.ultima_navi_report_no_photo_selector);
			} else {
				((ImageView) view1.findViewById(R.id.Ultima_ReportTakePicButton)).setImageResource(R.drawable.ultima_navi_report_have_photo_selector);
			}
		}
	}

	public void TakePhoto() {
		File dir = new File(Papago.photoDir);
		// The name comes from the current milliseconds. It is set before the folder check, so
		// AddPhoto changes even when the camera is not launched.
		UltimaReportNow.AddPhoto = String.valueOf(System.currentTimeMillis()) + ".jpg";
		if (dir.exists()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes into tmpDir under that name. The 7878 branch reads the file back
			// from tmpDir + AddPhoto.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Papago.tmpDir, UltimaReportNow.AddPhoto)));
			startActivityForResult(intent, 7878);
		}
	}

	public void onDirectionButton(View v) {
		iReportTimerSec = 0;
		if (UltimaReportNow.Direction.equalsIgnoreCase("right")) {
			((ImageView) view1.findViewById(R.id.Ultima_ReportDirectionButton)).setImageResource(R.drawable.ultima_navi_report_direction_left_selector);
			UltimaReportNow.Direction = "left";
		} else {
			((ImageView) view1.findViewById(R.id.Ultima_ReportDirectionButton)).setImageResource(R.drawable.ultima_navi_report_direction_right_selector);
			UltimaReportNow.Direction = "right";
		}
	}

	public void onReportButton(View v) {
		
		TimestampedEntry obj = new TimestampedEntry();
		obj.title	= "function";
		obj.body	= "eventpost";
		PapagoJNI.Ultima_OOM_API.trackEvent(obj);
		
		UltimaReportNow.Message = ((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).getText().toString();

		// The login flow starts, but the report goes on to the checks below anyway.
		if (PapagoJNI.mActivity.checkLoginState() <= 0) {
			PapagoJNI.mActivity.startLoginFlow();
		}

		// An empty message blocks the restaurant and mapissue base modes. chat_message is blocked
		// only if there is also no photo. Every other mode is sent with an empty message.
		if (UltimaReportNow.Message.length() <= 0) {
			if (UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0])) {
				Papago.buildAlertDialog(this, getString(R.string.ids_native_string_ultima_notice), getString(R.string.ids_native_string_ultima_input_restaurant_name1)).show();
				return;
			} else if (UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_mapissue_Status[0])) {
				Papago.buildAlertDialog(this, getString(R.string.ids_native_string_ultima_notice), getString(R.string.ids_native_string_ultima_reportinfo)).show();
				return;
			} else if (UltimaReportNow.Mode.equalsIgnoreCase("chat_message") && UltimaReportNow.AddPhoto.length() <= 0) {
				Papago.buildAlertDialog(this, getString(R.string.ids_native_string_ultima_notice), getString(R.string.ids_native_string_ultima_sayhi)).show();
				return;
			}
		}

		UltimaAPI(3);
		ClosePopDetailWindow(true);
	}

	public void onStandByButton(View v) {
		
		TimestampedEntry obj = new TimestampedEntry();
		obj.title	= "function";
		obj.body	= "eventpost_draft";
		PapagoJNI.Ultima_OOM_API.trackEvent(obj);
		UltimaReportNow.Message = ((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).getText().toString();
		SaveToStandByData();
	}

	/**
	 * Copies field by field into a new draft. Sticky_Info is copied as a reference, so the draft
	 * and the current report share that object.
	 */
	public void SaveToStandByData() {
        if (UltimaReportLater != null) {
            UltimaReportLater = null;
        }
        
        UltimaReportLater = new UltimaReportData(this);
        UltimaReportLater.Sticky_Info = UltimaReportNow.Sticky_Info;
        UltimaReportLater.Mode = UltimaReportNow.Mode;
        UltimaReportLater.Deteil = UltimaReportNow.Deteil;
        UltimaReportLater.Direction = UltimaReportNow.Direction;
        UltimaReportLater.AddPhoto = UltimaReportNow.AddPhoto;
        UltimaReportLater.Message = UltimaReportNow.Message;
        UltimaReportLater.Real_GPS = UltimaReportNow.Real_GPS;
        UltimaReportLater.DETAIL_BUTTON_STATUS = UltimaReportNow.DETAIL_BUTTON_STATUS;

        ((ImageButton) findViewById(R.id.bt_navi_ultima_report_standby)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.bt_navi_ultima_report_standby)).startAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_show));

        Bitmap bmp = Utility.readBmp(this, this.getReportPicResourceID(UltimaReportLater), Bitmap.Config.ARGB_8888, 1);
        ((ImageButton) findViewById(R.id.bt_navi_ultima_report_standby)).setImageBitmap(bmp);

        // Cleared here and set to true only when a draft is restored in onUltimaReportStandBy.
        Ultima_IsStandByData = false;
        ClosePopDetailWindow(true);
    }

	public void onTakePicButton(View v) {
		// The timer stays stopped while the picker is open. Cancel resumes it, and a chosen item
		// resumes it through onActivityResult.
		iReportTimerSec = 0;
		ReportTimer.removeCallbacksAndMessages(null);

		File dir = new File("tmp");
		if (!dir.exists()) {
			dir.mkdir();
		}

		ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String[] arraymenu = { getString(R.string.ids_string_ultima_use_photo), getString(R.string.ids_string_ultima_use_camera) };
		ArrayAdapter<String> menuadapter = new ArrayAdapter<String>(ctw, android.R.layout.simple_list_item_1, arraymenu);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setTitle(R.string.ids_string_ultima_add_pic);

		// -1 preselects nothing. Item 0 opens the gallery (7810) and item 1 the camera (7878).
		builder.setSingleChoiceItems(menuadapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
				Intent intent;
				switch (item) {
				case 0:
					intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 7810);
					break;
				case 1:
					TakePhoto();
					break;
				}

			}
		});

		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ReportTimer.postDelayed(ReportTimerTask, 1000);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	//UltimaReportStandBy button
	public void onUltimaReportStandBy(View v)
	{
		if(mPopupMain != null){
			mPopupMain.dismiss();
			mPopupMain = null;	
		}

        // UltimaReportLater is read without a null check. The standby button that leads here is
        // made visible in SaveToStandByData, right after it is set.
        ClearReportData();

        UltimaReportNow.Sticky_Info = UltimaReportLater.Sticky_Info;
        UltimaReportNow.Mode = UltimaReportLater.Mode;
        UltimaReportNow.Deteil = UltimaReportLater.Deteil;
        UltimaReportNow.Direction = UltimaReportLater.Direction;
        UltimaReportNow.AddPhoto = UltimaReportLater.AddPhoto;
        UltimaReportNow.Message = UltimaReportLater.Message;
        UltimaReportNow.Real_GPS = UltimaReportLater.Real_GPS;
        UltimaReportNow.DETAIL_BUTTON_STATUS = UltimaReportLater.DETAIL_BUTTON_STATUS;
		Ultima_IsStandByData = true;

		ShowPopDetail(UltimaReportNow.Message);
	}

	/**
	 * Rebuilds the detail popup from UltimaReportNow. A null Message leaves the text field as
	 * inflated.
	 */
	public void ShowPopDetail(String Message) {
		ReportTimer.removeCallbacksAndMessages(null);
		iReportTimerSec = 0;

		if (mPopupDetail != null) {
			mPopupDetail.dismiss();
			mPopupDetail = null;
		}
		ClosePopMainWindow();

		if (UltimaReportNow.Mode.equalsIgnoreCase("chat_message")) {
			view1 = inflater.inflate(R.layout.ultima_report_chat_popupwindow, null, false);

			String[] events = getResources().getStringArray(R.array.ids_native_eventtype_string);
			((TextView) view1.findViewById(R.id.Ultima_ReportTitleTextView)).setText(events[26]);

		} else {
			view1 = inflater.inflate(R.layout.ultima_report_detail_popwindow, null, false);

			ShowPopDetailButton();
		}

		// Both orientations use the same size: 90% of the width and 57.6% of the height. For 1080
		// by 1920 that gives 972 by 1105.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mPopupDetail = new PopupWindow(view1, (int)(dsp.widthPixels *0.9), (int)(dsp.heightPixels * 0.576), false);
		} else {
			mPopupDetail = new PopupWindow(view1, (int)(dsp.widthPixels *0.9), (int)(dsp.heightPixels * 0.576), false);
		}
		
		
		//Detail
		((TextView) view1.findViewById(R.id.Ultima_ReportAddressTextView)).setText(UltimaReportNow.Sticky_Info.strRoadinfo);

		if (Message != null) {
			((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).setText(Message);
		}

		if (UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0])) {
			((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).setHint(R.string.ids_native_string_ultima_input_restaurant_name1);
			((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReportTimer.removeCallbacksAndMessages(null);
					iReportTimerSec = 0;
					((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).setFocusable(true);
					// The keyboard is requested 500 ms after the field is made focusable.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)), 0);
						}
					}, 500);
				}
			});
		}

		((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit resets the counter and pushes the timer back by a full second.
				ReportTimer.removeCallbacksAndMessages(null);
				iReportTimerSec = 0;
				ReportTimer.postDelayed(ReportTimerTask, 1000);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the text also drops the direction, photo, button status and title.
				if (((EditText) view1.findViewById(R.id.Ultima_ReportDiscussEditText)).getText().length() <= 0) {
					UltimaReportNow.DETAIL_BUTTON_STATUS = 0;
					UltimaReportNow.Direction = "right";
					UltimaReportNow.AddPhoto = "";
					((TextView) view1.findViewById(R.id.Ultima_ReportTitleTextView)).setText("");
					ResetReportStatus_mode_6();
				}
			}
		});

		if (UltimaReportNow.Direction.equalsIgnoreCase("right")) {
			((ImageView) view1.findViewById(R.id.Ultima_ReportDirectionButton)).setImageResource(R.drawable.ultima_navi_report_direction_right_selector);
		} else {
			((ImageView) view1.findViewById(R.id.Ultima_ReportDirectionButton)).setImageResource(R.drawable.ultima_navi_report_direction_left_selector);
		}

		if (UltimaReportNow.AddPhoto.length() == 0) {
			((ImageView) view1.findViewById(R.id.Ultima_ReportTakePicButton)).setImageResource(R.drawable.ultima_navi_report_no_photo_selector);
		} else {
			((ImageView) view1.findViewById(R.id.Ultima_ReportTakePicButton)).setImageResource(R.drawable.ultima_navi_report_have_photo_selector);
		}

		// The popup must be focusable so the EditText inside can receive keyboard input.
		mPopupDetail.setOutsideTouchable(true);
		mPopupDetail.setFocusable(true);
		mPopupDetail.setAnimationStyle(R.style.PopupAnimation);
		// The toolbar view only supplies the window to attach to. Position comes from the gravity
		// and zero offsets.
		mPopupDetail.showAtLocation(m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed, Gravity.CENTER_HORIZONTAL, 0, 0);

		// The timer starts only after the popup is shown. Callbacks still pending were removed at
		// the top of this method.
		ReportTimer.postDelayed(ReportTimerTask, 1000);
	}
}
