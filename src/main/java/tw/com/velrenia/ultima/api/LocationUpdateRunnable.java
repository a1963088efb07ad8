package tw.com.velrenia.ultima.api;

import com.pelnevan.PapagoJNI;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.velrenia.nativeui.ppgclass.javaRouteResultData;
import tw.com.velrenia.nativeui.ppgclass.javaSNaviStickyResult;
import tw.com.velrenia.nativeui.ppgclass.javaSOption;
import tw.com.velrenia.nativeui.ultima.NaviScene_Ultima;
import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.ReportDetail;
import tw.com.velrenia.ultima.model2.UserWithMileage;

class LocationUpdateRunnable implements Runnable {

	final UltimaServerConnection instance;

	LocationUpdateRunnable(UltimaServerConnection connection) {
		instance = connection;
	}

	@Override
	public void run() {
		try {
			// Cancel any pending timer before re-posting, so only one is queued and the next run
			// comes 20 s (20000 ms) after this one, whatever its outcome.
			PapagoJNI.ultimaupdate_handler
					.removeCallbacks(PapagoJNI.ultimaupdate_Timer);
			PapagoJNI.ultimaupdate_handler.postDelayed(
					PapagoJNI.ultimaupdate_Timer, 20000L);

			// Logged before any work, so an empty request queue fails after this line and is
			// caught below, leaving finishRequest in finally to run.
			instance.logMessage(
					new StringBuilder(String.valueOf(
							"locationForceUpdate"))
							.append("Start").toString(), false);
			JSONObject linkedhashmap = new JSONObject();

			{
				// The head of requestQueue is the request being served; radius, count and state
				// are all read from it.
				linkedhashmap
						.put("radius",
								String.valueOf(((JSONObject) instance.requestQueue
										.get(0)).getInt("radius")));
				linkedhashmap
						.put("count",
								String.valueOf(((JSONObject) instance.requestQueue
										.get(0)).getInt("count")));
			}

			{
				JSONObject linkedhashmap2 = new JSONObject();
				// Only a point added to an empty track gets its own timestamp, so within a batch
				// only the first point carries one.
				if (PapagoJNI.Ultima_track.length() == 0) {
					linkedhashmap2.put("timestamp", String
							.valueOf(new Date().getTime() / 1000));
				}
				javaSNaviStickyResult snavistickyresult = PapagoJNI
						.Jni_NaviGetStickyResult();
				linkedhashmap2
						.put("lx", String.valueOf(PapagoJNI.longitude));
				linkedhashmap2
						.put("ly", String.valueOf(PapagoJNI.latitude));
				// Without a sticky result the snapped position is sent as "0"/"0", not left out.
				if (snavistickyresult != null) {
					linkedhashmap2.put("snaplx", String
							.valueOf(snavistickyresult.nPntfixGis_X));
					linkedhashmap2.put("snaply", String
							.valueOf(snavistickyresult.nPntfixGis_Y));
				} else {
					linkedhashmap2.put("snaplx", "0");
					linkedhashmap2.put("snaply", "0");
				}
				linkedhashmap2.put("ob", "false");
				linkedhashmap2.put("speed",
						String.valueOf(PapagoJNI.speedkm));
				linkedhashmap2.put("heading",
						String.valueOf(PapagoJNI.angle));
				instance.logMessage("Add Now Track Put to ArrayList", false);
				// The track grows across runs until finally replaces it.
				PapagoJNI.Ultima_track.put(linkedhashmap2);

				// the first track point must always carry a timestamp
				JSONObject linkedhashmap6 = new JSONObject();
				linkedhashmap6 = PapagoJNI.Ultima_track.getJSONObject(0);
				if (linkedhashmap6.opt("timestamp") == null) {
					linkedhashmap6.put("timestamp", String
							.valueOf(new Date().getTime() / 1000));
					PapagoJNI.Ultima_track.put(0, linkedhashmap6);
				}
				linkedhashmap.put("track", PapagoJNI.Ultima_track);
			}

			// Report only when a route exists but no navisession is held yet; RouteResultItems
			// must be non-empty because its last item is read.
			if(PapagoJNI.Ultima_navisession == null && PapagoJNI.isRoute() && PapagoJNI.RouteResultItems.size() != 0)
			{
				ReportDetail detail = new ReportDetail();
				Date now = new Date();
				// getYear counts from 1900 and getMonth from 0. Fields are joined with no padding
				// or separator, so the string length varies; month 3 and day 5 give "35" after the
				// year.
				detail.a = String.format("%s%s%s%s%s%s",
				        now.getYear() + 1900,
				        now.getMonth() + 1,
				        now.getDate(),
				        now.getHours(),
				        now.getMinutes(),
				        now.getSeconds());
				detail.b.a = PapagoJNI.longitude;
				detail.b.b = PapagoJNI.latitude;
				
				// The last route result is the destination.
				javaRouteResultData lastResult = PapagoJNI.RouteResultItems.get(PapagoJNI.RouteResultItems.size()-1);
				detail.c.a = lastResult.pntPnt_X;
				detail.c.b = lastResult.pntPnt_Y;
				detail.c.c = lastResult.wszName;
				
				String routeOption = "";
		    	javaSOption option = PapagoJNI.Jni_GetPPGOption();
		    	
		    	// Combinations not listed here leave routeOption as "".
		    	switch (option.nTransportation) {
				case 0:
					switch (option.nRoutePrefer) {
					case 0:
						routeOption = "car_optimal";
						break;
					case 1:
						routeOption = "car_shortestpath";
						break;
					case 2:
						routeOption = "car_highway_preferpath1";
						break;
					case 3:
						routeOption = "car_highway_preferpath2";
						break;
					case 4:
						routeOption = "car_highway_avoid";
						break;
					default:
						break;
					}
					break;
				case 3:
					if (option.nRoutePrefer == 0) {
						routeOption = "motorcycle_optimal";
					} else if (option.nRoutePrefer == 1) {
						routeOption = "motorcycle_shortestpath";
					}
					break;
				case 4:
					if (option.nRoutePrefer == 0) {
						routeOption = "scooter_optimal";
					} else if (option.nRoutePrefer == 1) {
						routeOption = "scooter_shortestpath";
					}
					break;
				case 5:
					if (option.nRoutePrefer == 0) {
						routeOption = "bike_optimal";
					} else if (option.nRoutePrefer == 1) {
						routeOption = "bike_shortestpath";
					}
					break;
				case 6:
					if (option.nRoutePrefer == 0) {
						routeOption = "pedestrian_optimal";
					} else if (option.nRoutePrefer == 1) {
						routeOption = "pedestrian_shortestpath";
					}
					break;

				default:
					break;
				}
		    	detail.d = routeOption;

				boolean bShareDestCache = PapagoJNI.mActivity.getSharedPreferences(
						"com.ixretix.letspapago_preferences", 0)
						.getBoolean("bShareDest", false);
				// The destination is only shared when the "bShareDest" preference is on; otherwise
				// a marker value is sent instead.
				if(bShareDestCache && null != lastResult)
				{
					detail.e.a.a = lastResult.wszName;
					detail.e.a.b = String.valueOf(lastResult.pntPnt_X);
					detail.e.a.c = String.valueOf(lastResult.pntPnt_Y);
				}
				else
				{
					detail.e.a.a = "NoShareDest";
				}
				
				PapagoJNI.Ultima_OOM_API.a(detail);
			}
			
			boolean bShareDestCache = PapagoJNI.mActivity.getSharedPreferences(
					"com.ixretix.letspapago_preferences", 0)
					.getBoolean("bShareDest", false);
			// Refresh the ETA inside the held session's "shareDest" object only while routing,
			// with sharing on and a non-empty total time.
			if (bShareDestCache && null != PapagoJNI.Ultima_navisession
					&& 0 != NaviScene_Ultima.m_RouteTotalTime.length()
					&& PapagoJNI.isRoute()) {
				JSONObject share = PapagoJNI.Ultima_navisession
						.getJSONObject("shareDest");

				share.put("eta",
						NaviScene_Ultima.m_RouteTotalTime);
			}

			// navisession is always present in the body; an empty string stands for none.
			if (PapagoJNI.isRoute() == false) {
				if (PapagoJNI.Ultima_navisession == null) {
				} else
				{
					PapagoJNI.Ultima_OOM_API.b();
				}
				linkedhashmap.put("navisession", "");
			} else if (PapagoJNI.Ultima_navisession == null) {
				linkedhashmap.put("navisession", "");
			} else {
				linkedhashmap.put("navisession", PapagoJNI.Ultima_navisession);
			}

			{
				linkedhashmap.put("breadcrumbs", PapagoJNI.Ultima_breadcrumbs);
			}

			// State 9 posts our location, track and session. State 24 sends only radius, count and
			// our position in the URL.
			if (((JSONObject) (instance.requestQueue.get(0)))
					.getInt("state") == 9) {

				instance.mainClient.b(String.format(
						"v20140310/pausers/%s/locations?token=%s&appid=%s",
						PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token,
						PapagoJNI.appauth), (Object) linkedhashmap.toString());
			}
			else if (((JSONObject) (instance.requestQueue.get(0)))
					.getInt("state") == 24) {
				
				instance.mainClient
						.b(String.format(
								"v20140310/pausers/locations?appid=%s&radius=%d&count=%d&lx=%d&ly=%d",
								PapagoJNI.appauth,
								((JSONObject) (instance.requestQueue
										.get(0))).getInt("radius"),
								((JSONObject) (instance.requestQueue
										.get(0))).getInt("count"),
								PapagoJNI.longitude, PapagoJNI.latitude));
			}
							
							
			// On any status other than 200 the cached lists are left as they were.
			if (instance.mainClient.b() == 200) {
				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Server Return Code : 200").toString(),
						false);
				JSONObject obj = new JSONObject(
						instance.mainClient.c());
				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Update paUserStart").toString(), false);
				// Cleared for every state, but only refilled for state 9.
				PapagoJNI.Ultima_PALocation.a.clear();
				PapagoJNI.Ultima_PALocation.b.clear();

				if (((JSONObject) (instance.requestQueue.get(0)))
						.getInt("state") == 9) {

					// A missing key or unparsable time throws and aborts the update, leaving the
					// list partly filled.
					JSONArray paUser = obj.getJSONArray("pausers");
					for (int i = 0; i < paUser.length(); i++) {
						UserWithMileage pai = new UserWithMileage();
						pai.a = paUser.getJSONObject(i)
								.getString(
										"gid");
						pai.b = paUser.getJSONObject(i).getString(
								"name");
						pai.c = paUser
								.getJSONObject(i)
								.getString(
										"profile_icon_id");
						pai.d = paUser
								.getJSONObject(i)
								.getInt(
										"thankscount");
						pai.e = paUser
								.getJSONObject(i)
								.getInt(
										"getthankscount");
						pai.f = paUser
								.getJSONObject(i)
								.getInt(
										"speed");
						pai.g = PapagoJNI.sdf_timezone_utc.parse(paUser
								.getJSONObject(i).getString(
										"createtime"));
						pai.h = PapagoJNI.sdf_timezone_utc.parse(paUser
								.getJSONObject(i).getString(
										"lastupdatetime"));
						pai.o = paUser.getJSONObject(i).getString(
								"visible");
						pai.j = paUser.getJSONObject(i)
								.getString(
										"motd");
						pai.k = paUser.getJSONObject(i).getLong(
								"lx");
						pai.l = paUser.getJSONObject(i).getLong(
								"ly");
						pai.m = paUser.getJSONObject(i).getLong(
								"snaplx");
						pai.n = paUser.getJSONObject(i).getLong(
								"snaply");
						pai.p = paUser.getJSONObject(i).getString(
								"mileage");
						pai.q = paUser.getJSONObject(i).getString(
								"fbid");

						// An empty "naviStatus" means the user is not navigating; otherwise it is
						// read as an object.
						if (paUser.getJSONObject(i)
								.getString(
										"naviStatus")
								.length() != 0) {
							pai.r.b = paUser
									.getJSONObject(i)
									.getJSONObject(
											"naviStatus")
									.getString("togetherCode");
							// The destination fields and ETA are read only when "shareDest" is
							// non-empty.
							if(paUser.getJSONObject(i).getJSONObject("naviStatus").getString("shareDest").length() != 0)
							{
								pai.r.a.a.a = paUser.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("name");
								pai.r.a.a.b = paUser.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("lx");
								pai.r.a.a.c = paUser.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("ly");
								pai.r.a.a.d = paUser.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("address");
								pai.r.a.b = paUser.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getString("eta");
							}
						}

						PapagoJNI.Ultima_PALocation.a.add(pai);
					}
					instance.logMessage(new StringBuilder(String.valueOf(
							"locationForceUpdate"))
							.append("Update paUserEnd and getDataStart")
							.toString(), false);

					// Optional; fields stay unchanged when the server omits it.
					JSONObject lastnotification = obj
							.optJSONObject("lastnotification");
					if (lastnotification != null) {
						PapagoJNI.Ultima_PALocation.d.a = lastnotification
								.optString("paeventid");
						PapagoJNI.Ultima_PALocation.d.b = lastnotification
								.optString("msgstring");
					}

					// a together code is not expected without any together members
					if (obj.getString("togetherCount").equalsIgnoreCase("0")
							&& obj.getString("togetherCode").length() != 0) {
						assert (false);
					}

					// Fills list b the same way list a was filled from "pausers".
					JSONArray fbfriendstatus = obj
							.getJSONArray("fbfriendsstatus");
					ArrayList<UserWithMileage> palocationfriendsList = new ArrayList<UserWithMileage>();
					for (int i = 0; i < fbfriendstatus.length(); i++) {
						UserWithMileage pai2 = new UserWithMileage();
						pai2.a = fbfriendstatus.getJSONObject(i)
								.getString(
										"gid");
						pai2.b = fbfriendstatus.getJSONObject(i).getString(
								"name");
						pai2.c = fbfriendstatus
								.getJSONObject(i)
								.getString(
										"profile_icon_id");
						pai2.d = fbfriendstatus
								.getJSONObject(i)
								.getInt(
										"thankscount");
						pai2.e = fbfriendstatus
								.getJSONObject(i)
								.getInt(
										"getthankscount");
						pai2.f = fbfriendstatus
								.getJSONObject(i)
								.getInt(
										"speed");
						pai2.g = PapagoJNI.sdf_timezone_utc.parse(fbfriendstatus
								.getJSONObject(i).getString(
										"createtime"));
						pai2.h = PapagoJNI.sdf_timezone_utc.parse(fbfriendstatus
								.getJSONObject(i).getString(
										"lastupdatetime"));
						pai2.o = fbfriendstatus.getJSONObject(i).getString(
								"visible");
						pai2.j = fbfriendstatus.getJSONObject(i)
								.getString(
										"motd");
						pai2.k = fbfriendstatus.getJSONObject(i).getLong(
								"lx");
						pai2.l = fbfriendstatus.getJSONObject(i).getLong(
								"ly");
						pai2.m = fbfriendstatus.getJSONObject(i).getLong(
								"snaplx");
						pai2.n = fbfriendstatus.getJSONObject(i).getLong(
								"snaply");
						pai2.p = fbfriendstatus.getJSONObject(i).getString(
								"mileage");
						pai2.q = fbfriendstatus.getJSONObject(i).getString(
								"fbid");

						if (fbfriendstatus.getJSONObject(i)
								.getString(
										"naviStatus")
								.length() != 0) {
							pai2.r.b = fbfriendstatus
									.getJSONObject(i)
									.getJSONObject(
											"naviStatus")
									.getString("togetherCode");
							if(fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus").getString("shareDest").length() != 0)
							{
								pai2.r.a.a.a = fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("name");
								pai2.r.a.a.b = fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("lx");
								pai2.r.a.a.c = fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("ly");
								pai2.r.a.a.d = fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("address");
								pai2.r.a.b = fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getString("eta");
							}
						}
						PapagoJNI.Ultima_PALocation.b.add(pai2);
					}

				}
				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Update getDataEnd and paEventsStart")
						.toString(), false);

				// Events are rebuilt from scratch for every state that returns 200.
				PapagoJNI.Ultima_PALocation.c.clear();
				JSONArray paevents = obj.getJSONArray("paevents");
			
				for (int i = 0; i < paevents.length(); i++) {
					PaEvent pae = new PaEvent();
					pae.paeventid = paevents.getJSONObject(i).getString(
							"paeventid");
					pae.type = paevents.getJSONObject(i).getString(
							"type");
					pae.lx = paevents.getJSONObject(i).getLong(
							"lx");
					pae.ly = paevents.getJSONObject(i).getLong(
							"ly");
					pae.snaplx = paevents.getJSONObject(i).getLong(
							"snaplx");
					pae.snaply = paevents.getJSONObject(i).getLong(
							"snaply");
					pae.photo_url = paevents.getJSONObject(i).getString(
							"photo_url");
					pae.city = paevents.getJSONObject(i).getString(
							"city");
					pae.town = paevents.getJSONObject(i).getString(
							"town");
					pae.address = paevents.getJSONObject(i).getString(
							"address");
					pae.pathid = paevents.getJSONObject(i).getString(
							"pathid");
					pae.direction = paevents.getJSONObject(i).getString(
							"direction");
					pae.heading = paevents.getJSONObject(i).getString(
							"heading");
					pae.getthankscount = paevents.getJSONObject(i)
							.getString(
									"getthankscount");
					pae.message = paevents.getJSONObject(i).getString(
							"message");
					pae.reporterid = paevents.getJSONObject(i)
							.getString("reporterid");
					pae.reportername = paevents
							.getJSONObject(i)
							.getString(
									"reportername");
					pae.createtime = PapagoJNI.sdf_timezone_utc.parse(paevents
							.getJSONObject(i).getString(
									"createtime"));
					// Optional field; defaults to "" when absent.
					pae.commentscount = paevents.getJSONObject(i).optString(
							"commentscount");

					
					PapagoJNI.Ultima_PALocation.c.add(pae);
				}
				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Update paEventsEnd").toString(), false);

				JSONObject lastnotification = obj
						.optJSONObject("lastnotification");
				if (lastnotification != null) {
					PapagoJNI.Ultima_PALocation.d.a = lastnotification
							.optString("paeventid");
					PapagoJNI.Ultima_PALocation.d.b = lastnotification
							.optString("msgstring");
				}

				if (obj.getString("togetherCount").equalsIgnoreCase("0")
						&& obj.getString("togetherCode").length() != 0) {
					assert (false);
				}

				// Stored for every successful state, so a state-24 reply must carry both keys or
				// parsing throws first.
				PapagoJNI.ULTIMA_togetherCount = obj
						.getString("togetherCount");
				PapagoJNI.ULTIMA_togetherCode = obj.getString("togetherCode");

				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Get Data Result : ").append(obj.toString())
						.toString(), false);
			} else {
				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Server Return Code : ")
						.append(String.valueOf(instance.mainClient.b()))
						.append("GG : ")
						.append(instance.mainClient.c()).toString(), true);
			}

		} catch (Exception exception) {
			instance.logMessage(new StringBuilder(String.valueOf(
					"locationForceUpdate")).append("Exception : ")
					.append(exception.toString()).toString(), true);
			// Same follow-up as when routing ends with a session held.
			if (PapagoJNI.Ultima_navisession == null) {
			} else
			{
				PapagoJNI.Ultima_OOM_API.b();
			}
		} finally {
			// Reset even when the request failed, so buffered points and breadcrumbs are never
			// resent.
			PapagoJNI.Ultima_breadcrumbs = new JSONArray();
			PapagoJNI.Ultima_track = new JSONArray();
			// Always release the request slot, or the queue would stall.
			instance.finishRequest();
		}
	}
}
