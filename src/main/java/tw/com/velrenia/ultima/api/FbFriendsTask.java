/*
 * Fetches the full friend list for the GID in the first queued request and builds one
 * UserWithMileage per entry of fbfriendsstatus. It delivers the list to the first result handler
 * under what = 14. The flow matches the online variant: parameters from api.resultQueue.get(0), a
 * GET through api.tertiaryClient, and api.finishResult() after the handler. arg1 is 1 with the
 * list in obj, 2 for a non-200 status, or 5 when parsing or the request throws.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.velrenia.ultima.model2.UserWithMileage;

class FbFriendsTask implements Runnable {
    FbFriendsTask(UltimaServerConnection api) {
        this.api = api;
    }

    final UltimaServerConnection api;

    @Override
    public void run() {
        String strProcessMsg = "GetPAUsersFriendsLoginWithFacebook";

        Message msg = new Message();
        msg.what = 14;
        try {
            api.logMessage(strProcessMsg + "Start", false);
            String uri = String.format("v20131201/pausers/%s/fbfriends?&appid=%s&token=%s",
                    api.resultQueue.get(0).getString("gid"),
                    PapagoJNI.appauth,
                    api.resultQueue.get(0).getString("token"));

            api.tertiaryClient.get(uri);

            if (api.tertiaryClient.getResponseCode() == 200) {
                api.logMessage(strProcessMsg + "Server Return Code : 200", false);

                // The response is read only after a 200. Without the fbfriendsstatus array, the
                // task ends with arg1 = 5.
                JSONObject jsondata = new JSONObject(api.tertiaryClient.getBody2());

                JSONArray fbfriendsstatus = jsondata.getJSONArray("fbfriendsstatus");
                List<UserWithMileage> fbfriendscollection = new ArrayList<UserWithMileage>();
                // Each getter throws on a missing or mistyped key, so one bad entry discards every
                // friend already parsed. Zero entries give an empty list and still count as
                // success.
                for (int i = 0; i < fbfriendsstatus.length(); i++) {
                    UserWithMileage pauser = new UserWithMileage();
                    pauser.gid = fbfriendsstatus.getJSONObject(i).getString("gid");
                    pauser.name = fbfriendsstatus.getJSONObject(i).getString("name");
                    pauser.profileIconId = fbfriendsstatus.getJSONObject(i).getString("profile_icon_id");
                    pauser.thanksCount = fbfriendsstatus.getJSONObject(i).getInt("thankscount");
                    pauser.receivedThanksCount = fbfriendsstatus.getJSONObject(i).getInt("getthankscount");
                    pauser.speed = fbfriendsstatus.getJSONObject(i).getInt("speed");
                    // createtime and lastupdatetime must match the shared UTC format on PapagoJNI,
                    // or ParseException ends the task with arg1 = 5.
                    pauser.createTime = PapagoJNI.sdf_timezone_utc.parse(fbfriendsstatus.getJSONObject(i).getString("createtime"));
                    pauser.lastUpdateTime = PapagoJNI.sdf_timezone_utc.parse(fbfriendsstatus.getJSONObject(i).getString("lastupdatetime"));
                    pauser.visibility = fbfriendsstatus.getJSONObject(i).getString("visible");
                    pauser.motd = fbfriendsstatus.getJSONObject(i).getString("motd");
                    pauser.lx = fbfriendsstatus.getJSONObject(i).getLong("lx");
                    pauser.ly = fbfriendsstatus.getJSONObject(i).getLong("ly");
                    pauser.snapLx = fbfriendsstatus.getJSONObject(i).getLong("snaplx");
                    pauser.snapLy = fbfriendsstatus.getJSONObject(i).getLong("snaply");
                    pauser.mileage = fbfriendsstatus.getJSONObject(i).getString("mileage");
                    // The fbid value is stored in tag rather than in a dedicated field.
                    pauser.tag = fbfriendsstatus.getJSONObject(i).getString("fbid");

                    // An object-valued naviStatus becomes non-empty JSON text under getString, so
                    // this test passes whenever it is an object. Only an empty string skips the
                    // navigation extras.
                    if (fbfriendsstatus.getJSONObject(i).getString("naviStatus").length() != 0) {
                        pauser.extras.label = fbfriendsstatus.getJSONObject(i).getJSONObject("naviStatus").getString("togetherCode");
                        // Destination name, lx, ly, address and eta are all copied as strings, and
                        // only when shareDest is non-empty.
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
                // obj holds the same list instance that was built here.
                msg.obj = fbfriendscollection;
            } else {
                api.logMessage(strProcessMsg + "Server Return Code : " + String.valueOf(api.tertiaryClient.getResponseCode()), true);
                msg.arg1 = 2;
            }

        } catch (Exception e) {
            api.logMessage(strProcessMsg + "Exception : " + e.toString(), true);
            msg.arg1 = 5;
        } finally {
            // Delivery needs at least one handler and a non-null first entry. Otherwise the
            // message is dropped, and finishResult still runs.
            if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
                api.resultHandlers.get(0).sendMessage(msg);
            }
            api.finishResult();
        }
    }
}
