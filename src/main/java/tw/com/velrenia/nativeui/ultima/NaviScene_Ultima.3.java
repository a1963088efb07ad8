package tw.com.velrenia.nativeui.ultima;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilaren.audio.PlayStreamAudio;
import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.Utility;
import tw.com.velrenia.nativeui.ppgclass.javaSGisObjects;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.ultima.api.UltimaApi;

/**
 * Navigation scene with the Ultima report panel: choosing an event mode and detail, sending
 * reports, actions and photos through UltimaApi, filling a scratch POI, and playing queued speech.
 */
public class NaviScene_Ultima extends PPGBaseActivity implements SensorEventListener
{
	//定時更新API訊息
	int iReportTimerSec;
	Handler ReportTimer;
	Navi_Mode_Normal_Holder m_h_Navi_Normal;
	private PlayStreamAudio mPlayStream;
	boolean m_bPlaying;
	
	//UltimaAPI
	//POSTREQUEST
	private static final int ULTIMA_REFACTOR = 0;
	/**
	 * Request codes passed to UltimaAPI; each one selects a single call in DoUltimeProc.
	 */
	private static final int ULTIMA_REPORT_CANCEL = ULTIMA_REFACTOR + 1;
	private static final int ULTIMA_REPORT_THANKS = ULTIMA_REFACTOR + 2;
	private static final int ULTIMA_FETCH_REPRO = ULTIMA_REFACTOR + 3;
	private static final int ULTIMA_FETCH_AMOUNT = ULTIMA_REFACTOR + 4;
	private static final int ULTIMA_UPTATE = ULTIMA_REFACTOR + 5;
	private static final int ULTIMA_GETRECV_GID_INFO = ULTIMA_REFACTOR + 6;
	private static  ULTIMA_PAREQUEST_Handler  mRequestHandler = null;
	
	UltimaApi Ulitma_API=null;
	//POST's Mode
	int status=-1;
	///Ulitma_Report Report event Sting in API
	public static final String[] Ulitma_REPORT_jam_Status={ "jam","jam_moderate","jam_heavy","jam_standstill" };
	public static final String[] Ulitma_REPORT_accident_Status={ "accident","accident_minor","accident_major" };
	public static final String[] Ulitma_REPORT_hazard_Status={ "hazard","hazard_breakdown","hazard_drops","hazard_weather_fog","hazard_weather_rain","hazard_weather_gale","hazard_weather_hail","hazard_weather_snow"};
	public static final String[] Ulitma_REPORT_police_Status={ "police","police_spot_check","police_hidden","police_visible" };
	public static final String[] Ulitma_REPORT_camera_Status={ "camera","camera_speed","camera_redlight","camera_fake" };
	public static final String[] Ulitma_REPORT_restaurant_Status={ "restaurant","restaurant_longqueue","restaurant_vacant","restaurant_intermission" };
	public static final String[] Ulitma_REPORT_mapissue_Status={ "mapissue","mapissue_poi","mapissue_addr","mapissue_routesuggest" };
	
	private String UpdateEventID;
	View view1;
	boolean Ultima_IsReportReady;
	PopupWindow mPopupRestaurantName;
	LayoutInflater inflater;
	DisplayMetrics dsp;
	UltimaReportData UltimaReportNow;
	
	public void ShowPopDetailButton()
	{
		// Showing the detail buttons restarts the report seconds counter.
		iReportTimerSec=0;
		ImageButton detailbutton[]  =new ImageButton[3]; 
		detailbutton[0]=(ImageButton) view1.findViewById(R.id.Ultima_ReportDetailActionButton1);
		detailbutton[1]=(ImageButton) view1.findViewById(R.id.Ultima_ReportDetailActionButton2);
		detailbutton[2]=(ImageButton) view1.findViewById(R.id.Ultima_ReportDetailActionButton3);
		//需要特別顯示的detail icon
		if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[0]))
		{
			// Hazard with button 3 selected draws all three buttons without checking that the
			// drawables exist, because button 3 covers every status of 3 or more.
			if(UltimaReportNow.DETAIL_BUTTON_STATUS>=3)
			{
				detailbutton[0].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_1", "drawable", getPackageName()), Bitmap.Config.ARGB_8888,1)));
				detailbutton[1].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_2", "drawable", getPackageName()), Bitmap.Config.ARGB_8888,1)));
				detailbutton[2].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_3_press", "drawable", getPackageName()), Bitmap.Config.ARGB_8888,1)));
			}
			else
			{
				// Drawable names are "ultima_btn_<mode>_<n>", with "_press" added for the selected
				// one, e.g. "ultima_btn_police_2_press". A missing drawable makes getIdentifier
				// return 0 and hides that button.
				for(int i=1;i<=3;i++)
				{
					if(UltimaReportNow.DETAIL_BUTTON_STATUS==i)
					{
						//Press
						int iResID=getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_"+String.valueOf(i)+"_press", "drawable", getPackageName());
						if(iResID!=0)
						{
							detailbutton[i-1].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, iResID, Bitmap.Config.ARGB_8888,1)));
							detailbutton[i-1].setVisibility(ImageButton.VISIBLE);
						}
						else
						{
							detailbutton[i-1].setVisibility(ImageButton.INVISIBLE);
						}
					}
					else
					{
						//Normal
						int iResID=getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_"+String.valueOf(i), "drawable", getPackageName());
						if(iResID!=0)
						{
							detailbutton[i-1].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, iResID, Bitmap.Config.ARGB_8888,1)));
							detailbutton[i-1].setVisibility(ImageButton.VISIBLE);
						}
						else
						{
							detailbutton[i-1].setVisibility(ImageButton.INVISIBLE);
						}
					}
				}
			}
		}
		else
		{
			// Same naming and hiding rule as the hazard branch, for every other mode.
			for(int i=1;i<=3;i++)
			{
				if(UltimaReportNow.DETAIL_BUTTON_STATUS==i)
				{
					//Press
					int iResID=getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_"+String.valueOf(i)+"_press", "drawable", getPackageName());
					if(iResID!=0)
					{
						detailbutton[i-1].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, iResID, Bitmap.Config.ARGB_8888,1)));
						detailbutton[i-1].setVisibility(ImageButton.VISIBLE);
					}
					else
					{
						detailbutton[i-1].setVisibility(ImageButton.INVISIBLE);
					}
				}
				else
				{
					//Normal
					int iResID=getResources().getIdentifier("ultima_btn_"+UltimaReportNow.Mode.toLowerCase()+"_"+String.valueOf(i), "drawable", getPackageName());
					if(iResID!=0)
					{
						detailbutton[i-1].setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, iResID, Bitmap.Config.ARGB_8888,1)));
						detailbutton[i-1].setVisibility(ImageButton.VISIBLE);
					}
					else
					{
						detailbutton[i-1].setVisibility(ImageButton.INVISIBLE);
					}
				}
			}
		}
		
		//set reportEvent(MODE);
		if(UltimaReportNow.DETAIL_BUTTON_STATUS!=0)
		{
			// A mode found in none of the arrays, such as "chat_message", leaves Deteil as it was.
			if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_jam_Status[0]))
			{
				// DETAIL_BUTTON_STATUS doubles as the index into the mode's array, whose entry 0
				// is the mode itself; jam with status 2 gives "jam_heavy".
				UltimaReportNow.Deteil=Ulitma_REPORT_jam_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_accident_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_accident_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_hazard_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_police_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_police_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_restaurant_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_mapissue_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_mapissue_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
			else if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_camera_Status[0]))
			{
				UltimaReportNow.Deteil=Ulitma_REPORT_camera_Status[UltimaReportNow.DETAIL_BUTTON_STATUS];
			}
		}
		else
		{
			UltimaReportNow.Deteil="";
		}
		//Mode Chinese
		String[] eventTypeString = getResources().getStringArray(R.array.ids_native_eventtype_string);
		String[] eventType = getResources().getStringArray(R.array.ids_native_eventtype);
		String SelectMode="";
		// index of the title: the detail's if a detail is set, else the mode's (0 without a mode)
		int iResourceIndex=0;
		if(UltimaReportNow.Mode.length()>0)
		{
			for(iResourceIndex=0;iResourceIndex<eventType.length;iResourceIndex++)
			{
				if(UltimaReportNow.Mode.equalsIgnoreCase(eventType[iResourceIndex]))
				{
					break;
				}
			}
			if(iResourceIndex<eventType.length)
			{
				SelectMode=eventTypeString[iResourceIndex];
			}
		}
		
		// A matched detail overrides the title found for the mode.
		if(UltimaReportNow.Deteil.length()>0)
		{
			for(iResourceIndex=0;iResourceIndex<eventType.length;iResourceIndex++)
			{
				if(UltimaReportNow.Deteil.equalsIgnoreCase(eventType[iResourceIndex]))
				{
					break;
				}
			}
			if(iResourceIndex<eventType.length)
			{
				SelectMode=eventTypeString[iResourceIndex];
			}
		}
		TextView mTextView = (TextView)view1.findViewById(R.id.Ultima_ReportTitleTextView);
		mTextView.setText(eventTypeString[iResourceIndex]);
		System.gc();
	}
	public void onUltima_ReportDetailActionButton1(View view)
	{
		// Pressing the selected detail button again clears the selection, except in restaurant
		// mode, where a selection always stays.
		if(UltimaReportNow.DETAIL_BUTTON_STATUS==1 && UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0])==false)
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		}
		else
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=1;
		}
		ShowPopDetailButton();
	}
	public void onUltima_ReportDetailActionButton2(View view)
	{
		if(UltimaReportNow.DETAIL_BUTTON_STATUS==2 && UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0])==false)
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		}
		else
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=2;
		}
		ShowPopDetailButton();
	}
	public void onUltima_ReportDetailActionButton3(View view)
	{
		// Any status of 3 or more counts as button 3 being selected.
		if(UltimaReportNow.DETAIL_BUTTON_STATUS>=3 && UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_restaurant_Status[0])==false)
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		}
		else
		{
			UltimaReportNow.DETAIL_BUTTON_STATUS=3;
		}
		//判斷是否為天候狀況
		if(UltimaReportNow.Mode.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[0]))
		{
			// In hazard mode button 3 is the weather slot. If a weather detail is already set it
			// is cleared; otherwise a picker offers the five weather kinds.
			if(UltimaReportNow.Deteil==Ulitma_REPORT_hazard_Status[3] ||	UltimaReportNow.Deteil==Ulitma_REPORT_hazard_Status[4] || UltimaReportNow.Deteil==Ulitma_REPORT_hazard_Status[5] || UltimaReportNow.Deteil==Ulitma_REPORT_hazard_Status[6] || UltimaReportNow.Deteil==Ulitma_REPORT_hazard_Status[7])
			{
				UltimaReportNow.Deteil="";
			}
			else
			{
				ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this,
						android.R.style.Theme_Light);

				String[] listItmes=getResources().getStringArray(R.array.ids_native_string_ultima_event_hazard_weather_array);
				
				AlertDialog.Builder builderSingle = new AlertDialog.Builder(
						themeWrapper);
				builderSingle.setIcon(R.drawable.icon_logo);
				builderSingle.setTitle(R.string.ids_native_string_ultima_select_weather);
				
				final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						themeWrapper, 
						android.R.layout.simple_list_item_1,
						listItmes);
				builderSingle.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
		            	// Picker row n maps to hazard_Status[n+3], so row 0 is
		            	// "hazard_weather_fog" and row 4 "hazard_weather_snow". The string array
		            	// rows must keep that order.
		            	switch(which)
		            	{
		            		case 0:
		            			UltimaReportNow.Deteil=Ulitma_REPORT_hazard_Status[3];
		            			UltimaReportNow.DETAIL_BUTTON_STATUS=2;
		            			break;
		            		case 1:
		            			UltimaReportNow.Deteil=Ulitma_REPORT_hazard_Status[4];
		            			UltimaReportNow.DETAIL_BUTTON_STATUS=2;
		            			break;
		            		case 2:
		            			UltimaReportNow.Deteil=Ulitma_REPORT_hazard_Status[5];
		            			UltimaReportNow.DETAIL_BUTTON_STATUS=2;
		            			break;
		            		case 3:
		            			UltimaReportNow.Deteil=Ulitma_REPORT_hazard_Status[6];
		            			UltimaReportNow.DETAIL_BUTTON_STATUS=2;
		            			break;
		            		case 4:
		            			UltimaReportNow.Deteil=Ulitma_REPORT_hazard_Status[7];
		            			UltimaReportNow.DETAIL_BUTTON_STATUS=2;
		            			break;
		            	}
		            	ShowPopDetailButton();
					}
				});
				builderSingle.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				
				builderSingle.create().show();
			}
		}
		// Runs as soon as the dialog is shown, not after a choice. The choice handler redraws
		// again itself.
		ShowPopDetailButton();
	}
	public void Ultima_onReport_jam(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_jam_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}

	public void Ultima_onReport_accident(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_accident_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	
	public void Ultima_onReport_camera(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_camera_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	public void Ultima_onReport_chat(View view)
	{
		UltimaReportNow.Mode="chat_message";
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	public void Ultima_onReport_hazard(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_hazard_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	public void Ultima_onReport_mapissue(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_mapissue_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	public void Ultima_onReport_police(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_police_Status[0];
		UltimaReportNow.DETAIL_BUTTON_STATUS=0;
		ShowPopDetail(null);
	}
	public void Ultima_onReport_restaurant(View view)
	{
		UltimaReportNow.Mode=Ulitma_REPORT_restaurant_Status[0];
		// Restaurant is the only mode that opens with a detail already selected.
		UltimaReportNow.DETAIL_BUTTON_STATUS=1;
		ShowPopDetail(null);
	}
	
	///Report's Thumbnail
	public int getReportPicResourceID(UltimaReportData ReportData)
	{
		int ReportResourceID;
		
		String strNeedPath;
		if(ReportData.Deteil=="")
		{
			strNeedPath=ReportData.Mode;
		}
		else
		{
			strNeedPath=ReportData.Deteil;
			if(ReportData.Deteil.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[3]) ||	ReportData.Deteil.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[4]) ||
			ReportData.Deteil.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[5]) || ReportData.Deteil.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[6]) ||
			ReportData.Deteil.equalsIgnoreCase(Ulitma_REPORT_hazard_Status[7]))
			{
				// The five weather details share one icon, "ultima_icon_eventlist_hazard_weather".
				// Other values map directly, e.g. "jam_heavy" to
				// "ultima_icon_eventlist_jam_heavy"; the result is 0 when no such drawable exists.
				strNeedPath="hazard_weather";
			}
		}
		strNeedPath="ultima_icon_eventlist_"+strNeedPath;
		
		ReportResourceID= getResources().getIdentifier(strNeedPath, "drawable", getPackageName());
		return ReportResourceID;
	}
	
	public void Ultima_RestaurantList(String[] RestarantList)
	{
		// Pending timer callbacks and the detail window are dropped before view1 is replaced by
		// the list layout.
		ReportTimer.removeCallbacksAndMessages(null);
		ClosePopDetailWindow(true);
		
		view1 = inflater.inflate(R.layout.ultima_report_restaurant_popwindow,null,false);
		ListView ListResult = (ListView)view1.findViewById(R.id.Ultima_RestaurantListView);
		List<String> mList = new ArrayList<String>(Arrays.asList(RestarantList));
		ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this,R.layout.restaurant_item,mList);
		ListResult.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
			{
				//Do OK flow
				if(UltimaReport.GROUP_CREATED!=null)
				{
					// "food_title" is written only while a group exists; a failed put is ignored
					// and the report still goes on.
					try
					{
						UltimaReport.AmountValue.put("food_title",mList.get(position));
					}
					catch(Exception e){}
				}
				UltimaReportNow.Message=mList.get(position);
				UltimaReportNow.DETAIL_BUTTON_STATUS=2;
				ShowPopDetail(null);
			}
		});
		ListResult.setAdapter(mArrayAdapter);
		//RestaunrantName
		EditText Ultima_ReportRestaurantEditText = (EditText)view1.findViewById(R.id.Ultima_ReportRestaurantEditText);
		Ultima_ReportRestaurantEditText.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s) 
			{
			}
			public void  beforeTextChanged(CharSequence  s,  int start, int count, int after) 
			{
				
			}
			public void  onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
			}
					
		});
		
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			// Same size in both orientations: 90% of the width and 57.6% of the height, so a
			// 1080x1920 screen gives 972x1105 pixels.
			mPopupRestaurantName=new PopupWindow(view1, (int)(dsp.widthPixels*0.9), (int)(dsp.heightPixels*0.576), false);
		}
		else		//Lanscups
		{
			mPopupRestaurantName=new PopupWindow(view1, (int)(dsp.widthPixels*0.9), (int)(dsp.heightPixels*0.576), false);
		}
	
		final  EditText mEditText=(EditText)view1.findViewById(R.id.Ultima_ReportRestaurantEditText);
		ImageView mImageView = (ImageView)view1.findViewById(R.id.Ultima_ReportRestaurantNameImageView);
		mImageView.setOnClickListener( new View.OnClickListener()	{
			public void onClick(View v) {
				
				UltimaReportNow.Message=mEditText.getText().toString();
				// A typed name sets the detail to the bare mode "restaurant", while a list pick
				// leaves Deteil as it was.
				UltimaReportNow.Deteil=Ulitma_REPORT_restaurant_Status[0];
				
				UltimaReportNow.DETAIL_BUTTON_STATUS=2;
				
				if(UltimaReport.GROUP_CREATED!=null)
				{
					// Same group-only, failure-ignored rule as for a list pick.
					try
					{
						UltimaReport.AmountValue.put("food_title",mEditText.getText().toString());
					}
					catch(Exception e){}
				}
				
				ShowPopDetail(null);
			}  
		});  
		
		mPopupRestaurantName.setOutsideTouchable(true);
		mPopupRestaurantName.setFocusable(true);

		mPopupRestaurantName.setAnimationStyle(R.style.PopupAnimation);
		
		mPopupRestaurantName.showAtLocation(m_h_Navi_Normal.h_def_toolbar.iv_CameraSpeed, Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void CheckUploadPhoto(String Result)
	{
		if( Result!=null)
		{
			if(UltimaReportNow.AddPhoto.length()!=0)
			{
				Ulitma_API.sendEventPhoto(PapagoJNI.Ultima_token, Result, UltimaReportNow.AddPhoto);
			}
			
		}
		// The photo path is cleared whether or not it was sent, so a null result drops the photo.
		UltimaReportNow.AddPhoto="";
	}
	final void UltimaAPI(int ModeStatus)
	{
		status=ModeStatus;
		// The API and its static handler are created on first use only; later calls reuse them.
		if(Ulitma_API==null)
		{
			mRequestHandler = new ULTIMA_PAREQUEST_Handler(this);
			Ulitma_API=new UltimaApi(mRequestHandler);
			Ulitma_API.setLogEnabled(false);
		}
		DoUltimeProc(status);
	}
	private void DoUltimeProc(int ModeStatus)
	{
		switch(ModeStatus)
		{
			// ULTIMA_REFACTOR sends nothing.
			case ULTIMA_REFACTOR:
				
				break;
			case ULTIMA_REPORT_CANCEL:
				Ulitma_API.sendEventAction(PapagoJNI.Ultima_token, UpdateEventID, "cancel");
				break;
			case ULTIMA_REPORT_THANKS:
				Ulitma_API.sendEventAction(PapagoJNI.Ultima_token, UpdateEventID, "thanks");
				break;
			case ULTIMA_FETCH_REPRO:
				{
					Ultima_IsReportReady=false;
					String sendmode;
					// A report sends its detail when one is set, otherwise the bare mode.
					if(UltimaReportNow.Deteil=="")
					{
						sendmode=UltimaReportNow.Mode;
					}
					else
					{
						sendmode=UltimaReportNow.Deteil;
					}
				
					Ulitma_API.sendReport(PapagoJNI.Ultima_token,UltimaReportNow.Real_GPS, new Point(UltimaReportNow.Sticky_Info.nPntfixGis_X,UltimaReportNow.Sticky_Info.nPntfixGis_Y), sendmode, UltimaReportNow.Sticky_Info.strRoadinfo, UltimaReportNow.Direction, UltimaReportNow.Sticky_Info.strCity, UltimaReportNow.Sticky_Info.strTown, String.valueOf(UltimaReportNow.Sticky_Info.nPathID), PapagoJNI.angle,UltimaReportNow.Message);
				}
				break;
			case ULTIMA_FETCH_AMOUNT:
				Ulitma_API.sendToken(PapagoJNI.Ultima_token);
				break;
			case ULTIMA_UPTATE:
				Ulitma_API.fetchNearbyEvents(PapagoJNI.Ultima_token, new Point(UltimaReportNow.Real_GPS.x, UltimaReportNow.Real_GPS.y), 2);
				break;
			case ULTIMA_GETRECV_GID_INFO:
				Ulitma_API.fetchGroupInfo(PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token);
			default:
				break;
		}	
	}
	private javaSMyPOIInfo TmpMypoiObj;
	void SetTmpMypoiObjClear()
	{
		// The object is reused, so every field is reset and nothing from an earlier POI survives.
		if (TmpMypoiObj == null) {
			TmpMypoiObj = new javaSMyPOIInfo();
		}
		TmpMypoiObj.wszName = "";
		TmpMypoiObj.wszTel = "";
		TmpMypoiObj.wszAddr = "";
		TmpMypoiObj.wszNote = "";
		TmpMypoiObj.pntGIS_X = 0;
		TmpMypoiObj.pntGIS_Y = 0;
	}
	void SetMypoiObjIntoTmpMypoi(javaSMyPOIInfo mMyPOIToSet)
	{
		SetTmpMypoiObjClear();
		// Name Address PhoneNo Note
		if (mMyPOIToSet.wszName.length() > 0) {
			TmpMypoiObj.wszName = mMyPOIToSet.wszName;
		}
		if (mMyPOIToSet.wszAddr.length() > 0) {
			TmpMypoiObj.wszAddr = mMyPOIToSet.wszAddr;
		}
		if (mMyPOIToSet.wszTel.length() > 0) {
			TmpMypoiObj.wszTel = mMyPOIToSet.wszTel;
		}
		if (mMyPOIToSet.wszNote.length() > 0) {
			TmpMypoiObj.wszNote = mMyPOIToSet.wszNote;
		}
		TmpMypoiObj.pntGIS_X = mMyPOIToSet.pntGIS_X;
		TmpMypoiObj.pntGIS_Y = mMyPOIToSet.pntGIS_Y;
	}
	void SetGisObjIntoTmpMypoi(javaSGisObjects mGisObjects)
	{
		SetTmpMypoiObjClear();
		// wcsName is "name|address|phone", so "A|B" fills name and address. More than three parts
		// sets only the coordinates. split drops trailing empty parts, so "A|" counts as one part
		// and the whole "A|" becomes the name.
		String[] wcsarray = mGisObjects.wcsName.split("\\|");
		if (wcsarray.length == 1) {
			if (mGisObjects.wcsName.length() > 0) {
				TmpMypoiObj.wszName = mGisObjects.wcsName;
			}
		} else if (wcsarray.length == 2) {
			TmpMypoiObj.wszName = wcsarray[0];
			TmpMypoiObj.wszAddr = wcsarray[1];
		} else if (wcsarray.length == 3) {
			TmpMypoiObj.wszName = wcsarray[0];
			TmpMypoiObj.wszAddr = wcsarray[1];
			TmpMypoiObj.wszTel= wcsarray[2];
		}
		
		TmpMypoiObj.pntGIS_X = mGisObjects.pntPnt_X;
		TmpMypoiObj.pntGIS_Y = mGisObjects.pntPnt_Y;
	}
	void PlayTTSSound()
	{
		// Only the first queued text is played. m_bPlaying keeps a running playback from being
		// restarted, and any earlier playback is stopped and its queue cleared before the new text
		// goes in.
		if (PapagoJNI.TTSListArray.size() > 0) {
			if (!m_bPlaying && mPlayStream != null) {
				mPlayStream.stopPlayback(0L);
				mPlayStream.clearPlayItems();
				mPlayStream.queueText(PapagoJNI.TTSListArray.get(0), 0);
				mPlayStream.play();
				// Set Playing State as true
				m_bPlaying = true;
			}
		}
	}
	
}
