/*
 * Loads recent events around a point and files them by category into the shared static
 * PapagoJNI.Ultima_RecentlyPAEvents_Info, then sends that object to the first result handler with
 * what = 4. The request's state picks the endpoint. On HTTP 200, totalcount and the seven category
 * arrays under classdata are copied in, and each list's size is stored in a matching counter
 * field. arg1 is 1 on success, 2 on a non-200 status, 5 on an exception, and api.finishResult()
 * runs last.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONArray;
import org.json.JSONObject;

class RetrieveRecentPaEventsTask implements Runnable {
    RetrieveRecentPaEventsTask(UltimaServerConnection api) {
        this.api = api;
    }

    final UltimaServerConnection api;

    @Override
    public void run() {
        String strProcessMsg = "RetrieveRecentlyPAEvents";
        String uri;
        Message msg = new Message();
        msg.what = 4;
        try {
            api.logMessage(strProcessMsg + "Start", false);
            // state 4 sends the token, state 23 asks without one; other states send no request
            if (api.resultQueue.get(0).getInt("state") == 4) {
                // count, pntx and pnty are read with getInt and formatted with %d, so they must be
                // integers in the queued request. pntx and pnty are sent as lx and ly.
                uri = String.format("v20131028/paevents/recently?token=%s&count=%d&appid=%s&lx=%d&ly=%d",
                        api.resultQueue.get(0).getString("token"),
                        api.resultQueue.get(0).getInt("count"),
                        PapagoJNI.appauth,
                        api.resultQueue.get(0).getInt("pntx"),
                        api.resultQueue.get(0).getInt("pnty"));
                api.tertiaryClient.get(uri);
            } else if (api.resultQueue.get(0).getInt("state") == 23) {
                // This branch uses a different dated path, and its query has no token.
                uri = String.format("v20140310/paevents/recently?count=%d&appid=%s&lx=%d&ly=%d",
                        api.resultQueue.get(0).getInt("count"),
                        PapagoJNI.appauth,
                        api.resultQueue.get(0).getInt("pntx"),
                        api.resultQueue.get(0).getInt("pnty"));
                api.tertiaryClient.get(uri);
            }

            if (api.tertiaryClient.getResponseCode() == 200) {
                api.logMessage(strProcessMsg + "Server Return Code : 200", false);

                JSONObject jsondata = new JSONObject(api.tertiaryClient.getBody2());

                // totalcount is stored in priorityCount before the arrays are parsed, so it keeps
                // the new value even if a later step throws.
                int totalcount = jsondata.getInt("totalcount");
                PapagoJNI.Ultima_RecentlyPAEvents_Info.priorityCount = totalcount;
                JSONObject classdata = jsondata.getJSONObject("classdata");
                // getJSONArray throws on a missing or non-array key, so all seven category keys
                // must be present as arrays, or the task ends with arg1 = 5.
                JSONArray jamdata = classdata.getJSONArray("jam");
                if (jamdata != null) {
                    // Category arrays go to differently named lists: jam to nearbyEvents, accident
                    // to followedEvents, hazard to recentEvents, police to popularEvents, camera
                    // to hiddenEvents, restaurant to archivedEvents, chat to reportedEvents.
                    api.parseEvents(jamdata, PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents);
                }
                JSONArray accidentdata = classdata.getJSONArray("accident");
                if (accidentdata != null) {
                    api.parseEvents(accidentdata, PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents);
                }
                JSONArray hazarddata = classdata.getJSONArray("hazard");
                if (hazarddata != null) {
                    api.parseEvents(hazarddata, PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents);
                }
                JSONArray policedata = classdata.getJSONArray("police");
                if (policedata != null) {
                    api.parseEvents(policedata, PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents);
                }
                JSONArray cameradata = classdata.getJSONArray("camera");
                if (cameradata != null) {
                    api.parseEvents(cameradata, PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents);
                }
                JSONArray restaurantdata = classdata.getJSONArray("restaurant");
                if (restaurantdata != null) {
                    api.parseEvents(restaurantdata, PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents);
                }
                JSONArray chatdata = classdata.getJSONArray("chat");
                if (chatdata != null) {
                    api.parseEvents(chatdata, PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents);
                }


                // Each counter takes the size of one list in the order of that mapping. For
                // example, rank takes nearbyEvents.size(), and limit takes reportedEvents.size(),
                // after parsing.
                PapagoJNI.Ultima_RecentlyPAEvents_Info.rank = PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.size();
                PapagoJNI.Ultima_RecentlyPAEvents_Info.level = PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.size();
                PapagoJNI.Ultima_RecentlyPAEvents_Info.score = PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.size();
                PapagoJNI.Ultima_RecentlyPAEvents_Info.weight = PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.size();
                PapagoJNI.Ultima_RecentlyPAEvents_Info.sequence = PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.size();
                PapagoJNI.Ultima_RecentlyPAEvents_Info.index = PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.size();
                PapagoJNI.Ultima_RecentlyPAEvents_Info.limit = PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.size();

                api.logMessage(strProcessMsg + "Get Info : " + jsondata.toString(), false);
                msg.arg1 = 1;
                // obj is the shared static object itself, not a snapshot. The handler sees any
                // later change made to it.
                msg.obj = PapagoJNI.Ultima_RecentlyPAEvents_Info;
            } else {
                api.logMessage(strProcessMsg + "Server Return Code : " + String.valueOf(api.tertiaryClient.getResponseCode()), true);
                msg.arg1 = 2;
            }

        } catch (Exception e) {
            api.logMessage(strProcessMsg + "Exception : " + e.toString(), true);
            msg.arg1 = 5;
        } finally {
            // The handler is notified before finishResult. With no handler, or a null first entry,
            // nothing is delivered.
            if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null) {
                api.resultHandlers.get(0).sendMessage(msg);
            }
            api.finishResult();
        }
    }
}
