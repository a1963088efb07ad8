package tw.com.velrenia.nativeui.ultima;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import tw.com.velrenia.logging.Logger;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.ppgclass.javaETCFreePath;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviRouteInfo;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviStickyResult;
import tw.com.velrenia.papago.DebugSettings;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class NaviScene_Ultima extends PPGBaseActivity implements SensorEventListener {

	/**
	 * Static, so it is shared by every instance of this activity and outlives a recreated one. It
	 * holds the last nNextPathID used for ETC counting.
	 */
	private static int etcPathID = 0;
	/**
	 * Running sum of nETCFree added by this instance. It is stored as the whole count under
	 * ETC_FREE_CNT, replacing the stored value rather than adding to it.
	 */
	private int nETCTotal;

	String LogTag;

	private EM_RouteArrivalTimeMode m_emArrTimeMode;
	private EM_RouteInfoLayoutMode m_emRouteInfoMode;
	private boolean m_bIsSupportAnimation;
	javaSNaviRouteInfo m_PPGNaviRouteInfo;
	javaSNaviStickyResult m_PPGNaviStickyResult;
	EM_NaviSceneMode m_emNameMode;

	Navi_Mode_Normal_Holder m_h_Navi_Normal; // 正常模式

	View view1;
	private Bitmap bmpJCV;

	/**
	 * Fills the toolbar from m_PPGNaviStickyResult and tallies ETC fee-free amounts. It acts only
	 * in em_NaviMode and needs m_h_Navi_Normal and its toolbar holder set.
	 */
	final void updateStickyInfo() {
		if (this.m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
			if (this.m_PPGNaviStickyResult != null) {
				if (this.m_h_Navi_Normal.h_def_toolbar.tv_City != null) {
					this.m_h_Navi_Normal.h_def_toolbar.tv_City.setText(this.m_PPGNaviStickyResult.strCity);
				}
				if (this.m_h_Navi_Normal.h_def_toolbar.tv_Town != null) {
					this.m_h_Navi_Normal.h_def_toolbar.tv_Town.setText(this.m_PPGNaviStickyResult.strTown);
				}
				if (this.m_h_Navi_Normal.h_def_toolbar.tv_RoadName != null) {
					if (DebugSettings.isDebug()) {
						int scale, scalelevel;
						scale = PapagoJNI.Jni_GetScale();
						// The level is shown one lower than reported, e.g. scale 200 at level 5
						// reads "[200/4]-" followed by the road info.
						scalelevel = PapagoJNI.Jni_GetScaleLevel() - 1;
						this.m_h_Navi_Normal.h_def_toolbar.tv_RoadName
								.setText("[" + scale + "/" + scalelevel + "]-" + this.m_PPGNaviStickyResult.strRoadinfo);
					} else {
						this.m_h_Navi_Normal.h_def_toolbar.tv_RoadName.setText(this.m_PPGNaviStickyResult.strRoadinfo);
					}
				}
				// With no route, the remaining distance and time are cleared and the block is
				// hidden with INVISIBLE, so it keeps its space in the layout.
				if (!PapagoJNI.isRoute()) {
					if (this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Dist != null) {
						this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Dist.setText("");
					}
					if (this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Time != null) {
						this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Time.setText("");
					}
					this.m_h_Navi_Normal.h_def_toolbar.ll_remain.setVisibility(View.INVISIBLE);
				} else {
					this.m_h_Navi_Normal.h_def_toolbar.ll_remain.setVisibility(View.VISIBLE);
				}
			}

			// ETC累計統計，SharedPreferences["ETC_FREE_CNT"]，{"date":"","etcfree":}
			if (PapagoJNI.Jni_GetIsStickyOnRoad() && PapagoJNI.Jni_IsSimulation() == false) {
				javaETCFreePath etcFreeReturn = PapagoJNI.Jni_GetETCFeePathbyNode(this.m_PPGNaviStickyResult.nNodeAhead,
						this.m_PPGNaviStickyResult.nPathID);
				if (etcFreeReturn.bReturn) {
					// A fee-free amount is added only when the next path ID differs from the last
					// one seen, so repeated calls on the same stretch add nothing. etcPathID is
					// then updated on every successful lookup, changed or not.
					if (etcPathID != etcFreeReturn.nNextPathID) {
						// 更新
						try {
							this.nETCTotal += etcFreeReturn.nETCFree;
							JSONObject etcJSONObj = new JSONObject();
							// This is the current date at each update, in the device default
							// locale, as four-digit year, two-digit month and day separated by
							// slashes.
							String startDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
									.format(new Date());
							etcJSONObj.put("date", startDate);
							etcJSONObj.put("etcfree", this.nETCTotal);
							// commit() writes synchronously before returning. Its boolean result
							// is ignored.
							this.getSharedPreferences("com.ixretix.letspapago_preferences", Context.MODE_PRIVATE).edit()
									.putString("ETC_FREE_CNT", etcJSONObj.toString()).commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					etcPathID = etcFreeReturn.nNextPathID;
				}
			}
		} else if (this.m_emNameMode == EM_NaviSceneMode.em_TouchMode) {

		} else if (this.m_emNameMode == EM_NaviSceneMode.em_PanMode) {

		}
	}

	/**
	 * While routing, swaps the route panel for the junction-view panel. The junction panel is
	 * touched only when rl_navi_route_info exists.
	 */
	final void updateNaviRouteJCVInfo() {
		if (this.m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
			if (PapagoJNI.isRoute()) {
				View view = findViewById(R.id.rl_navi_route_info);
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
					view = findViewById(R.id.rl_navi_route_info_jcv);
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}
				}

				if (this.m_h_Navi_Normal.h_route_jcv.tv_next_roadname != null) {
					this.m_h_Navi_Normal.h_route_jcv.tv_next_roadname.setText(this.m_PPGNaviRouteInfo.strTurnRoadName);
				}
				if (this.m_h_Navi_Normal.h_route_jcv.tv_next_dist != null) {
					this.m_h_Navi_Normal.h_route_jcv.tv_next_dist.setText(this.m_PPGNaviRouteInfo.strTurnDist);
				}

				// Encoded image bytes. When they are null, the ImageView keeps whatever bitmap it
				// showed before.
				byte[] JCVImg = PapagoJNI.Jni_GetJunctionView();
				if (JCVImg != null) {
					this.bmpJCV = BitmapFactory.decodeByteArray(JCVImg, 0, JCVImg.length);
					int JCVWidth = this.bmpJCV.getWidth();
					int JCVHeight = this.bmpJCV.getHeight();
					if (JCVWidth > 0 && JCVHeight > 0) {
						Rect rect = new Rect();
						// Target size is the view's visible rect on screen. It is empty when the
						// view is not laid out or is off screen, and then no bitmap is set.
						this.m_h_Navi_Normal.h_route_jcv.iv_next_jcv.getGlobalVisibleRect(rect);
						int width = rect.width();
						int height = rect.height();
						if (width > 0 && height > 0) {
							Matrix matrix = new Matrix();
							// 先計算原本圖像與想要改變的尺寸比例
							float scaleX = ((float) width / JCVWidth);
							float scaleY = ((float) height / JCVHeight);
							matrix.postScale(scaleX, scaleY);
							// A new scaled, filtered bitmap is made on every call. bmpJCV keeps
							// the decoded source.
							Bitmap bitmap = Bitmap.createBitmap(this.bmpJCV, 0, 0, JCVWidth, JCVHeight, matrix, true); // 獲取轉換後的圖檔
							this.m_h_Navi_Normal.h_route_jcv.iv_next_jcv.setImageBitmap(bitmap);
						}
					}
				}
			} else {
				View view = findViewById(R.id.rl_navi_route_info);
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
					view = findViewById(R.id.rl_navi_route_info_jcv);
					if (view != null) {
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Placeholder state for a route with no sticky road. It needs PapagoJNI.init as well as an
	 * active route. setImageResource(0) clears the turn icon.
	 */
	final void NaviRouteInfo_NoStickyRoad() {
		if (this.m_emNameMode == EM_NaviSceneMode.em_NaviMode && PapagoJNI.init && PapagoJNI.isRoute()) {
			View view = findViewById(R.id.rl_navi_route_info);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				view = findViewById(R.id.rl_navi_route_info_jcv);
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
				}

				if (this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0 != null) {
					this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0.setVisibility(View.VISIBLE);
					this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0
							.setText(getString(R.string.ids_string_ultima_routeinfo));
				}
				if (this.m_h_Navi_Normal.h_route_info.iv_next_turn_0 != null) {
					this.m_h_Navi_Normal.h_route_info.iv_next_turn_0.setImageResource(0);
				}
				if (this.m_h_Navi_Normal.h_route_info.tv_next_dist_0 != null) {
					this.m_h_Navi_Normal.h_route_info.tv_next_dist_0.setText("");
				}
				if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0 != null) {
					this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Fills remaining distance and time and the next one or two turn rows. In Touch and Pan modes
	 * nothing is changed.
	 */
	final void updateNaviRouteInfo() {
		if (this.m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
			if (PapagoJNI.isRoute()) {

				View view = findViewById(R.id.rl_navi_route_info);
				if (view != null) {
					view.setVisibility(View.VISIBLE);
					view = findViewById(R.id.rl_navi_route_info_jcv);
					if (view != null) {
						view.setVisibility(View.INVISIBLE);
					}

				}

				if (this.m_PPGNaviRouteInfo != null) {
					if (this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Dist != null) {
						this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Dist.setText(this.m_PPGNaviRouteInfo.strTotalDist);
					}
					if (this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Time != null) {
						// Shows total remaining time or arrival clock time. Any other mode leaves
						// the text as it was.
						if (this.m_emArrTimeMode == EM_RouteArrivalTimeMode.em_ArrTime_total) {
							this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Time
									.setText(this.m_PPGNaviRouteInfo.strTotalHM);
						} else if (this.m_emArrTimeMode == EM_RouteArrivalTimeMode.em_ArrTime_arrival) {
							this.m_h_Navi_Normal.h_def_toolbar.tv_Dest_Time
									.setText(this.m_PPGNaviRouteInfo.strArrivalHM);
						}
					}

					// An empty next-turn road name shows the placeholder string and hides the turn
					// row with GONE. strTurnRoadName must not be null.
					if (this.m_PPGNaviRouteInfo.strTurnRoadName.length() > 0) {
						if (this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0 != null) {
							this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0.setVisibility(View.VISIBLE);
							this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0
									.setText(this.m_PPGNaviRouteInfo.strTurnRoadName);
						}
						if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0 != null) {
							this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0.setVisibility(View.VISIBLE);
						}
						if (this.m_h_Navi_Normal.h_route_info.iv_next_turn_0 != null) {
							// The icon name is built from nIconIdx zero-padded to two digits, e.g.
							// 3 gives "ntil03". getIdentifier returns 0 when no such drawable
							// exists, which clears the image.
							int drawableResId = getResources().getIdentifier(
									String.format("ntil%02d", this.m_PPGNaviRouteInfo.nIconIdx), "drawable",
									getPackageName());
							this.m_h_Navi_Normal.h_route_info.iv_next_turn_0.setImageResource(drawableResId);
						}
						if (this.m_h_Navi_Normal.h_route_info.tv_next_dist_0 != null) {
							this.m_h_Navi_Normal.h_route_info.tv_next_dist_0
									.setText(this.m_PPGNaviRouteInfo.strTurnDist);
						}
					} else {
						if (this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0 != null) {
							this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0.setVisibility(View.VISIBLE);
							this.m_h_Navi_Normal.h_route_info.tv_next_roadname_0
									.setText(getString(R.string.ids_string_ultima_routeinfo));
						}
						if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0 != null) {
							this.m_h_Navi_Normal.h_route_info.v_route_info_turn_0.setVisibility(View.GONE);
						}
					}

					// The second turn row appears only in detail mode. NextTurnObj must hold at
					// least one entry.
					if (this.m_emRouteInfoMode == EM_RouteInfoLayoutMode.em_RouteInfo_detail) {
						// 【下下一個】以下
						if (this.m_PPGNaviRouteInfo.NextTurnObj[0].strNextRoadName.length() > 0) {
							if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1 != null) {
								this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1.setVisibility(View.VISIBLE);
							}
							if (this.m_h_Navi_Normal.h_route_info.tv_next_roadname_1 != null) {
								this.m_h_Navi_Normal.h_route_info.tv_next_roadname_1
										.setText(this.m_PPGNaviRouteInfo.NextTurnObj[0].strNextRoadName);
							}
							if (this.m_h_Navi_Normal.h_route_info.iv_next_turn_1 != null) {
								int drawableResId = getResources().getIdentifier(
										String.format("ntil%02d", this.m_PPGNaviRouteInfo.NextTurnObj[0].nNextIcon),
										"drawable", getPackageName());
								this.m_h_Navi_Normal.h_route_info.iv_next_turn_1.setImageResource(drawableResId);
							}
							if (this.m_h_Navi_Normal.h_route_info.tv_next_dist_1 != null) {
								this.m_h_Navi_Normal.h_route_info.tv_next_dist_1
										.setText(this.m_PPGNaviRouteInfo.NextTurnObj[0].strNextDistance);
							}
						} else {
							if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1 != null) {
								this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1.setVisibility(View.GONE);
							}
						}
						// 【下下一個】以上
					} else {
						if (this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1 != null) {
							this.m_h_Navi_Normal.h_route_info.v_route_info_turn_1.setVisibility(View.GONE);
						}
					}
				}
			} else {
				View view = findViewById(R.id.rl_navi_route_info);
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
					view = findViewById(R.id.rl_navi_route_info_jcv);
					if (view != null) {
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else if (this.m_emNameMode == EM_NaviSceneMode.em_TouchMode) {

		} else if (this.m_emNameMode == EM_NaviSceneMode.em_PanMode) {

		}
	}

	/**
	 * Rebuilds the root containers for m_emNameMode. Navi inflates the default layout into the
	 * normal container and clears the move one. Touch and Event clear both. Pan clears the normal
	 * one and inflates the move layout. Holders are fetched only after the new views are added.
	 */
	final void ChangeModeLayout() {
		FrameLayout frameLayout;
		Animation animFadeIn, animFadeOut;
		if (this.m_emNameMode == EM_NaviSceneMode.em_NaviMode) {
			LayoutInflater inflater = getLayoutInflater();
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_normal);
			if (frameLayout != null) {
				View v;
				// View-Fade
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					// The fade-out starts and the children are removed at once, so it runs on an
					// empty container. The fade-in below replaces it on the same view.
					frameLayout.removeAllViews();
				}
				// With a null root, the inflated root's layout_* attributes are not applied.
				// addView gives it the FrameLayout defaults.
				v = inflater.inflate(R.layout.ultima_naviscene_root_mode_default, null, false);
				// View-Fade
				if (frameLayout != null) {
					animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeIn);
					frameLayout.setVisibility(View.VISIBLE);
					frameLayout.addView(v);
				}
			}

			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_move);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}

			getNaviNormalHolder();
		} else if (this.m_emNameMode == EM_NaviSceneMode.em_TouchMode) {
			LayoutInflater inflater = getLayoutInflater();
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_normal);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_move);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}
			getNaviNormalHolder();
		} else if (this.m_emNameMode == EM_NaviSceneMode.em_PanMode) {
			LayoutInflater inflater = getLayoutInflater();
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_normal);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}

			FrameLayout moveFrameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_move);
			if (moveFrameLayout != null) {
				View v;
				// View-Fade
				animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
				if (this.m_bIsSupportAnimation)
					frameLayout.startAnimation(animFadeOut);
				moveFrameLayout.removeAllViews();
				v = inflater.inflate(R.layout.ultima_naviscene_root_mode_move, null, false);
				// View-Fade
				animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
				if (this.m_bIsSupportAnimation)
					frameLayout.startAnimation(animFadeIn);
				frameLayout.addView(v);
			}
			getNaviMoveHolder();
		} else if (this.m_emNameMode == EM_NaviSceneMode.em_EventMode) {
			LayoutInflater inflater = getLayoutInflater();
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_normal);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}
			frameLayout = (FrameLayout) findViewById(R.id.rl_navi_root_mode_move);
			if (frameLayout != null) {
				if (frameLayout != null) {
					animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
					if (this.m_bIsSupportAnimation)
						frameLayout.startAnimation(animFadeOut);
					frameLayout.removeAllViews();
				}
			}
		}
	}

	/**
	 * Leaves a breadcrumb and stops any running simulation before showing the menu. Only a
	 * NullPointerException from ShowMenu is caught and logged. Any other exception propagates.
	 */
	void BackMainMenu() {
		TimestampedEntry entry = new TimestampedEntry();
		entry.title = "function";
		entry.body = "mainmenu";
		PapagoJNI.Ultima_OOM_API.addBreadcrumb(entry);
		if (PapagoJNI.Jni_IsSimulation()) {
			PapagoJNI.Jni_StopSimulation();
		}
		try {
			ShowMenu();
		} catch (NullPointerException e) {
			Logger.log(LogTag, "NaviScene BackMainMenu " + e.toString());
		}
	}

}
