/*
 * Fetches the online friend list for the GID in the first queued request and turns each entry of
 * the fbfriendsstatus array into a UserWithMileage. It hands the resulting list to the first
 * result handler under what = 15. Request parameters come from api.resultQueue.get(0), the HTTP
 * call goes through the shared api.tertiaryClient, and api.finishResult() is called last on every
 * path. arg1 carries the outcome: 1 with the list in obj, 2 for a non-200 status, 5 when any step
 * throws.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.velrenia.ultima.model2.UserWithMileage;

class FbFriendsOnlineTask implements Runnable {
    FbFriendsOnlineTask(UltimaServerConnection api) {
        this.api = api;
    }

    final UltimaServerConnection api;

    @Override
    public void run() {
        String strProcessMsg = "GetPAUsersFriendsLoginWithFacebookNow";
        Message msg = new Message();
        msg.what = 15;

        try {
            api.logMessage(strProcessMsg + "Start", false);
            String uri = String.format("v20131201/pausers/%s/fbfriends/online?&appid=%s&token=%s",
                    api.resultQueue.get(0).getString("gid"),
                    PapagoJNI.appauth,
                    api.resultQueue.get(0).getString("token"));

            api.tertiaryClient.get(uri);

            if (api.tertiaryClient.getResponseCode() == 200) {
                api.logMessage(strProcessMsg + "Server Return Code : 200", false);

                // The body is parsed only after a 200. A missing fbfriendsstatus key throws and
                // ends the task with arg1 = 5.
                JSONObject jsondata = new JSONObject(api.tertiaryClient.getBody2());

                JSONArray fbfriendsstatus = jsondata.getJSONArray("fbfriendsstatus");
                List<UserWithMileage> fbfriendscollection = new ArrayList<UserWithMileage>();
                // Every field is read with a throwing getter, so one missing or mistyped key in
                // any friend aborts the whole list rather than skipping that entry. An empty array
                // yields an empty list with arg1 = 1.
                for (int i = 0; i < fbfriendsstatus.length(); i++) {
                    UserWithMileage pauser = new UserWithMileage();
                    pauser.gid = fbfriendsstatus.getJSONObject(i).getString("gid");
                    pauser.name = fbfriendsstatus.getJSONObject(i).getString("name");
                    pauser.profileIconId = fbfriendsstatus.getJSONObject(i).getString("profile_icon_id");
                    pauser.thanksCount = fbfriendsstatus.getJSONObject(i).getInt("thankscount");
                    pauser.receivedThanksCount = fbfriendsstatus.getJSONObject(i).getInt("getthankscount");
                    pauser.speed = fbfriendsstatus.getJSONObject(i).getInt("speed");
                    // Both timestamps go through the shared UTC formatter on PapagoJNI. A string
                    // it cannot parse throws ParseException, which is reported as arg1 = 5.
                    pauser.createTime = PapagoJNI.sdf_timezone_utc.parse(fbfriendsstatus.getJSONObject(i).getString("createtime"));
                    pauser.lastUpdateTime = PapagoJNI.sdf_timezone_utc.parse(fbfriendsstatus.getJSONObject(i).getString("lastupdatetime"));
                    pauser.visibility = fbfriendsstatus.getJSONObject(i).getString("visible");
                    pauser.motd = fbfriendsstatus.getJSONObject(i).getString("motd");
                    pauser.lx = fbfriendsstatus.getJSONObject(i).getLong("lx");
                    pauser.ly = fbfriendsstatus.getJSONObject(i).getLong("ly");
                    pauser.snapLx = fbfriendsstatus.getJSONObject(i).getLong("snaplx");
                    pauser.snapLy = fbfriendsstatus.getJSONObject(i).getLong("snaply");
                    pauser.mileage = fbfriendsstatus.getJSONObject(i).getString("mileage");
                    // The friend's fbid is kept in the generic tag field.
                    pauser.tag = fbfriendsstatus.getJSONObject(i).getString("fbid");

                    // getString renders a nested object as its JSON text, so any present object
                    // passes this length test. An empty string marks a friend with no navigation
                    // status, and extras are then left untouched.
                    if (fbfriendsstatus.getJSONObject(i).getString("naviStatus").length() != 0) {
                        pauser.extras.label = fbfriendsstatus.getJSONObject(i).getJSONObject("naviStatus").getString("togetherCode");
                        // shareDest follows the same rule. Only when it is non-empty are the
                        // destination name, lx, ly and address and the eta copied, all as strings.
                        if (fbfriendsstatus.getJSONObject(i).getJSONObject("naviStatus").getString("shareDest").length() != 0) {
                            pauser.extras.placement.address.first = fbfriendsstatus.getJSONObject(i).getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("name");
                            pauser.extras.placement.address.second = fbfriendsstatus.getJSONObject(i).getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("lx");
                            pauser.extras.placement.address.third = fbfriendsstatus.getJSONObject(i).getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("ly");
                            pauser.extras.placement.address.fourth = fbfriendsstatus.getJSONObject(i).getJSONObject("naviStatus").getJSONObject("shareDest").getJSONObject("destination").getString("address");
                            pauser.extras.placement.description = fbfriendsstatus.getJSONObject(i).getJSONObject("naviStatus").getJSONObject("shareDest").getString("eta");
                        }
                    }

                    fbfriendscollection.add(pauser);
                }

                msg.arg1 = 1;
                // The list is handed over by reference in obj. The task keeps no copy of it.
                msg.obj = fbfriendscollection;
            } else {
                api.logMessage(strProcessMsg + "Server Return Code : " + String.valueOf(api.tertiaryClient.getResponseCode()), true);
                msg.arg1 = 2;
            }

        } catch (Exception e) {
            api.logMessage(strProcessMsg + "Exception : " + e.toString(), true);
            msg.arg1 = 5;
        } finally {
            // The first handler is notified before finishResult. If the list is empty or its first
            // entry is null, the result is not delivered.
            if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
                api.resultHandlers.get(0).sendMessage(msg);
            }
            api.finishResult();
        }
    }
}
