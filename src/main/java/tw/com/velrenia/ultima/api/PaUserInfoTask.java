/*
 * Fetches a user's profile by gid and copies it into a UserWithMileage, including navigation
 * sharing details when present, then posts it to the first result handler with what 1. gid and
 * token come from api.resultQueue entry 0. arg1 is 1 on a 200 reply that parsed fully, 2 on other
 * statuses and 5 on any exception, with obj null in the last two cases.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

import tw.com.velrenia.ultima.model2.UserWithMileage;

class PaUserInfoTask implements Runnable {
	final UltimaServerConnection api;

	PaUserInfoTask(UltimaServerConnection api) {
		this.api = api;
	}

	@Override
	public void run() {

		int stepId = 0;
		UserWithMileage track = null;
		Message msg = new Message();
		msg.what = 1;

		try /* send the request to server */{
			api.logMessage("getPAUserInfo " + "Start", false);

			api.tertiaryClient.get( "v20131201/pausers/"
					+ api.resultQueue.get(0).getString("gid") + "?token="
					+ api.resultQueue.get(0).getString("token") + "&appid="
					+ PapagoJNI.appauth);

			/* process the response from server */

			if (api.tertiaryClient.getResponseCode() == 200) {

				api.logMessage("getPAUserInfo " + "Server Return Code : 200",
						false);

				JSONObject jobj = new JSONObject(api.tertiaryClient
						.getBody2());

				track = new UserWithMileage();

				track.gid = jobj.getString("gid");
				track.name = jobj.getString("name");
				track.profileIconId = jobj.getString("profile_icon_id");
				track.thanksCount = jobj.getInt("thankscount");
				track.receivedThanksCount = jobj.getInt("getthankscount");
				track.speed = jobj.getInt("speed");
				// Both timestamps are parsed with a UTC formatter, and a malformed value throws
				// and discards the partly filled object.
				track.createTime = PapagoJNI.sdf_timezone_utc.parse(jobj.getString("createtime"));
				track.lastUpdateTime = PapagoJNI.sdf_timezone_utc.parse(jobj.getString("lastupdatetime"));
				track.visibility = jobj.getString("visible");
				track.motd = jobj.getString("motd");
				track.lx = jobj.getLong("lx");
				track.ly = jobj.getLong("ly");
				track.snapLx = jobj.getLong("snaplx");
				track.snapLy = jobj.getLong("snaply");
				track.mileage = jobj.getString("mileage");
				track.tag = jobj.getString("fbid");

				// An empty naviStatus string skips the navigation block. Any other value is then
				// read as a JSON object, and if it is not one the lookup throws and the task ends
				// with arg1 5.
				if (jobj.getString("naviStatus").length() !=0) {
					track.extras.label = jobj.getJSONObject("naviStatus").getString("togetherCode");

					// The same empty-string test guards shareDest. When it is set, its destination
					// object supplies name, lx, ly and address as strings, while eta sits beside
					// destination rather than inside it.
					if (jobj.getJSONObject("naviStatus").getString("shareDest").length() !=0) {
						track.extras.placement.address.first = jobj.getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("name");
						track.extras.placement.address.second = jobj.getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("lx");
						track.extras.placement.address.third = jobj.getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("ly");
						track.extras.placement.address.fourth = jobj.getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("address");
						track.extras.placement.description = jobj.getJSONObject("naviStatus").getJSONObject("shareDest").getString("eta");
					}
				}

				stepId = 1;
			} else {

				api.logMessage("getPAUserInfo " + "Server Return Code : "
						+ api.tertiaryClient.getResponseCode(), true);

				stepId = 2;
			}

		} catch (Exception e) {

			api.logMessage("getPAUserInfo " + "Exception : " + e.toString(),
					true);

			/* a partly parsed result is not handed on */
			track = null;
			stepId = 5;
			return;

		} finally {
			msg.arg1 = stepId;
			msg.obj = track;

			if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
				api.resultHandlers.get(0).sendMessage(msg);
			}

			api.finishResult();
		}

	}
}
