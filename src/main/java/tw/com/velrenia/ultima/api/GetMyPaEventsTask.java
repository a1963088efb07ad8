/*
 * Retrieves the events belonging to the GID in the first queued request and converts each entry of
 * the paevents array into a PaEvent. It sends the list to the first result handler with what = 2.
 * Outcome goes in arg1: 1 with the list in obj, 2 for a non-200 status, 5 on any exception.
 * api.finishResult() is called last on every path.
 */
package tw.com.velrenia.ultima.api;

import android.os.Message;

import com.pelnevan.PapagoJNI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.velrenia.ultima.model.PaEvent;

class GetMyPaEventsTask implements Runnable {
    GetMyPaEventsTask(UltimaServerConnection api) {
        this.api = api;
    }

    final UltimaServerConnection api;

    @Override
    public void run() {
        String strProcessMsg = "getMyPAEvents";

        Message msg = new Message();
        msg.what = 2;
        try {
            api.logMessage(strProcessMsg + "Start", false);
            String uri = String.format("v20130719/pausers/%s/paevents?token=%s&appid=%s",
                    api.resultQueue.get(0).getString("gid"),
                    api.resultQueue.get(0).getString("token"),
                    PapagoJNI.appauth);

            api.tertiaryClient.get(uri);

            if (api.tertiaryClient.getResponseCode() == 200) {
                api.logMessage("getMyPAEvents Server Return Code : 200", false);
                JSONObject jsondata = new JSONObject(api.tertiaryClient.getBody2());
                List<PaEvent> events = new ArrayList<PaEvent>();
                JSONArray paevents = jsondata.getJSONArray("paevents");
                // All fields except commentscount use throwing getters, so a single incomplete
                // event fails the whole call with arg1 = 5. An empty array gives an empty list.
                for (int i = 0; i < paevents.length(); i++) {
                    PaEvent event = new PaEvent();
                    event.paeventid = paevents.getJSONObject(i).getString("id");
                    event.type = paevents.getJSONObject(i).getString("type");
                    event.lx = paevents.getJSONObject(i).getLong("lx");
                    event.ly = paevents.getJSONObject(i).getLong("ly");
                    event.snaplx = paevents.getJSONObject(i).getLong("snaplx");
                    event.snaply = paevents.getJSONObject(i).getLong("snaply");
                    event.photo_url = paevents.getJSONObject(i).getString("photo_url");
                    event.city = paevents.getJSONObject(i).getString("city");
                    event.town = paevents.getJSONObject(i).getString("town");
                    event.address = paevents.getJSONObject(i).getString("address");
                    event.pathid = paevents.getJSONObject(i).getString("pathid");
                    event.direction = paevents.getJSONObject(i).getString("direction");
                    event.heading = paevents.getJSONObject(i).getString("heading");
                    // getthankscount is kept as text. getString converts a numeric JSON value to
                    // its string form.
                    event.getthankscount = paevents.getJSONObject(i).getString("getthankscount");
                    event.message = paevents.getJSONObject(i).getString("message");
                    event.reporterid = paevents.getJSONObject(i).getString("reporterid");
                    event.reportername = paevents.getJSONObject(i).getString("reportername");
                    // createdAt is parsed with the shared UTC formatter on PapagoJNI. An
                    // unparseable value throws ParseException.
                    event.createtime = PapagoJNI.sdf_timezone_utc.parse(paevents.getJSONObject(i).getString("createdAt"));
                    // optString returns an empty string when commentscount is absent. It is the
                    // one field that may be missing without failing the parse.
                    event.commentscount = paevents.getJSONObject(i).optString("commentscount");
                    events.add(event);
                }
                // The whole response is logged only after every event is parsed, so nothing is
                // logged here when parsing throws.
                api.logMessage(strProcessMsg + "Get Info : " + jsondata.toString(), false);
                msg.arg1 = 1;
                msg.obj = events;
            } else {
                api.logMessage(strProcessMsg + "Server Return Code : " + String.valueOf(api.tertiaryClient.getResponseCode()), true);
                msg.arg1 = 2;
            }

        } catch (Exception e) {
            api.logMessage(strProcessMsg + "Exception : " + e.toString(), true);
            msg.arg1 = 5;
        } finally {
            // Without braces, only sendMessage is conditional. finishResult runs whether or not a
            // handler exists.
            if (api.resultHandlers.size() > 0 && api.resultHandlers.get(0) != null)
                api.resultHandlers.get(0).sendMessage(msg);
            api.finishResult();
        }
    }
}
