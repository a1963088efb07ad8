/*
 * Performs one location sync for the request at the head of the connection's requestQueue and
 * reschedules itself on the shared update handler. It adds the current position to the shared
 * track and attaches the navigation session and breadcrumbs. It then either posts them (state 9)
 * or queries nearby users (state 24). A 200 reply replaces the shared user, pending-user and event
 * lists and the together values in PapagoJNI; an exception is logged and ends an active navigation
 * session. Track and breadcrumbs are reset, and finishRequest is called, on every path.
 */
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

	/**
	 * Owning connection, which supplies the request queue, the HTTP client, logging and
	 * finishRequest.
	 */
	final UltimaServerConnection instance;

	LocationUpdateRunnable(UltimaServerConnection connection) {
		instance = connection;
	}

	@Override
	public void run() {
		try {
			// Any earlier pending post of the timer is removed before a new one is posted 20000 ms
			// (20 s) ahead, so a forced run does not leave a second one queued.
			PapagoJNI.ultimaupdate_handler
					.removeCallbacks(PapagoJNI.ultimaupdate_Timer);
			PapagoJNI.ultimaupdate_handler.postDelayed(
					PapagoJNI.ultimaupdate_Timer, 20000L);

			instance.logMessage(
					new StringBuilder(String.valueOf(
							"locationForceUpdate"))
							.append("Start").toString(), false);
			// Request body. The head of requestQueue must be a JSONObject with int radius and
			// count, which are sent here as strings.
			JSONObject linkedhashmap = new JSONObject();

			{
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
				// Only a point added to an empty track gets a timestamp here, in whole seconds
				// since the epoch (milliseconds / 1000).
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
				// Without a sticky navigation result, the snapped coordinates are sent as "0".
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
				// Each run appends exactly one point with raw and snapped coordinates, speed and
				// heading, and ob is sent as "false".
				instance.logMessage("Add Now Track Put to ArrayList", false);
				PapagoJNI.Ultima_track.put(linkedhashmap2);

				// the first track point must always carry a timestamp
				JSONObject linkedhashmap6 = new JSONObject();
				linkedhashmap6 = PapagoJNI.Ultima_track.getJSONObject(0);
				if (linkedhashmap6.opt("timestamp") == null) {
					linkedhashmap6.put("timestamp", String
							.valueOf(new Date().getTime() / 1000));
					PapagoJNI.Ultima_track.put(0, linkedhashmap6);
				}
				// The whole accumulated track is sent; it is replaced in finally after every run,
				// so each request carries only points gathered since the previous one.
				linkedhashmap.put("track", PapagoJNI.Ultima_track);
			}

			// A navigation session is built only when none exists, a route is active and at least
			// one route result is present.
			if(PapagoJNI.Ultima_navisession == null && PapagoJNI.isRoute() && PapagoJNI.RouteResultItems.size() != 0)
			{
				ReportDetail detail = new ReportDetail();
				Date now = new Date();
				// The title concatenates year, month, day, hour, minute and second without zero
				// padding, so month 3 and minute 7 contribute "3" and "7" and titles vary in
				// length.
				detail.title = String.format("%s%s%s%s%s%s",
				        now.getYear() + 1900,
				        now.getMonth() + 1,
				        now.getDate(),
				        now.getHours(),
				        now.getMinutes(),
				        now.getSeconds());
				// The current position fills origin, with longitude in count and latitude in
				// total. The destination takes the last route result's X, Y and name the same way.
				detail.origin.count = PapagoJNI.longitude;
				detail.origin.total = PapagoJNI.latitude;
				
				// RouteResultItems is non-empty by the condition above, so the last index is
				// valid.
				javaRouteResultData lastResult = PapagoJNI.RouteResultItems.get(PapagoJNI.RouteResultItems.size()-1);
				detail.destination.count = lastResult.pntPnt_X;
				detail.destination.total = lastResult.pntPnt_Y;
				detail.destination.label = lastResult.wszName;
				
				String routeOption = "";
		    	javaSOption option = PapagoJNI.Jni_GetPPGOption();
		    	
		    	// Maps transport mode and route preference to a route option name. Mode 0 accepts
		    	// preferences 0 to 4, modes 3 to 6 accept only 0 and 1, and any other pair, such
		    	// as mode 3 with preference 2, leaves the note empty.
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
		    	detail.note = routeOption;

				// Destination sharing comes from the bShareDest preference, which is false when
				// unset; without it the placement holds only the NoShareDest marker.
				boolean bShareDestCache = PapagoJNI.mActivity.getSharedPreferences(
						"com.ixretix.letspapago_preferences", 0)
						.getBoolean("bShareDest", false);
				if(bShareDestCache && null != lastResult)
				{
					detail.placement.address.first = lastResult.wszName;
					detail.placement.address.second = String.valueOf(lastResult.pntPnt_X);
					detail.placement.address.third = String.valueOf(lastResult.pntPnt_Y);
				}
				else
				{
					detail.placement.address.first = "NoShareDest";
				}
				
				PapagoJNI.Ultima_OOM_API.setNaviSession(detail);
			}
			
			boolean bShareDestCache = PapagoJNI.mActivity.getSharedPreferences(
					"com.ixretix.letspapago_preferences", 0)
					.getBoolean("bShareDest", false);
			// The session's shareDest object gets the current eta only when sharing is on, a
			// session exists, the total route time is non-empty and a route is active.
			// getJSONObject throws if the session lacks shareDest, which sends the whole run to
			// the catch block.
			if (bShareDestCache && null != PapagoJNI.Ultima_navisession
					&& 0 != NaviScene_Ultima.m_RouteTotalTime.length()
					&& PapagoJNI.isRoute()) {
				JSONObject share = PapagoJNI.Ultima_navisession
						.getJSONObject("shareDest");

				share.put("eta",
						NaviScene_Ultima.m_RouteTotalTime);
			}

			// When no route is active, an existing session is ended. In both no-session cases
			// navisession is sent as an empty string rather than omitted.
			if (PapagoJNI.isRoute() == false) {
				if (PapagoJNI.Ultima_navisession == null) {
				} else
				{
					PapagoJNI.Ultima_OOM_API.endNaviSession();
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

			// The head request's state picks the call: 9 posts this body to the user's locations
			// endpoint, and 24 fetches nearby users by radius, count and current position. The
			// built body is sent only for state 9.
			if (((JSONObject) (instance.requestQueue.get(0)))
					.getInt("state") == 9) {

				instance.mainClient.postJson(String.format(
						"v20140310/pausers/%s/locations?token=%s&appid=%s",
						PapagoJNI.Ultima_gid, PapagoJNI.Ultima_token,
						PapagoJNI.appauth), (Object) linkedhashmap.toString());
			}
			else if (((JSONObject) (instance.requestQueue.get(0)))
					.getInt("state") == 24) {
				
				instance.mainClient
						.get(String.format(
								"v20140310/pausers/locations?appid=%s&radius=%d&count=%d&lx=%d&ly=%d",
								PapagoJNI.appauth,
								((JSONObject) (instance.requestQueue
										.get(0))).getInt("radius"),
								((JSONObject) (instance.requestQueue
										.get(0))).getInt("count"),
								PapagoJNI.longitude, PapagoJNI.latitude));
			}
							
							
			// Both states share the reply handling below. The user lists are filled only for state
			// 9; the event list and together values are read for both.
			if (instance.mainClient.getResponseCode() == 200) {
				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Server Return Code : 200").toString(),
						false);
				// The reply body must be a JSON object; otherwise the constructor throws and the
				// catch block runs.
				JSONObject obj = new JSONObject(
						instance.mainClient.getBody2());
				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Update paUserStart").toString(), false);
				// Both user lists are cleared before parsing, so a reply for state 24 leaves them
				// empty.
				PapagoJNI.Ultima_PALocation.userList.clear();
				PapagoJNI.Ultima_PALocation.pendingUserList.clear();

				if (((JSONObject) (instance.requestQueue.get(0)))
						.getInt("state") == 9) {

					// Every entry must carry each field read here. A missing key, or a time that
					// sdf_timezone_utc cannot parse, throws and stops the loop with the lists
					// partly filled, ending in the catch block.
					JSONArray paUser = obj.getJSONArray("pausers");
					for (int i = 0; i < paUser.length(); i++) {
						UserWithMileage pai = new UserWithMileage();
						pai.gid = paUser.getJSONObject(i)
								.getString(
										"gid");
						pai.name = paUser.getJSONObject(i).getString(
								"name");
						pai.profileIconId = paUser
								.getJSONObject(i)
								.getString(
										"profile_icon_id");
						pai.thanksCount = paUser
								.getJSONObject(i)
								.getInt(
										"thankscount");
						pai.receivedThanksCount = paUser
								.getJSONObject(i)
								.getInt(
										"getthankscount");
						pai.speed = paUser
								.getJSONObject(i)
								.getInt(
										"speed");
						pai.createTime = PapagoJNI.sdf_timezone_utc.parse(paUser
								.getJSONObject(i).getString(
										"createtime"));
						pai.lastUpdateTime = PapagoJNI.sdf_timezone_utc.parse(paUser
								.getJSONObject(i).getString(
										"lastupdatetime"));
						pai.visibility = paUser.getJSONObject(i).getString(
								"visible");
						pai.motd = paUser.getJSONObject(i)
								.getString(
										"motd");
						pai.lx = paUser.getJSONObject(i).getLong(
								"lx");
						pai.ly = paUser.getJSONObject(i).getLong(
								"ly");
						pai.snapLx = paUser.getJSONObject(i).getLong(
								"snaplx");
						pai.snapLy = paUser.getJSONObject(i).getLong(
								"snaply");
						pai.mileage = paUser.getJSONObject(i).getString(
								"mileage");
						pai.tag = paUser.getJSONObject(i).getString(
								"fbid");

						// getString returns a nested object's text, so an empty string skips the
						// navigation extras. Any other value is read as an object holding
						// togetherCode and, when shareDest is also non-empty, the shared
						// destination and its eta.
						if (paUser.getJSONObject(i)
								.getString(
										"naviStatus")
								.length() != 0) {
							pai.extras.label = paUser
									.getJSONObject(i)
									.getJSONObject(
											"naviStatus")
									.getString("togetherCode");
							if(paUser.getJSONObject(i).getJSONObject("naviStatus").getString("shareDest").length() != 0)
							{
								pai.extras.placement.address.first = paUser.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("name");
								pai.extras.placement.address.second = paUser.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("lx");
								pai.extras.placement.address.third = paUser.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("ly");
								pai.extras.placement.address.fourth = paUser.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("address");
								pai.extras.placement.description = paUser.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getString("eta");
							}
						}

						PapagoJNI.Ultima_PALocation.userList.add(pai);
					}
					instance.logMessage(new StringBuilder(String.valueOf(
							"locationForceUpdate"))
							.append("Update paUserEnd and getDataStart")
							.toString(), false);

					// The summary pair is set only when the reply holds a lastnotification object;
					// it is set again from the same object after the events.
					JSONObject lastnotification = obj
							.optJSONObject("lastnotification");
					if (lastnotification != null) {
						PapagoJNI.Ultima_PALocation.summary.first = lastnotification
								.optString("paeventid");
						PapagoJNI.Ultima_PALocation.summary.second = lastnotification
								.optString("msgstring");
					}

					// a together code is not expected without any together members
					if (obj.getString("togetherCount").equalsIgnoreCase("0")
							&& obj.getString("togetherCode").length() != 0) {
						assert (false);
					}

					// Entries of fbfriendsstatus follow the same field rules as pausers but go
					// into pendingUserList.
					JSONArray fbfriendstatus = obj
							.getJSONArray("fbfriendsstatus");
					ArrayList<UserWithMileage> palocationfriendsList = new ArrayList<UserWithMileage>();
					for (int i = 0; i < fbfriendstatus.length(); i++) {
						UserWithMileage pai2 = new UserWithMileage();
						pai2.gid = fbfriendstatus.getJSONObject(i)
								.getString(
										"gid");
						pai2.name = fbfriendstatus.getJSONObject(i).getString(
								"name");
						pai2.profileIconId = fbfriendstatus
								.getJSONObject(i)
								.getString(
										"profile_icon_id");
						pai2.thanksCount = fbfriendstatus
								.getJSONObject(i)
								.getInt(
										"thankscount");
						pai2.receivedThanksCount = fbfriendstatus
								.getJSONObject(i)
								.getInt(
										"getthankscount");
						pai2.speed = fbfriendstatus
								.getJSONObject(i)
								.getInt(
										"speed");
						pai2.createTime = PapagoJNI.sdf_timezone_utc.parse(fbfriendstatus
								.getJSONObject(i).getString(
										"createtime"));
						pai2.lastUpdateTime = PapagoJNI.sdf_timezone_utc.parse(fbfriendstatus
								.getJSONObject(i).getString(
										"lastupdatetime"));
						pai2.visibility = fbfriendstatus.getJSONObject(i).getString(
								"visible");
						pai2.motd = fbfriendstatus.getJSONObject(i)
								.getString(
										"motd");
						pai2.lx = fbfriendstatus.getJSONObject(i).getLong(
								"lx");
						pai2.ly = fbfriendstatus.getJSONObject(i).getLong(
								"ly");
						pai2.snapLx = fbfriendstatus.getJSONObject(i).getLong(
								"snaplx");
						pai2.snapLy = fbfriendstatus.getJSONObject(i).getLong(
								"snaply");
						pai2.mileage = fbfriendstatus.getJSONObject(i).getString(
								"mileage");
						pai2.tag = fbfriendstatus.getJSONObject(i).getString(
								"fbid");

						if (fbfriendstatus.getJSONObject(i)
								.getString(
										"naviStatus")
								.length() != 0) {
							pai2.extras.label = fbfriendstatus
									.getJSONObject(i)
									.getJSONObject(
											"naviStatus")
									.getString("togetherCode");
							if(fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus").getString("shareDest").length() != 0)
							{
								pai2.extras.placement.address.first = fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("name");
								pai2.extras.placement.address.second = fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("lx");
								pai2.extras.placement.address.third = fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("ly");
								pai2.extras.placement.address.fourth = fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getJSONObject("destination").getString("address");
								pai2.extras.placement.description = fbfriendstatus.getJSONObject(i).getJSONObject("naviStatus")
										.getJSONObject("shareDest")
										.getString("eta");
							}
						}
						PapagoJNI.Ultima_PALocation.pendingUserList.add(pai2);
					}

				}
				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Update getDataEnd and paEventsStart")
						.toString(), false);

				// The event list is rebuilt for every 200 reply, whichever state made the request.
				PapagoJNI.Ultima_PALocation.eventList.clear();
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
					// commentscount uses optString, so a missing count yields an empty string
					// instead of throwing like the other fields.
					pae.commentscount = paevents.getJSONObject(i).optString(
							"commentscount");

					
					PapagoJNI.Ultima_PALocation.eventList.add(pae);
				}
				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Update paEventsEnd").toString(), false);

				JSONObject lastnotification = obj
						.optJSONObject("lastnotification");
				if (lastnotification != null) {
					PapagoJNI.Ultima_PALocation.summary.first = lastnotification
							.optString("paeventid");
					PapagoJNI.Ultima_PALocation.summary.second = lastnotification
							.optString("msgstring");
				}

				if (obj.getString("togetherCount").equalsIgnoreCase("0")
						&& obj.getString("togetherCode").length() != 0) {
					assert (false);
				}

				// Together count and code are stored as strings; a missing key throws and skips
				// these assignments.
				PapagoJNI.ULTIMA_togetherCount = obj
						.getString("togetherCount");
				PapagoJNI.ULTIMA_togetherCode = obj.getString("togetherCode");

				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Get Data Result : ").append(obj.toString())
						.toString(), false);
			} else {
				// Any other status is logged with the error flag set, together with the status
				// code and body, and the shared lists are left as they were.
				instance.logMessage(new StringBuilder(String.valueOf(
						"locationForceUpdate"))
						.append("Server Return Code : ")
						.append(String.valueOf(instance.mainClient.getResponseCode()))
						.append("GG : ")
						.append(instance.mainClient.getBody2()).toString(), true);
			}

		} catch (Exception exception) {
			// Any exception thrown above, such as a missing JSON key or an unparsable time, is
			// logged and ends an active navigation session.
			instance.logMessage(new StringBuilder(String.valueOf(
					"locationForceUpdate")).append("Exception : ")
					.append(exception.toString()).toString(), true);
			if (PapagoJNI.Ultima_navisession == null) {
			} else
			{
				PapagoJNI.Ultima_OOM_API.endNaviSession();
			}
		} finally {
			// Runs on every path: new empty arrays start the next batch of track and breadcrumb
			// points, and finishRequest hands control back to the connection.
			PapagoJNI.Ultima_breadcrumbs = new JSONArray();
			PapagoJNI.Ultima_track = new JSONArray();
			instance.finishRequest();
		}
	}
}
