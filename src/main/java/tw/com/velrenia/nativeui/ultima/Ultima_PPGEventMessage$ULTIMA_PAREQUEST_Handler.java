package tw.com.velrenia.nativeui.ultima;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created in onCreate on the main thread, so handleMessage runs on the UI thread. msg.what picks
 * the request, arg1 == 1 marks success, and obj carries the JSON reply for case 7.
 */
public final class Ultima_PPGEventMessage$ULTIMA_PAREQUEST_Handler extends Handler {
  final Ultima_PPGEventMessage activity;
  public Ultima_PPGEventMessage$ULTIMA_PAREQUEST_Handler(Ultima_PPGEventMessage ppgActivity) {
    activity = ppgActivity;
  }
  
  @Override
  public void handleMessage(Message msg) {
    switch (msg.what)
    {
    default: 
      break;
    // comments loaded
    case 7: 
      // Cleared before parsing, so a failed reply shows an empty list rather than stale comments.
      activity.arrayListMessage.clear();
      if (msg.arg1 == 1) {
        // A JSONException stops parsing at the bad entry. Comments parsed before it are kept.
        try {
          // Expected shape: data.comments[], each entry with posterProfile.gid,
          // posterProfile.goose.fullname, content, postTime and id.
          JSONArray comments = ((JSONObject)msg.obj).getJSONObject("data").getJSONArray("comments");
          for (int i = 0; i < comments.length(); i++) {
            JSONObject posterProfile = ((JSONObject)comments.get(i)).getJSONObject("posterProfile");
		    JSONObject commenterName=posterProfile.getJSONObject("goose");
		    String GID=posterProfile.getString("gid");

		    String Reporter=commenterName.getString("fullname");
		    String Message=((JSONObject)comments.get(i)).getString("content");
		    String LeftTime=((JSONObject)comments.get(i)).getString("postTime");
		    String CommentID=((JSONObject)comments.get(i)).getString("id");
          	Ultima_PPGEventMessage$MessageText messageText=new Ultima_PPGEventMessage$MessageText(activity,GID,Reporter,Message,LeftTime,CommentID);
	        activity.arrayListMessage.add(messageText);
          }
        }catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // Runs on failure too, so the list and count are refreshed and the spinner is closed.
      activity.getdata();
      activity.showProgressDialog(false, "");
      break;
    // comment posted
    case 8: 
      if (msg.arg1 == 1)
      {
        ((EditText)activity.findViewById(R.id.Ultima_MessageText)).setText("");
        // The spinner is shown again for the refetch, and case 7 closes it. The toast duration
        // value 1 equals LENGTH_LONG.
        activity.showProgressDialog(true, activity.getString(R.string.ids_native_wait_loading));
        activity.API.fetchComments(activity.UpdateEventID, PapagoJNI.Ultima_token, 0, 60);
        Toast.makeText(activity, activity.getString(R.string.ids_string_ultima_message_send_ok), 1).show();
        // raise the cached comment count of this event in the first list that holds it
        boolean find = false;
        // commentscount is stored as a decimal string; a non-numeric value throws
        // NumberFormatException here. The groups are searched first to seventh.
        for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.size(); i++) {
          if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).paeventid))
          {
            int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).commentscount).intValue();
            commentscount++;
            PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).commentscount = String.valueOf(commentscount);
            find = true;
            break;
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).commentscount).intValue();
              commentscount++;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).commentscount = String.valueOf(commentscount);
              break;
            }
          }
        }
        break;
      }
      // Reached whenever arg1 is not 1. Every failed post is reported with the not-logged-in
      // message.
      Toast.makeText(activity, activity.getString(R.string.ids_string_ultima_nologin), 1).show();
      break;
    // comment deleted
    case 9: 
      if (msg.arg1 == 1)
      {
        // The refetch shows no spinner; case 7 still calls showProgressDialog(false), which only
        // dismisses a dialog if one is open.
        activity.API.fetchComments(activity.UpdateEventID, PapagoJNI.Ultima_token, 0, 60);
        // lower the cached comment count of this event in the first list that holds it
        boolean find = false;
        // Same search order as case 8, but it subtracts one. The count string must be numeric.
        for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.size(); i++) {
          if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).paeventid))
          {
            int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).commentscount).intValue();
            commentscount--;
            PapagoJNI.Ultima_RecentlyPAEvents_Info.nearbyEvents.get(i).commentscount = String.valueOf(commentscount);
            find = true;
            break;
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.followedEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.recentEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.popularEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.hiddenEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.archivedEvents.get(i).commentscount = String.valueOf(commentscount);
              find = true;
              break;
            }
          }
        }
        if (!find) {
          for (int i = 0; i < PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.size(); i++) {
            if (activity.m_drawobj.paeventid.equalsIgnoreCase(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).paeventid))
            {
              int commentscount = Integer.valueOf(PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).commentscount).intValue();
              commentscount--;
              PapagoJNI.Ultima_RecentlyPAEvents_Info.reportedEvents.get(i).commentscount = String.valueOf(commentscount);
              break;
            }
          }
        }
        break;
      }
      // Every failed delete is reported with the not-logged-in message.
      Toast.makeText(activity, activity.getString(R.string.ids_string_ultima_nologin), 1).show();
      break;
    }
  }
}
