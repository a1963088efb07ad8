/*
 * Builds small JSON requests, each tagged with an integer "state" code for the operation, and
 * hands them with the caller's Handler to PapagoJNI.UCR through enqueueResult,
 * enqueueServerRequest or enqueueRequest. It also keeps shared static state on PapagoJNI: a
 * breadcrumb array, a GPS track array that starts a nearby-events request once it holds 20
 * entries, and the current navigation session object. It reads the cached recent-event lists back
 * into a caller's list. The radius and count fields belong to each instance and are sent only by
 * sendNearbyEvents.
 */
package tw.com.velrenia.ultima.api;

import android.graphics.Point;
import android.os.Handler;
import android.util.Log;

import com.pelnevan.PapagoJNI;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.ultima.model.PaEvent;
import tw.com.velrenia.ultima.model2.ReportDetail;
import tw.com.velrenia.ultima.model2.TimestampedEntry;

public class UltimaApi implements Serializable {

    /**
     * Off by default. While false, logMessage writes nothing, error messages included.
     */
    private boolean logEnabled;
    /**
     * Passed along with every queued request; no method here calls it directly.
     */
    private Handler handler;
    /**
     * Sent as "radius" by sendNearbyEvents. It starts at 10 and changes only through setRadius.
     */
    private int radius;
    /**
     * Sent as "count" by sendNearbyEvents. It starts at 100 and changes only through setCount.
     */
    private int count;

    public UltimaApi(Handler handler) {
        this.handler = handler;
        this.radius = 10;
        this.count = 100;
        this.logEnabled = false;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * Package-private. Writes under the tag "UltimaAPI" at error or debug level, chosen by
     * isError, but only while logging is enabled.
     */
    void logMessage(String message, boolean isError) {
        if (logEnabled) {
            if (isError) {
                Log.e("UltimaAPI", message);
            } else {
                Log.d("UltimaAPI", message);
            }
        }
    }

    /**
     * State 1. As in every sender here, a JSONException while building is only printed, so that
     * request is never queued and the caller is not told.
     */
    public void sendLogin(String gid, String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 1);
            jobj.put("gid", gid);
            jobj.put("token", token);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 2. pic_id travels under "profile_icon_id", and visible is sent as a string, not a
     * boolean.
     */
    public void sendProfileUpdate(String gid, String token, String pic_id, String visible, String motd) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 2);
            jobj.put("gid", gid);
            jobj.put("token", token);
            jobj.put("profile_icon_id", pic_id);
            jobj.put("visible", visible);
            jobj.put("motd", motd);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 3, with the same gid and token fields as sendLogin.
     */
    public void sendLogout(String gid, String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 3);
            jobj.put("gid", gid);
            jobj.put("token", token);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 4. The gid argument goes under the "token" key, not "gid", and the point's x and y are
     * sent as separate numbers. A null currentPos throws NullPointerException, which the
     * JSONException handler does not catch.
     */
    public void sendCheckIn(String gid, int current_count, Point currentPos) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 4);
            jobj.put("token", gid);
            jobj.put("count", current_count);
            jobj.put("pntx", currentPos.x);
            jobj.put("pnty", currentPos.y);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 5. Carries the raw point as pntx/pnty and the snapped point afterPnt as
     * snappntx/snappnty, filter under "type", and gid again under "token".
     */
    public void sendReport(String gid, Point pnt, Point afterPnt, String filter,
            String address, String direction, String city, String town, String pathid, int heading,
            String message) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 5);
            jobj.put("token", gid);
            jobj.put("pntx", pnt.x);
            jobj.put("pnty", pnt.y);
            jobj.put("snappntx", afterPnt.x);
            jobj.put("snappnty", afterPnt.y);
            jobj.put("type", filter);
            jobj.put("address", address);
            jobj.put("direction", direction);
            jobj.put("city", city);
            jobj.put("town", town);
            jobj.put("pathid", pathid);
            jobj.put("heading", heading);
            jobj.put("message", message);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 6. Only the local file path goes into the request, under "filePath", with pid sent as
     * "eventID".
     */
    public void sendEventPhoto(String token, String pid, String local_file_path) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 6);
            jobj.put("token", token);
            jobj.put("eventID", pid);
            jobj.put("filePath", local_file_path);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 7. action is passed through as a plain string with no check on its value.
     */
    public void sendEventAction(String gid, String eventID, String action) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 7);
            jobj.put("token", gid);
            jobj.put("eventID", eventID);
            jobj.put("action", action);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 8, the only sender routed to enqueueServerRequest. That method discards any query
     * still waiting behind the running one, so rapid calls collapse to the newest. The distance
     * and count arguments are sent instead of the instance's radius and count fields.
     */
    public void sendNearbyQuery(String gid, Point currentPos, int distance, int count) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 8);
            jobj.put("token", gid);
            jobj.put("pntx", currentPos.x);
            jobj.put("pnty", currentPos.y);
            jobj.put("radius", distance);
            jobj.put("count", count);
            PapagoJNI.UCR.enqueueServerRequest(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no arguments and sends the stored radius and count through enqueueRequest. That queue
     * caps its backlog at 21 entries by dropping the oldest waiting one.
     */
    public void sendNearbyEvents() {
        try {
            // Signed in means both PapagoJNI.Ultima_gid and Ultima_token are non-empty. A null
            // value here throws NullPointerException, which is not caught.
            if (PapagoJNI.Ultima_gid.length() != 0 && PapagoJNI.Ultima_token.length() != 0) {
                JSONObject jobj = new JSONObject();
                // The state 9 object carries no gid or token itself, only radius and count.
                jobj.put("state", 9);
                jobj.put("radius", radius);
                jobj.put("count", count);
                PapagoJNI.UCR.enqueueRequest(jobj, handler);
            } else {
                // no signed-in user: request with state 24 instead
                JSONObject jobj = new JSONObject();
                jobj.put("state", 24);
                jobj.put("radius", radius);
                jobj.put("count", count);
                PapagoJNI.UCR.enqueueRequest(jobj, handler);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No range check. The new value is sent from the next sendNearbyEvents call on, including the
     * calls that addGpsTrack triggers.
     */
    public void setRadius(int radius) {
        logMessage("Set radius: " + String.valueOf(radius), false);
        this.radius = radius;
    }

    public void setCount(int count) {
        logMessage("Set Count: " + String.valueOf(count), false);
        this.count = count;
    }

    /**
     * Appends to the shared PapagoJNI.Ultima_breadcrumbs array, mapping title to "type" and body
     * to "userbehavior". Nothing in this class trims that array.
     */
    public void addBreadcrumb(TimestampedEntry entry) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("type", entry.title);
            jobj.put("userbehavior", entry.body);
            jobj.put("timestamp", entry.timestamp);
            PapagoJNI.Ultima_breadcrumbs.put(jobj);
        } catch (JSONException e) {
            // no action
        }
    }

    /**
     * Appends one point to the shared PapagoJNI.Ultima_track array, with every value converted to
     * a string. The size check runs before the append: with 20 entries already present,
     * sendNearbyEvents is requested and the 21st entry is still added. This method never clears
     * the array, so each later call while it holds 20 or more requests again.
     */
    public void addGpsTrack(Point currentPos, Point afterPnt, boolean onBoarding,
                            int currentSpeed, int currentHeading) {
        logMessage("Add Gps Track Start", false);
        if (PapagoJNI.Ultima_track.length() >= 20) {
            logMessage("Add Gps Track Reach Limit", false);
            sendNearbyEvents();
        }
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("lx", String.valueOf(currentPos.x));
            jobj.put("ly", String.valueOf(currentPos.y));
            jobj.put("snaplx", String.valueOf(afterPnt.x));
            jobj.put("snaply", String.valueOf(afterPnt.y));
            jobj.put("ob", String.valueOf(onBoarding));
            jobj.put("speed", String.valueOf(currentSpeed));
            jobj.put("heading", String.valueOf(currentHeading));
            logMessage("Add Gps Track Put to ArrayList", false);
            PapagoJNI.Ultima_track.put(jobj);
        } catch (Exception ex) {
            logMessage("Add Gps Track Exception : " + ex.toString(), true);
        }
    }

    /**
     * Replaces PapagoJNI.Ultima_navisession with a new object built from rd. For origin and
     * destination, lx comes from count, ly from total, name from label and address from
     * description. A null rd throws in the log call before the try.
     */
    public void setNaviSession(ReportDetail rd) {
        logMessage("Set NaviSession: " + rd.toString(), false);
        try {
            PapagoJNI.Ultima_navisession = new JSONObject();
            PapagoJNI.Ultima_navisession.put("id", rd.title);
            {
                JSONObject jnut = new JSONObject();
                jnut.put("lx", rd.origin.count);
                jnut.put("ly", rd.origin.total);
                jnut.put("name", rd.origin.label);
                jnut.put("address", rd.origin.description);
                PapagoJNI.Ultima_navisession.put("source", jnut);
            }
            {
                JSONObject jnut = new JSONObject();
                jnut.put("lx", rd.destination.count);
                jnut.put("ly", rd.destination.total);
                jnut.put("name", rd.destination.label);
                jnut.put("address", rd.destination.description);
                PapagoJNI.Ultima_navisession.put("destination", jnut);
            }
            PapagoJNI.Ultima_navisession.put("setting", rd.note);
            {
                JSONObject jsd = new JSONObject();
                // The first address part doubles as a marker. "NoShareDest", in any letter case,
                // sends shareDest as an empty string. Otherwise shareDest holds the destination
                // (first as name, second and third as lx and ly, fourth as address) and
                // description as "eta".
                if (rd.placement.address.first.equalsIgnoreCase("NoShareDest") == true) {
                    PapagoJNI.Ultima_navisession.put("shareDest", "");
                } else {
                    {
                        JSONObject jnut = new JSONObject();
                        jnut.put("name", rd.placement.address.first);
                        jnut.put("lx", rd.placement.address.second);
                        jnut.put("ly", rd.placement.address.third);
                        jnut.put("address", rd.placement.address.fourth);
                        jsd.put("destination", jnut);
                    }
                    jsd.put("eta", rd.placement.description);
                    PapagoJNI.Ultima_navisession.put("shareDest", jsd);
                }
            }
        } catch (JSONException e) {
            // On a JSON failure the partly built session is discarded, leaving null just as
            // endNaviSession does.
            PapagoJNI.Ultima_navisession = null;
        }
    }

    public void endNaviSession() {
        logMessage("NaviSession End", false);
        PapagoJNI.Ultima_navisession = null;
    }

    /**
     * Appends the cached lists from PapagoJNI.Ultima_RecentlyPAEvents_Info to events without
     * clearing it first. Category 0 appends all seven lists in the order written. Each multiple of
     * 256 from 256 to 1792 picks one list, so 768 adds only recentEvents. Any other value leaves
     * events unchanged.
     */
    public void fillRecentEvents(ArrayList<PaEvent> events, int category) {
        switch (category) {
            case 0:
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents);
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents);
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents);
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents);
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents);
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents);
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents);
                break;
            case 256:
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents);
                break;
            case 512:
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents);
                break;
            case 768:
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents);
                break;
            case 1024:
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents);
                break;
            case 1280:
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents);
                break;
            case 1536:
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents);
                break;
            case 1792:
                events.addAll(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents);
                break;
        }
    }

    /**
     * State 10, carrying only the token.
     */
    public void sendToken(String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 10);
            jobj.put("token", token);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 11. page goes under "start" and size under "rows", both as strings, with no
     * arithmetic: page 2 with size 20 sends start "2" and rows "20".
     */
    public void fetchComments(String pid, String token, int page, int size) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 11);
            jobj.put("pid", pid);
            jobj.put("token", token);
            jobj.put("rows", String.valueOf(size));
            jobj.put("start", String.valueOf(page));
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 12. The message text is sent under the key "comments".
     */
    public void postComment(String pid, String token, String message) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 12);
            jobj.put("pid", pid);
            jobj.put("token", token);
            jobj.put("comments", message);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 13. Names the comment by both the event id pid and the comment id pcid.
     */
    public void deleteComment(String pid, String pcid, String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 13);
            jobj.put("pid", pid);
            jobj.put("pcid", pcid);
            jobj.put("token", token);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 14, with the same gid and token fields as sendLogin; only the code differs.
     */
    public void joinGroup(String gid, String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 14);
            jobj.put("gid", gid);
            jobj.put("token", token);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 15, with the same fields as joinGroup.
     */
    public void leaveGroup(String gid, String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 15);
            jobj.put("gid", gid);
            jobj.put("token", token);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 16. Unlike sendNearbyQuery, this goes through enqueueResult, uses lx and ly instead of
     * pntx and pnty, and sends every number as a string.
     */
    public void fetchNearbyEvents(String token, Point currentPos, int distance) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 16);
            jobj.put("token", token);
            jobj.put("lx", String.valueOf(currentPos.x));
            jobj.put("ly", String.valueOf(currentPos.y));
            jobj.put("radius", String.valueOf(distance));
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 17, carrying the event id under "pid".
     */
    public void reportEvent(String pid, String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 17);
            jobj.put("token", token);
            jobj.put("pid", pid);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 18. data is nested whole under the key "jobj" next to gid and token.
     */
    public void sendJsonRequest(String gid, String token, JSONObject data) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 18);
            jobj.put("gid", gid);
            jobj.put("token", token);
            jobj.put("jobj", data);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 20. The codes run out of method order: this method uses 20 and fetchGroupMembers uses
     * 19.
     */
    public void fetchGroupInfo(String gid, String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 20);
            jobj.put("gid", gid);
            jobj.put("token", token);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fetchGroupMembers(String gid, String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 19);
            jobj.put("gid", gid);
            jobj.put("token", token);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 21. gid is sent under "withGID" rather than "gid".
     */
    public void fetchEventsWithGid(String gid, String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 21);
            jobj.put("withGID", gid);
            jobj.put("token", token);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 22, carrying only the token.
     */
    public void fetchRecords(String token) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("state", 22);
            jobj.put("token", token);
            PapagoJNI.UCR.enqueueResult(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
