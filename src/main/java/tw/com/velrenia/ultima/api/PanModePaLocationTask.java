/*
 * Asks the server for users and events near a point, taking token, radius, count and coordinates
 * from the first entry of connection.serverQueue. The task rebuilds the shared user and event
 * lists in PapagoJNI.Ultima_PANMODE_PALocation from the reply. It then reports the outcome in a
 * Message's arg1: 1 on success, 2 on a non-200 status, 5 on any exception. The message goes to the
 * first entry of connection.serverHandlers, and finishServer is called after that, so the queue
 * head must be in place before run starts.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.UserWithMileage;

class PanModePaLocationTask implements Runnable {
	final UltimaServerConnection connection;
	
	PanModePaLocationTask(UltimaServerConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		// message.what stays 5 on every path; only arg1 is set differently, so the receiver tells
		// the outcomes apart by arg1.
		Message message = new Message();
		message.what = 5;

		try {
			connection.logMessage((new StringBuilder(String.valueOf("GetPALocationOnPanMode"))).append("Start").toString(), false);
			// Every value in the query comes from serverQueue.get(0); the four %d fields must be
			// ints there. For example, radius 500 and count 20 put radius=500&count=20 into the
			// URL. A missing key throws and is caught below as arg1 5.
			connection.secondaryClient.get(String.format("v20131201/nearbydata?token=%s&appid=%s&radius=%d&count=%d&lx=%d&ly=%d", connection.serverQueue.get(0).getString("token"), PapagoJNI.appauth, Integer.valueOf(connection.serverQueue.get(0).getInt("radius")), Integer.valueOf(connection.serverQueue.get(0).getInt("count")), Integer.valueOf(connection.serverQueue.get(0).getInt("pntx")), Integer.valueOf(connection.serverQueue.get(0).getInt("pnty"))));
			if(connection.secondaryClient.getResponseCode() == 200) {
				connection.logMessage((new StringBuilder(String.valueOf("GetPALocationOnPanMode"))).append("Server Return Code : 200").toString(), false);
				// Both the pausers and paevents arrays must be present. A missing one throws
				// before either list is cleared, so the old contents stay.
				JSONObject response = new JSONObject(connection.secondaryClient.getBody2());
				JSONArray paUsers = response.getJSONArray("pausers");
				JSONArray paEvents = response.getJSONArray("paevents");
				connection.logMessage((new StringBuilder(String.valueOf("GetPALocationOnPanMode"))).append("Update paUserStart").toString(), false);
				// The list is cleared before refilling, so an exception partway through leaves it
				// holding only the users parsed so far.
				PapagoJNI.Ultima_PANMODE_PALocation.userList.clear();

				// i is declared once and reused by both loops.
				int i;
				for(i = 0; i < paUsers.length(); ++i) {
					UserWithMileage user = new UserWithMileage();
					user.gid = paUsers.getJSONObject(i).getString("gid");
					user.name = paUsers.getJSONObject(i).getString("name");
					user.profileIconId = paUsers.getJSONObject(i).getString("profile_icon_id");
					user.thanksCount = paUsers.getJSONObject(i).getInt("thankscount");
					user.receivedThanksCount = paUsers.getJSONObject(i).getInt("getthankscount");
					user.speed = paUsers.getJSONObject(i).getInt("speed");
					// The timestamps go through the shared UTC formatter. A string it cannot parse
					// throws ParseException, which ends the task with arg1 5.
					user.createTime = PapagoJNI.sdf_timezone_utc.parse(paUsers.getJSONObject(i).getString("createtime"));
					user.lastUpdateTime = PapagoJNI.sdf_timezone_utc.parse(paUsers.getJSONObject(i).getString("lastupdatetime"));
					user.visibility = paUsers.getJSONObject(i).getString("visible");
					user.motd = paUsers.getJSONObject(i).getString("motd");
					user.lx = paUsers.getJSONObject(i).getLong("lx");
					user.ly = paUsers.getJSONObject(i).getLong("ly");
					user.snapLx = paUsers.getJSONObject(i).getLong("snaplx");
					user.snapLy = paUsers.getJSONObject(i).getLong("snaply");
					user.mileage = paUsers.getJSONObject(i).getString("mileage");
					user.tag = paUsers.getJSONObject(i).getString("fbid");
					// naviStatus is read as a string first. An empty value skips the block, while
					// an object has non-empty text and is then read as a JSONObject.
					if(paUsers.getJSONObject(i).getString("naviStatus").length() != 0) {
						user.extras.label = paUsers.getJSONObject(i).getJSONObject("naviStatus").getString("togetherCode");
						// shareDest uses the same empty-string check. Its destination fields
						// (name, lx, ly, address) are all kept as strings, with eta as the
						// description.
						if(paUsers.getJSONObject(i).getJSONObject("naviStatus").getString("shareDest").length() != 0) {
							user.extras.placement.address.first = paUsers.getJSONObject(i).getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("name");
							user.extras.placement.address.second = paUsers.getJSONObject(i).getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("lx");
							user.extras.placement.address.third = paUsers.getJSONObject(i).getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("ly");
							user.extras.placement.address.fourth = paUsers.getJSONObject(i).getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("address");
							user.extras.placement.description = paUsers.getJSONObject(i).getJSONObject("naviStatus").getJSONObject("shareDest").getString("eta");
						}
					}

					PapagoJNI.Ultima_PANMODE_PALocation.userList.add(user);
				}

				connection.logMessage((new StringBuilder(String.valueOf("GetPALocationOnPanMode"))).append("Update paUserEnd and paEventsStart").toString(), false);
				// The event list is cleared only after all users were added, so a failure among
				// events leaves the new users next to a partial event list.
				PapagoJNI.Ultima_PANMODE_PALocation.eventList.clear();

				for(i = 0; i < paEvents.length(); ++i) {
					PaEvent event = new PaEvent();
					event.paeventid = paEvents.getJSONObject(i).getString("paeventid");
					event.type = paEvents.getJSONObject(i).getString("type");
					event.lx = paEvents.getJSONObject(i).getLong("lx");
					event.ly = paEvents.getJSONObject(i).getLong("ly");
					event.snaplx = paEvents.getJSONObject(i).getLong("snaplx");
					event.snaply = paEvents.getJSONObject(i).getLong("snaply");
					event.photo_url = paEvents.getJSONObject(i).getString("photo_url");
					event.city = paEvents.getJSONObject(i).getString("city");
					event.town = paEvents.getJSONObject(i).getString("town");
					event.address = paEvents.getJSONObject(i).getString("address");
					event.pathid = paEvents.getJSONObject(i).getString("pathid");
					event.direction = paEvents.getJSONObject(i).getString("direction");
					event.heading = paEvents.getJSONObject(i).getString("heading");
					event.getthankscount = paEvents.getJSONObject(i).getString("getthankscount");
					event.message = paEvents.getJSONObject(i).getString("message");
					event.reporterid = paEvents.getJSONObject(i).getString("reporterid");
					event.reportername = paEvents.getJSONObject(i).getString("reportername");
					event.createtime = PapagoJNI.sdf_timezone_utc.parse(paEvents.getJSONObject(i).getString("createtime"));
					// commentscount alone uses optString, so a missing key gives an empty string
					// instead of throwing, unlike every other field read here.
					event.commentscount = paEvents.getJSONObject(i).optString("commentscount");
					PapagoJNI.Ultima_PANMODE_PALocation.eventList.add(event);
				}

				connection.logMessage((new StringBuilder(String.valueOf("GetPALocationOnPanMode"))).append("Update paEventsEnd").toString(), false);
				// The full response text is logged twice, under two different labels.
				connection.logMessage((new StringBuilder(String.valueOf("GetPALocationOnPanMode"))).append("Get Data Result : ").append(response.toString()).toString(), false);
				connection.logMessage((new StringBuilder(String.valueOf("GetPALocationOnPanMode"))).append("Get Info : ").append(response.toString()).toString(), false);
				message.arg1 = 1;
			} else {
				// The second logMessage argument is true only on this path and in the catch block;
				// it is false everywhere else.
				connection.logMessage((new StringBuilder(String.valueOf("GetPALocationOnPanMode"))).append("Server Return Code : ").append(String.valueOf(connection.secondaryClient.getResponseCode())).toString(), true);
				message.arg1 = 2;
			}
		} catch (Exception e) {
			connection.logMessage((new StringBuilder(String.valueOf("GetPALocationOnPanMode"))).append("Exception : ").append(e.toString()).toString(), true);
			// Any failure lands here, including network, JSON and date-parse errors.
			message.arg1 = 5;
		} finally {
			// This runs on every outcome, including exceptions, so the handler always gets the
			// result and the connection always gets finishServer.
			if (connection.serverHandlers.size() > 0 && connection.serverHandlers.get(0) != null)
				connection.serverHandlers.get(0).sendMessage(message);
			// This is called whether or not a handler was present to receive the message.
			connection.finishServer();
		}
	}
}
