/*
 * Runs one Facebook SDK request for its caller and hands back the outcome as an activity result.
 * onCreate reads the integer "Command" extra. startCommand opens the active Session when it is not
 * open. executeCommand checks that the read and then the publish permissions are granted before it
 * sends a profile, friends, feed-post or relogin request. Login and permission screens report back
 * through onActivityResult, and an opened session calls executeCommand again through
 * SessionStatusListener, so the command field carries the request across those round trips.
 * finishWithResult reports errors.
 */
package tw.com.velrenia.ultima.api;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.nativeui.PPGBaseActivity;

public class Facebook_Function extends PPGBaseActivity
{
    /**
     * Holds the command code read from the intent, with -1 meaning none was given. It is
     * package-visible so that SessionStatusListener can run it again once the session opens.
     */
    int command = -1;
    /**
     * Set once onActivityResult sees a non-zero result code. After that, reloginAndFetchMe fetches
     * the profile instead of clearing the session again.
     */
    private boolean authorized = false;
    /**
     * ensurePermissions requests these two lists in order: the read list first, then the publish
     * list.
     */
    private final List<String> readPermissions = Arrays.asList("email", "user_friends"), publishPermissions = Arrays.asList("publish_actions");
    
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        Intent callerIntent = getIntent();
        if( callerIntent != null )
        {
            command = -1;
            // If the extra is absent, -1 is returned, which leads to the CommandNotFound error
            // below.
            command = callerIntent.getExtras().getInt("Command", -1);
            if(command != -1)
            {
                // A plain profile fetch is routed through the relogin path. For example, 5481
                // becomes 5484; reloginAndFetchMe sets it back to 5481, clears the token and logs
                // in, and after login the listener runs 5481, which calls fetchMe.
                if( command == 5481 )
                {
                    command = 5484;
                }
                startCommand();
            }
            else
            {
                finishWithResult( "CommandNotFound", 5480 );
            }
        }
        else
        {
            finishWithResult( "getIntent = null", 5480 );
        }
    }
    
    /*
     * Commands: 5481 : Me 5482 : Friends 5483 : Publish 5484 : Relogin
     * Results: 5480 : Error 5485 : Login Fail
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, meaning the login or permission screen
        // was dismissed. The cached token is cleared so the next attempt starts from a fresh
        // login, and the caller gets 5485.
        if( resultCode == 0 )
        {
            Session.getActiveSession().closeAndClearTokenInformation();
            finishWithResult( "onActivityResult get result code : 0 (User Not Allow)", 5485 );
        }
        else
        {
            authorized = true;
            // Any other code is passed to the session so that it can update its state, which may
            // open it and reach SessionStatusListener.
            Session.getActiveSession().onActivityResult( this, requestCode, resultCode, data );
        }
    }
    
    private List<String> getPermissions()
    {
        Session currentSession = Session.getActiveSession();
        // Returns the granted permission list, or null when there is no active session.
        return (  currentSession != null )&&(  currentSession != null )? currentSession.getPermissions(): null;
    }
    
    /**
     * Puts msg under "obj" in the intent that started this activity and returns that same intent
     * with backResult as the result code. The caller therefore gets back its own extras plus the
     * message.
     */
    void finishWithResult( String msg, int backResult )
    {
        Bundle conData = new Bundle();
        conData.putString( "obj", msg );
        getIntent().putExtras( conData );
        setResult( backResult, getIntent() );
        finish();
    }
    
    private void startCommand()
    {
        Session activeSession = Session.getActiveSession();
        // With no open session, login starts with the login UI allowed, and SessionStatusListener
        // runs the command once the session opens. Otherwise the command runs at once.
        if( activeSession == null || !activeSession.isOpened() )
        {
            Session.openActiveSession( this, true, new SessionStatusListener( this ) );
        }
        else
        {
            if( activeSession.isOpened())
            {
                executeCommand( command );
            }
        }
    }
    
    /**
     * Returns true only when every read and publish permission is granted. Otherwise it requests
     * the first missing group and returns false, so executeCommand does nothing for now and relies
     * on the session callback to call it again. A fresh login can therefore take two permission
     * round trips.
     */
    private Boolean ensurePermissions()
    {
        Session activeSession = Session.getActiveSession();
        Boolean tmp = false;
        
        if( !hasAllPermissions( readPermissions, getPermissions() ) )
        {
            activeSession.requestNewReadPermissions(new Session.NewPermissionsRequest( this, readPermissions));
        }
        else if( !hasAllPermissions( publishPermissions, getPermissions() ) )
        {
            activeSession.requestNewPublishPermissions(new Session.NewPermissionsRequest( this, publishPermissions));
        }
        else
        {
            tmp = true;
        }
        
        return tmp;
    }
    
    void executeCommand(int command)
    {
        if (ensurePermissions())
        {
            // Codes other than these four do nothing here.
            switch (command)
            {
                case 5481:
                {
                    fetchMe();
                    break;
                }
                case 5482:
                {
                    fetchFriends();
                    break;
                }
                case 5483:
                {
                    try
                    {
                        // The "para" extra must be a JSON object string; if it does not parse, the
                        // caller gets 5480 with a message.
                        publishFeed(new JSONObject(getIntent().getExtras().getString("para")));
                    } catch (JSONException e)
                    {
                        finishWithResult("Publish parameter error", 5480);
                    }
                    break;
                }
                case 5484:
                {
                    reloginAndFetchMe();
                    break;
                }
            }
        }
    }
    
    /**
     * Returns true when every entry of required appears in granted. An empty required list gives
     * true.
     */
    private boolean hasAllPermissions(Collection<String> required, Collection<String> granted)
    {
        for (String permission : required)
        {
            if (!granted.contains(permission))
            {
                return false;
            }
        }
        return true;
    }
    
    private void reloginAndFetchMe()
    {
        // The command is set before anything else so that, when the session reopens after login,
        // the listener runs a plain profile fetch instead of this relogin step again.
        command = 5481;
        if(authorized)
        {
            fetchMe();
        }
        else
        {
            // Without a completed login in this activity, the cached token is dropped and
            // startCommand opens a new session with the login UI.
            Session.getActiveSession().closeAndClearTokenInformation();
            startCommand();  
        }
    }
    
    private void fetchMe()
    {
        // The request runs asynchronously, and FacebookUserCallback receives the response.
        Request meRequest = Request.newMeRequest(Session.getActiveSession(), new FacebookUserCallback( this ));
        meRequest.executeAsync();
    }
    
    private void fetchFriends()
    {
        Request meRequest = Request.newMyFriendsRequest(Session.getActiveSession(), new FacebookFriendsCallback( this ));
        meRequest.executeAsync();
    }
    
    private void publishFeed(JSONObject dialog)
    {
        try {
            Bundle dialogPara = new Bundle();
            // Only keys present in the input are copied into the post parameters.
            if( dialog.opt( "name" ) != null )
                dialogPara.putString("name", dialog.getString("name"));
            if( dialog.opt( "caption" ) != null )
                dialogPara.putString("caption", dialog.getString("caption"));
            if( dialog.opt( "description" ) != null )
                dialogPara.putString("description", dialog.getString("description"));
            if( dialog.opt( "message" ) != null )
                dialogPara.putString("message", dialog.getString("message"));
        
            // The link is always this value (setting "ultima.feed.link"), whatever the input holds.
            dialogPara.putString("link", System.getProperty("ultima.feed.link", "http://www.navapp.example"));
                    
            FacebookGraphCallback tmp = new FacebookGraphCallback( this );
                    
            // Posts the collected fields to the me/feed Graph path as an HTTP POST on an async
            // task, and FacebookGraphCallback handles the reply.
            Request request = new Request(Session.getActiveSession(), "me/feed", dialogPara, HttpMethod.POST, tmp);
            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
        } catch (JSONException e)
        {
            // If reading a field fails, the caller gets 5480 with the exception text.
            finishWithResult("Publish parameter error : "+e.toString(), 5480);
        }
    }
}
