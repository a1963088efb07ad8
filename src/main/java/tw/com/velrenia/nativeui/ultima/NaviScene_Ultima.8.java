package tw.com.velrenia.nativeui.ultima;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.UpdateState;
import com.ixretix.letspapago.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import tw.com.velrenia.nativeui.BaseBitmapNavi;
import tw.com.velrenia.nativeui.NaviQuickSettingItem;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.ppgclass.javaSMyPOIInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSOption;

/**
 * Navigation scene activity. onCreateDialog builds each dialog from its numeric id, and the button
 * handlers switch between navigation, pan and preview states.
 */
public class NaviScene_Ultima extends PPGBaseActivity 
                        implements SensorEventListener
{
	/**
	 * Set only when dialog 1103 is built, so it stays null until the routing progress dialog has
	 * been shown once.
	 */
	protected ProgressDialog m_routeingprogressdialog;
	/**
	 * Read as the message of dialog 1106 when that dialog is built.
	 */
	String strRoutingErrMsg;
    
    /**
     * Static, so the flag is shared by every instance and survives the activity being recreated.
     */
    public static boolean bDVRPreview =  false;

	View view1;
	/**
	 * Reset to None whenever dialog 4102 or 4103 is built.
	 */
	enumAfterRouteState eAfterRouteState = enumAfterRouteState.None;
	UltimaReportData UltimaReportNow;
	javaSOption m_PPGOption;
	EM_NaviSceneMode m_emNameMode;
	LinearLayout m_toplayer;
	BaseBitmapNavi	ShareBitmapView;
	Handler ProcessHandler;

	/**
	 * Unknown ids return null. Dialogs that call removeDialog on close are rebuilt on the next
	 * showDialog, so they reflect the state at that moment.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		AlertDialog Dialog =null;
		switch(id)
		{
			case	102:
			{
				Resources res = getResources();
				UpdateState state = Papago.getUpdateState();
				String sMsg;
				// tell the user when an iMap update is still running
				if(state==UpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING)
					sMsg = res.getString(R.string.ids_native_alert_msg2)+res.getString(R.string.ids_native_alert_iMapUpdateOngoing);
				else if(state==UpdateState.RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE)
					sMsg = res.getString(R.string.ids_native_alert_msg2)+res.getString(R.string.ids_native_alert_iMapNeedUpgrade);
				else
					sMsg = res.getString(R.string.ids_native_alert_msg2);
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(sMsg)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						BackMainMenu();
					}
				})
				.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).create();
				break;
			}
			case	103:
			{
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(R.string.alert_dialog_gpssetting)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).create();
				break;
			}
			case	903:
			{
				View loginView = LayoutInflater.from(this).inflate(R.layout.authorization_dialog, null);
				((Button)loginView.findViewById(R.id.btn_whichuser_golife)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						removeDialog(903);
					}
				});
				((Button)loginView.findViewById(R.id.btn_whichuser_fb)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						removeDialog(903);
					}
				});
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setView(loginView)
				.setTitle(R.string.ids_native_string_ultima_login)
				.setCancelable(true)
				.create();
				break;
			}
			case	1101:
			{
				// The bitmap view is stopped before the quick menu is built.
				ShareBitmapView.Stop();
				// Removing the dialog on cancel makes the next showDialog(1101) rebuild the menu
				// from the current route and option state.
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() 
				{
					public void onCancel(DialogInterface dialog) 
					{
						removeDialog(1101);
					}
				};
				javaSOption option = PapagoJNI.Jni_GetPPGOption();
				// Items are picked by fixed index, so this array needs at least 10 entries, with
				// indices 0 to 9.
				String[] sMenuItems = getResources().getStringArray(R.array.ids_NaviScene_QuickMenu_item);
				List<String> titleList = new ArrayList<String>();
				List<Drawable> iconList = new ArrayList<Drawable>();
				Resources res = getResources();
				// Icons are sized in pixels from 24 dp, e.g. density 2.0 gives 48 x 48.
				float iconSize = 24.0f * getBaseContext().getResources().getDisplayMetrics().density;
				// The stop item, when present, always comes first; the route plan item comes after
				// the view items.
				if(PapagoJNI.isRoute())
				{
					titleList.add(sMenuItems[0]);
					Drawable stopIcon = res.getDrawable(R.drawable.icon_qk_stop);
					stopIcon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(stopIcon);
				}
				Drawable icon;
				// A value of 0 offers item 1 with the volume-on icon; any other value offers item
				// 2.
				if(option.nPlaySound==0)
				{
					titleList.add(sMenuItems[1]);
					icon = res.getDrawable(R.drawable.icon_qk_volume_on);
					icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(icon);
				}
				else
				{
					titleList.add(sMenuItems[2]);
					icon = res.getDrawable(R.drawable.icon_qk_volume_off);
					icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(icon);
				}
				// Mode 1 adds the 2D item. Mode 2 adds the 3D item plus one orientation item. Any
				// other mode adds nothing here.
				if(PapagoJNI.Jni_GetNaviMapCarMode()==1)
				{
					titleList.add(sMenuItems[3]);
					icon = res.getDrawable(R.drawable.icon_qk_2d);
					icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(icon);
				}
				else if(PapagoJNI.Jni_GetNaviMapCarMode()==2)
				{
					titleList.add(sMenuItems[4]);
					Drawable icon3d = res.getDrawable(R.drawable.icon_qk_3d);
					icon3d.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(icon3d);
					if(option.nMap2North==1)
					{
						titleList.add(sMenuItems[6]);
						icon = res.getDrawable(R.drawable.icon_qk_car_direction);
						icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
						iconList.add(icon);
					}
					else
					{
						titleList.add(sMenuItems[5]);
						icon = res.getDrawable(R.drawable.icon_qk_north);
						icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
						iconList.add(icon);
					}
				}
				if(PapagoJNI.isRoute())
				{
					titleList.add(sMenuItems[7]);
					icon = res.getDrawable(R.drawable.icon_qk_routes_plan);
					icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(icon);
				}
				// icon is always assigned, because one of the two sound branches runs.
				icon.setCallback(null);
				// Both coordinates must be nonzero, so a point with either coordinate at 0 adds no
				// share items.
				tw.com.velrenia.ipoi.P2pDest dest = PapagoJNI.iPoiP2pGetDest();
				// sharing by mail or sms only when a shared destination exists
				if(dest.point.x!=0 && dest.point.y!=0)
				{
					titleList.add(sMenuItems[8]);
					Drawable mailIcon = res.getDrawable(R.drawable.icon_qk_mail);
					mailIcon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(mailIcon);
					titleList.add(sMenuItems[9]);
					Drawable smsIcon = res.getDrawable(R.drawable.icon_qk_sms);
					smsIcon.setBounds(0, 0, (int)iconSize, (int)iconSize);
					iconList.add(smsIcon);
				}
				String[] titles = new String[titleList.size()];
				titleList.toArray(titles);
				final Drawable[] icons = new Drawable[iconList.size()];
				iconList.toArray(icons);
				// Titles and icons are appended in pairs, so the two arrays have the same length
				// and index i matches in both.
				NaviQuickSettingItem[] items = new NaviQuickSettingItem[titleList.size()];
				for(int i=0;i<titleList.size();i++)
				{
					items[i] = new NaviQuickSettingItem(titles[i], icons[i]);
					// This clears the callback on every icon, including the one cleared above.
					icons[i].setCallback(null);
				}
				ArrayAdapter<NaviQuickSettingItem> adapter = new ArrayAdapter<NaviQuickSettingItem>(this, android.R.layout.select_dialog_item, android.R.id.text1, items)
				{
					@Override
					public View getView(int position, View convertView, ViewGroup parent) 
					{
						View v = super.getView(position, convertView, parent);
						TextView tv = (TextView)v.findViewById(android.R.id.text1);
						// show the item's icon left of its title
						tv.setCompoundDrawables(icons[position], null, null, null);
						return v;
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setOnCancelListener(cancelListener);
				builder.setIcon(R.drawable.icon_logo);
				builder.setTitle(getResources().getString(R.string.ids_native_naviscene_title));
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						removeDialog(1101);
					}
				});
				// Orientation 2 is landscape. Below API 11 the dialog is shown first, because its
				// window width can only be set after show(). The width is two thirds of
				// PapagoJNI.width, e.g. 800 gives 533. The break skips the scrollbar setting
				// below.
				if(getResources().getConfiguration().orientation==2 && Build.VERSION.SDK_INT<11)
				{
					Dialog = builder.create();
					Dialog.show();
					Dialog.getWindow().setLayout(PapagoJNI.width*2/3, ViewGroup.LayoutParams.MATCH_PARENT);
					break;
				}
				Dialog = builder.create();
				// Keeps the list scrollbar from fading, so the user can see there are more items.
				Dialog.getListView().setScrollbarFadingEnabled(false);
				break;
			}
			case	1103:
			{
				String sMsg = getResources().getString(R.string.alert_dialog_isRoutingCalIng);
				m_routeingprogressdialog = new ProgressDialog(this);
				m_routeingprogressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				m_routeingprogressdialog.setMessage(sMsg);
				m_routeingprogressdialog.setIndeterminate(false);
				// Not cancelable, so the user cannot dismiss it while the route is being
				// calculated.
				m_routeingprogressdialog.setCancelable(false);
				m_routeingprogressdialog.show();
				Dialog = m_routeingprogressdialog;
				break;
			}
			case	1104:
			{
				String sMsg;
				try {
					// A null mileage is shown as "0". An IOException drops the mileage line,
					// leaving only the comment message.
					if(PapagoJNI.mActivity.loadUltimaUser().mileage != null){
					sMsg = this.getString(R.string.alert_dialog_thanks_and_mileage)+PapagoJNI.mActivity.loadUltimaUser().mileage+this.getString(R.string.ids_string_ultima_km)+"\n\n";
					}else{
					sMsg = this.getString(R.string.alert_dialog_thanks_and_mileage)+"0"+this.getString(R.string.ids_string_ultima_km)+"\n\n";
					}
					} catch (IOException e) {
					sMsg = "";	
					e.printStackTrace();
					}
				sMsg = sMsg+this.getString(R.string.alert_dialog_comment_message);
				
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.alert_dialog_comment_title)
				.setMessage(sMsg)
				.setPositiveButton(R.string.alert_dialog_comment_good, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						BackMainMenu();
					}
				})
				.setNegativeButton(R.string.alert_dialog_comment_bad, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						BackMainMenu();
					}
				})	
				.setNeutralButton(R.string.alert_dialog_comment_dontshow, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						BackMainMenu();
					}
				}).create();
				
				break;
			}
			case	1105:
			{
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(R.string.Alter_DIALOG_ARE_YOU_WALKMAN)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).create();
				break;
			}
			case	1106:
			{
				String sTitle = getResources().getString(R.string.app_name);
				if(m_PPGOption!=null)
				{
					String[] sValues = getResources().getStringArray(R.array.ids_native_strarray_route_transporation_values);
					String[] sNames = getResources().getStringArray(R.array.ids_native_strarray_route_transporation);
					// append the current transportation mode to the title
					for(int i=0;i<sValues.length;i++)
					{
						// sValues and sNames are parallel arrays. Each value must parse as an int,
						// and the name at the matching index is used. With no match, or a null
						// option, the title stays the app name.
						if(Integer.parseInt(sValues[i].toString())==m_PPGOption.nTransportation)
						{
							sTitle = sTitle+" ["+getResources().getString(R.string.ids_native_setting_route_transporation)+":"+sNames[i]+"]";
							break;
						}
					}
				}
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(sTitle)
				.setMessage(strRoutingErrMsg)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).create();
				break;
			}
			case	1107:
			{
				// Below 1000 the distance is shown as an integer with the first suffix. From 1000
				// up it is divided by 1000 with two decimals and the second suffix, e.g. 1234
				// gives "1.23".
				String sMsg = this.getString(R.string.alert_dialog_thanks_and_mileage)+
						(PapagoJNI.routetotaldist<1000
						? String.format("%d\u516c\u5c3a", Integer.valueOf(PapagoJNI.routetotaldist))
						: String.format("%.2f\u516c\u91cc", Double.valueOf(PapagoJNI.routetotaldist/1000.0)));
				// Cleared only after the message has read it, so the next route end starts from 0.
				PapagoJNI.routetotaldist = 0;
				View endView = LayoutInflater.from(this).inflate(R.layout.route_end_dialog, null);
				((Button)endView.findViewById(R.id.ultima_btn_route_end_ok)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						removeDialog(1107);
					}
				});
				((Button)endView.findViewById(R.id.ultima_btn_route_end_Mileage_Order)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						removeDialog(1107);
					}
				});
				((Button)endView.findViewById(R.id.ultima_btn_route_end_comment)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						removeDialog(1107);
						// The end dialog is removed before the comment dialog 1104 is shown.
						showDialog(1104);
					}
				});
				Dialog= new AlertDialog.Builder(this)
				.setMessage(sMsg)
				.setView(endView)
				.setCancelable(false)
				.create();
				break;
			}
			case	2101:
			{
				Dialog= new AlertDialog.Builder(this)
				.setIcon(getReportPicResourceID(UltimaReportNow))
				.setTitle(R.string.ids_native_string_ultima_notice)
				.setMessage(R.string.ids_ipoi_ConnectFailed)
				.setPositiveButton(R.string.ids_native_string_ultima_saveandwait, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.ids_native_string_ultima_tryagain, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).create();
				break;
			}
			case	2102:
			{
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() 
				{
					public void onCancel(DialogInterface dialog) 
					{
						removeDialog(2102);
					}
				};
				Message msg = new Message();
				// Posts what=10001 to ProcessHandler 3000 ms after this dialog is built.
				msg = Message.obtain();
				msg.what = 10001;
				ProcessHandler.sendMessageDelayed(msg, 3000);
				Dialog= new AlertDialog.Builder(this)
				.setIcon(getReportPicResourceID(UltimaReportNow))
				.setTitle(R.string.ids_native_string_ultima_notice)
				.setMessage(R.string.ids_native_string_ultima_reportok)
				.setOnCancelListener(cancelListener)
				.create();
				break;
			}
			case	4102:
			{
				eAfterRouteState = enumAfterRouteState.None;
				javaSMyPOIInfo info = PapagoJNI.Jni_GetScreenObject().GisObjToMypoi();
				String sMsg = String.format(getResources().getString(R.string.ids_native_routing_setas), info.wszName);
				// An empty name is replaced by the default caption, both in the message and in
				// info itself.
				if(info.wszName.length()==0)
				{
					sMsg = String.format(getResources().getString(R.string.ids_native_routing_setas), getResources().getString(R.string.iPoiP2pProfilePoiGpsDataDataDefaultCaption));
					info.wszName = getResources().getString(R.string.iPoiP2pProfilePoiGpsDataDataDefaultCaption);
				}
				View naviToView = LayoutInflater.from(this).inflate(R.layout.navi_to_dialog, null);
				CheckBox cbTogether = (CheckBox)naviToView.findViewById(R.id.cbtvTogether);
				// Preferences file opened in mode 0 (private). The checkbox starts from the stored
				// "bShareDest" value and writes it back synchronously on every toggle.
				cbTogether.setChecked(getSharedPreferences("com.ixretix.letspapago_preferences", 0).getBoolean("bShareDest", false));
				cbTogether.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
					{
						getSharedPreferences("com.ixretix.letspapago_preferences", 0).edit().putBoolean("bShareDest", isChecked).commit();
					}
				});
				try {
					// sharing the destination is only offered to a signed-in member
					if(!PapagoJNI.mActivity.loadUltimaUser().memberId.equalsIgnoreCase("0") && PapagoJNI.mActivity.loadUltimaUser().memberId.length()>0)
					{
						cbTogether.setVisibility(View.VISIBLE);
					}
					else
					{
						// INVISIBLE keeps the checkbox's space in the layout. A memberId of "0" or
						// empty, or an IOException while loading the user, hides it.
						cbTogether.setVisibility(View.INVISIBLE);
					}
				} catch (IOException e) {
					cbTogether.setVisibility(View.INVISIBLE);
					e.printStackTrace();
				}
				((Button)naviToView.findViewById(R.id.ultima_set_as_start_point)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						removeDialog(4102);
					}
				});
				((Button)naviToView.findViewById(R.id.ultima_set_as_target_point)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						removeDialog(4102);
					}
				});
				Button btnPost = (Button)naviToView.findViewById(R.id.ultima_set_as_post_point);
				btnPost.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						removeDialog(4102);
					}
				});
				// Posting is enabled only while a post session exists.
				if(PapagoJNI.mActivity.getPostSession()==null)
				{
					btnPost.setEnabled(false);
				}
				else
				{
					btnPost.setEnabled(true);
				}
				((Button)naviToView.findViewById(R.id.ultima_set_as_route_info)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						removeDialog(4102);
					}
				});
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() 
				{
					public void onCancel(DialogInterface dialog) 
					{
						removeDialog(4102);
					}
				};
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(sMsg)
				.setOnCancelListener(cancelListener)
				.setView(naviToView)
				.create();
				break;
			}
			case	4103:
			{
				eAfterRouteState = enumAfterRouteState.None;
				javaSMyPOIInfo info = PapagoJNI.Jni_GetScreenObject().GisObjToMypoi();
				String sMsg = this.getString(R.string.ids_native_naviscene_msg1)+" "+info.wszName;
				EditText messageText = new EditText(this);
				messageText.setHint(getString(R.string.ids_string_ultima_write_message_hint));
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() 
				{
					public void onCancel(DialogInterface dialog) 
					{
						removeDialog(4103);
					}
				};
				Dialog= new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.app_name)
				.setMessage(sMsg)
				.setOnCancelListener(cancelListener)
				.setPositiveButton(getString(R.string.ids_string_ultima_cancel_post_fb), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						removeDialog(4103);
					}
				})
				.setNegativeButton(getString(R.string.ids_string_ultima_post_to_fb), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						removeDialog(4103);
					}
				})
				.setView(messageText)
				.create();
				break;
			}
			default:
				Dialog = null;
				break;
		}
		return Dialog;
	}
	
	/**
	 * The UI is torn down before it is rebuilt for the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        uninit();
        initUI();
    }
	
	/**
	 * Outside navigation mode this recenters on GPS and restarts navigation unless a simulation is
	 * running; the mode is not changed here. In navigation mode it closes the DVR preview if it is
	 * open, otherwise it returns to the main menu.
	 */
	public void onNaviBackClick(View v) 
	{
		// Returns to the live position only outside navigation mode.
		if(m_emNameMode!=EM_NaviSceneMode.em_NaviMode)
		{ 	
			if(!PapagoJNI.Jni_IsSimulation())	
			{
				PapagoJNI.Jni_NaviMapGPSNow();
				PapagoJNI.Jni_StartNavigation();
			}
		}
		else
		{
			if(bDVRPreview)
			{
				ShareBitmapView.bringToFront();
				bDVRPreview = false;
				
			}
			else
			{
				BackMainMenu();
			}
		}
	}
	
	/**
	 * Logs the event first. From pan mode it recenters on GPS and returns to navigation mode. If
	 * the update prompt view is present, removing it sets pan mode instead. In navigation mode it
	 * closes the DVR preview, or asks through dialog 102 before leaving.
	 */
	public void onNaviMoveBackClick(View v) 
	{
		tw.com.velrenia.ultima.model2.TimestampedEntry entry = new tw.com.velrenia.ultima.model2.TimestampedEntry();
		entry.title = "function";
		entry.body = "navi_map_backtonavi";
		PapagoJNI.Ultima_OOM_API.logEvent(entry);
		
  		ClosePopDetailWindow(false);		
  		if(m_emNameMode!=EM_NaviSceneMode.em_NaviMode)
		{
			if(m_emNameMode==EM_NaviSceneMode.em_PanMode)
			{
				PapagoJNI.Jni_NaviMapGPSNow();
				if(!PapagoJNI.Jni_IsSimulation())	{PapagoJNI.Jni_StartNavigation(); }
				m_emNameMode=EM_NaviSceneMode.em_NaviMode; 	
			}
			// drop the map update prompt view if it is shown
			if(m_toplayer!=null){
				View subView=m_toplayer.findViewWithTag("VIWE_UPDATE_EVENT");
				if(subView!=null){
					m_toplayer.removeView(subView);				
					// This overrides the navigation mode set just above, so the layout change
					// below uses pan mode.
					m_emNameMode = EM_NaviSceneMode.em_PanMode;
				}
			}
			ChangeModeLayout();
		}
		else
		{
			if(bDVRPreview)
			{
				ShareBitmapView.bringToFront();
				bDVRPreview = false;
				
			}
			else
			{
				showDialog(102);
			}
		}
	}
	
	public void onNaviFuncClick(View v)
	{
		onUltimaReport(v);
	}
	
	/**
	 * Logs the zoom event before zooming.
	 */
	public void onZoomInClick(View v){
		tw.com.velrenia.ultima.model2.TimestampedEntry entry = new tw.com.velrenia.ultima.model2.TimestampedEntry();
		entry.title = "function";
		entry.body = "navi_map_zoom";
		PapagoJNI.Ultima_OOM_API.logEvent(entry);
		
		PapagoJNI.Jni_NaviZoomIn();
	}
}
