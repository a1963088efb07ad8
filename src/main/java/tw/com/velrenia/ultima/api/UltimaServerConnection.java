/*
 * Runs three separate work queues (requests, server queries and results), each served by at most
 * one background thread at a time. Enqueue methods append under the object's lock and call a start
 * method. The start method sets that queue's busy flag and launches a minimum-priority thread
 * running a task object built once for this connection. The head entry stays in its list while the
 * task runs, and the matching finish method removes it, clears the flag and starts the next. The
 * result queue also keeps a parallel list of Handlers and picks its task from the head entry's
 * "state" code.
 */
package tw.com.velrenia.ultima.api;

import android.os.Handler;
import android.util.Log;

import com.account.contract.AppUris;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.velrenia.net.RestClient;
import tw.com.velrenia.ultima.model.PaEvent;

public class UltimaServerConnection {

    private boolean debugEnabled;
    ArrayList<JSONObject> requestQueue;
    ArrayList<JSONObject> serverQueue;
    /**
     * Kept index-aligned with serverQueue: every add and removal changes both lists in the same
     * synchronized method.
     */
    ArrayList<Handler> serverHandlers;
    ArrayList<JSONObject> resultQueue;
    /**
     * Index-aligned with resultQueue. It also has its own lock because removeHandler does not take
     * the object's lock.
     */
    ArrayList<Handler> resultHandlers;
    RestClient mainClient, secondaryClient, tertiaryClient;
    /**
     * The busy flags are read and set only with the object's lock held, because the private start
     * methods are reached only from synchronized methods.
     */
    private boolean requestBusy;
    private boolean serverBusy;
    private boolean resultBusy;
    private final String versionA = "v20130719";
    private final String versionB = "v20131028";
    private final String versionC = "v20131201";
    private final String versionD = "v20140310";

    /**
     * Builds three clients with the same server URL, timeout and User-Agent. If anything in the
     * try throws, the failure is logged and any client not yet built stays null.
     */
    public UltimaServerConnection(boolean debugEnabled) {
        this.requestQueue = new ArrayList<JSONObject>();
        this.serverQueue = new ArrayList<JSONObject>();
        this.serverHandlers = new ArrayList<Handler>();
        this.resultQueue = new ArrayList<JSONObject>();
        this.resultHandlers = new ArrayList<Handler>();
        this.requestBusy = false;
        this.serverBusy = false;
        this.resultBusy = false;
        this.debugEnabled = debugEnabled;
        try {
            String uagent = PapagoJNI.GetUserAgent(Papago.getAppContext(), "Ultima");
            String stfs_url = AppUris.getServerUrl(Papago.getAppContext());

            mainClient = new RestClient(Papago.getAppContext());
            mainClient.setUrl(stfs_url);
            mainClient.setTimeout(35);
            mainClient.addHeader("User-Agent", uagent);

            secondaryClient = new RestClient(Papago.getAppContext());
            secondaryClient.setUrl(stfs_url);
            secondaryClient.setTimeout(35);
            secondaryClient.addHeader("User-Agent", uagent);

            tertiaryClient = new RestClient(Papago.getAppContext());
            tertiaryClient.setUrl(stfs_url);
            tertiaryClient.setTimeout(35);
            tertiaryClient.addHeader("User-Agent", uagent);
        } catch (Exception ex) {
            logMessage("Ultima_ConnectServer_Request Exception : " + ex.toString(), true);
        }
    }

    /**
     * Matches handlers by comparing their toString() text with hId. Each match is set to null
     * rather than removed, so resultHandlers keeps the same length and index order as resultQueue.
     */
    public void removeHandler(String hId) {
        synchronized (resultHandlers) {
            for (int s = 0; s < resultHandlers.size(); s++) {
                if ((resultHandlers.size() > 0) && (resultHandlers.get(s) != null)) {
                    if (resultHandlers.get(s).toString().equals(hId)) {
                        resultHandlers.set(s, null);
                    }
                }
            }
        }
    }


    /**
     * Unlike UltimaApi's logMessage, errors are always written; only debug messages depend on
     * debugEnabled.
     */
    void logMessage(String message, boolean isError) {
        if (isError) {
            Log.e("UltimaAPI_ServerConnection", message);
        } else {
            if (debugEnabled) {
                Log.d("UltimaAPI_ServerConnection", message);
            }
        }
    }

    public synchronized void enqueueRequest(final JSONObject json, final Handler handler) {
        // the head of the queue may be in progress, so the oldest waiting entry is dropped
        if (requestQueue.size() > 20) {
            // Removing index 1 keeps the head. With 21 entries queued, one waiting entry is
            // dropped before the add, so the list never grows past 21.
            requestQueue.remove(1);
        }
        requestQueue.add(json);
        startRequestQueue();
    }

    /**
     * Unlike the request queue, no waiting entry survives: busy with [A, B], adding C clears B and
     * gives [A, C]. When idle, both lists are emptied and C becomes the head.
     */
    public synchronized void enqueueServerRequest(final JSONObject json, final Handler handler) {
        // while a task runs, its head entry stays in the list until finishServer removes it
        int keep = serverBusy ? 1 : 0;
        serverQueue.subList(Math.min(keep, serverQueue.size()), serverQueue.size()).clear();
        serverHandlers.subList(Math.min(keep, serverHandlers.size()), serverHandlers.size()).clear();
        serverQueue.add(json);
        serverHandlers.add(handler);
        startServerQueue();
    }

    /**
     * Never drops entries, so the result queue can grow without limit while its thread works.
     */
    public synchronized void enqueueResult(final JSONObject json, final Handler handler) {
        resultQueue.add(json);
        synchronized (resultHandlers) {
            resultHandlers.add(handler);
        }
        startResultQueue();
    }

    /**
     * The caller must hold the object's lock, since the check and set of requestBusy are not
     * atomic on their own.
     */
    private void startRequestQueue() {
        if (!requestBusy) {
            requestBusy = true;
            Thread t = new Thread(requestQueueTask);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
    }

    /**
     * Expects a non-empty queue: remove(0) on an empty list throws IndexOutOfBoundsException.
     */
    final synchronized void finishRequest() {
        requestQueue.remove(0);
        requestBusy = false;
        if (requestQueue.size() != 0) {
            startRequestQueue();
        }
    }

    private void startServerQueue() {
        if (!serverBusy) {
            serverBusy = true;
            Thread t = new Thread(serverQueueTask);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
    }

    /**
     * Removes the head from both server lists together, so a query and its handler never come
     * apart.
     */
    final synchronized void finishServer() {
        serverQueue.remove(0);
        serverHandlers.remove(0);
        serverBusy = false;
        if (serverQueue.size() != 0) {
            startServerQueue();
        }
    }

    private void startResultQueue() {
        if (!resultBusy) {
            resultBusy = true;
            Thread t = null;
            try {
                // Dispatch reads only the head entry. States 4 and 23 share one task object, and a
                // state with no case here starts no thread.
                switch (resultQueue.get(0).getInt("state")) {
                    case 1:
                        t = new Thread(loginTask);
                        break;
                    case 2:
                        t = new Thread(setStateTwoTask);
                        break;
                    case 3:
                        t = new Thread(setStateThreeTask);
                        break;
                    case 4:
                        t = new Thread(setStateFourTask);
                        break;
                    case 23:
                        t = new Thread(setStateFourTask);
                        break;
                    case 5:
                        t = new Thread(setStateFiveTask);
                        break;
                    case 6:
                        t = new Thread(setStateSixTask);
                        break;
                    case 7:
                        t = new Thread(setStateSevenTask);
                        break;
                    case 10:
                        t = new Thread(stateTenTask);
                        break;
                    case 11:
                        t = new Thread(stateElevenTask);
                        break;
                    case 12:
                        t = new Thread(stateTwelveTask);
                        break;
                    case 13:
                        t = new Thread(stateThirteenTask);
                        break;
                    case 14:
                        t = new Thread(stateFourteenTask);
                        break;
                    case 15:
                        t = new Thread(stateFifteenTask);
                        break;
                    case 16:
                        t = new Thread(stateSixteenTask);
                        break;
                    case 17:
                        t = new Thread(stateSeventeenTask);
                        break;
                    case 18:
                        t = new Thread(stateEighteenTask);
                        break;
                    case 20:
                        t = new Thread(stateTwentyTask);
                        break;
                    case 19:
                        t = new Thread(stateNineteenTask);
                        break;
                    case 21:
                        t = new Thread(stateTwentyOneTask);
                        break;
                    case 22:
                        t = new Thread(stateTwentyTwoTask);
                        break;
                }
                if (t != null) {
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.start();
                }
            } catch (Exception ex) {
                logMessage("doExecuteQueue_Base Exception : " + ex.toString(), true);
            }
        }
    }

    /**
     * Removes the head request and its handler slot together, keeping the lists aligned, then
     * starts the next entry if any remain. It and enqueueResult hold the same lock, so a request
     * added while the head finishes is neither lost nor left unstarted.
     */
    final synchronized void finishResult() {
        resultQueue.remove(0);
        synchronized (resultHandlers) {
            if (resultHandlers.size() > 0)
                resultHandlers.remove(0);
        }
        resultBusy = false;
        if (resultQueue.size() != 0) {
            startResultQueue();
        }
    }

    /**
     * Replaces the contents of aevents with events parsed from arr. Every key but commentscount is
     * required: a missing key or an unparseable createtime stops the loop and is logged, and
     * aevents keeps only the events parsed before it. optString turns a missing commentscount into
     * an empty string.
     */
    void parseEvents(JSONArray arr, ArrayList<PaEvent> aevents) {
        try {
            aevents.clear();
            for (int t = 0; t < arr.length(); t++) {
                PaEvent event = new PaEvent();
                event.paeventid = arr.getJSONObject(t).getString("paeventid");
                event.type = arr.getJSONObject(t).getString("type");
                event.lx = arr.getJSONObject(t).getLong("lx");
                event.ly = arr.getJSONObject(t).getLong("ly");
                event.snaplx = arr.getJSONObject(t).getLong("snaplx");
                event.snaply = arr.getJSONObject(t).getLong("snaply");
                event.photo_url = arr.getJSONObject(t).getString("photo_url");
                event.city = arr.getJSONObject(t).getString("city");
                event.town = arr.getJSONObject(t).getString("town");
                event.address = arr.getJSONObject(t).getString("address");
                event.pathid = arr.getJSONObject(t).getString("pathid");
                event.direction = arr.getJSONObject(t).getString("direction");
                event.heading = arr.getJSONObject(t).getString("heading");
                event.getthankscount = arr.getJSONObject(t).getString("getthankscount");
                event.message = arr.getJSONObject(t).getString("message");
                event.reporterid = arr.getJSONObject(t).getString("reporterid");
                event.reportername = arr.getJSONObject(t).getString("reportername");
                event.createtime = PapagoJNI.sdf_timezone_utc.parse(arr.getJSONObject(t).getString("createtime"));
                event.commentscount = arr.getJSONObject(t).optString("commentscount");

                aevents.add(event);
            }
        } catch (Exception ex) {
            logMessage("DoPAEventsArrayCopy Exception : " + ex.toString(), true);
        }
    }

    /**
     * Each task object is built once per connection and started again for every entry that reaches
     * it. A new thread is launched only when its queue's busy flag is clear.
     */
    private Runnable loginTask = new PaUserInfoTask(this);
    private Runnable setStateTwoTask = new UpdatePaUserInfoTask(this);
    private Runnable setStateThreeTask = new GetMyPaEventsTask(this);
    private Runnable setStateFourTask = new RetrieveRecentPaEventsTask(this);
    private Runnable setStateFiveTask = new PostPaEventTask(this);
    private Runnable setStateSixTask = new UploadPaEventPhotoTask(this);
    private Runnable setStateSevenTask = new UpdateEventTask(this);
    /**
     * These two are the only tasks for their queues, so the request and server queues never read
     * the state code.
     */
    private Runnable serverQueueTask = new PanModePaLocationTask(this);
    private Runnable requestQueueTask = new LocationUpdateRunnable(this);
    private Runnable stateTenTask = new WelcomeMessageTask(this);
    private Runnable stateElevenTask = new PaEventCommentsTask(this);
    private Runnable stateTwelveTask = new PostCommentTask(this);
    private Runnable stateThirteenTask = new DeleteCommentTask(this);
    private Runnable stateFourteenTask = new PaUserNotificationsTask(this);
    private Runnable stateFifteenTask = new CheckNotificationTask(this);
    private Runnable stateSixteenTask = new NearbyRestaurantsTask(this);
    private Runnable stateSeventeenTask = new PaEventTask(this);
    private Runnable stateEighteenTask = new UpdateFacebookFriendsTask(this);
    private Runnable stateTwentyTask = new FbFriendsOnlineTask(this);
    private Runnable stateNineteenTask = new FbFriendsTask(this);
    private Runnable stateTwentyOneTask = new BeTogetherTask(this);
    private Runnable stateTwentyTwoTask = new BeAloneTask(this);
}
