/*
 * Runs the main activity of a navigation app. On creation it checks that a companion services
 * package, version 26 or later, is installed, loads the native "papago" library and locates map
 * storage. It then either starts the native engine through PapagoJNI directly (SDK below ECLAIR)
 * or starts an IMap worker on a background HandlerThread and posts INIT_REQ and download requests
 * to it. Much state is static and shared with handlers, listeners and native callbacks: dialogId,
 * dialogMessage, dialogMaxLen and pendingAction are written by showInput, updateInput and the
 * error paths, and read by dispatchPendingDialog and onCreateDialog. Account and login state lives
 * in AccountManager accounts and in content provider rows reached through AppUris, stored as JSON.
 * The lifecycle methods pause, restart and tear down the native engine, the IMap thread and the
 * database in a fixed order.
 */
package com.ixretix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import json.codec.core.JsonMapper;
import json.codec.core.adapter.ClassTypeAdapter;

import com.account.contract.AppUris;
import com.prilaren.audio.PlayStreamAudio;
import com.pelnevan.BitmapView;
import com.pelnevan.PapagoJNI;
import com.ixretix.config.AppConfig;
import com.ixretix.letspapago.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tw.com.velrenia.data.FacebookPropertiesData;
import tw.com.velrenia.data.PpgmAccountInfoData;
import tw.com.velrenia.data.ProfileSummaryData;
import tw.com.velrenia.data.ultima.v20131201.UPAUSERS;
import tw.com.velrenia.util.Logger;
import tw.com.velrenia.net.RestClient;
import tw.com.velrenia.nativeui.HomeKeyWatch;
import tw.com.velrenia.nativeui.ProxyLaunchGoLifeAccountAuthenticaotrActivity;
import tw.com.velrenia.nativeui.Utility;
import tw.com.velrenia.poi.PlaceItem;
import tw.com.velrenia.storage.FileConstants;
import tw.com.velrenia.storage.StorageLocator;
import tw.com.velrenia.storage.StorageSpaceLocator;
import tw.com.velrenia.ultima.model2.UserWithMileage;
import tw.com.velrenia.papago.DownloadRequest;
import tw.com.velrenia.papago.EngineeringModeDialog;
import tw.com.velrenia.papago.IMap;
import tw.com.velrenia.papago.IMapStateHandler;
import tw.com.velrenia.papago.ImapMessageType;
import tw.com.velrenia.papago.ImapTaskType;
import tw.com.velrenia.papago.NetworkType;
import tw.com.velrenia.papago.PapagoLifeDbHelper;
import tw.com.velrenia.papago.PendingIndication;
import tw.com.velrenia.papago.VersionRangeException;

/**
 * Entry activity for the PAPAGO! application.
 */
public class Papago extends Activity {
    /**
     * Opened writable by startIMap or startIMapAlt through PapagoLifeDbHelper and handed to IMap.
     * It is closed by onActivityResult for request 1 and by onDestroy when the activity finishes.
     * Being static, it outlives a single activity instance.
     */
    private static SQLiteDatabase database = null;
    /**
     * Shared selector set by showInput, updateInput, startNavigation, downloadFile and
     * openStreetView. The values 8 and 10 are input states, not dialog ids: dispatchPendingDialog
     * skips showDialog for them, and updateInputVisibility shows the edit box only for 8.
     */
    static int dialogId = 0;
    static float refreshRate = 0.0f;
    public static int screenWidth = 0;
    /**
     * Set to 1 by showInput. dispatchPendingDialog acts only when it is 1 and resets it to 0 on
     * every call.
     */
    static int pendingAction = 0;
    static int pixelFormat = 0;
    private FrameLayout paneLayout;
    public static Context context = null;
    /**
     * Length limit that showInput and updateInput turn into an InputFilter. The dialog paths also
     * set it to 32 next to their dialog ids.
     */
    private static int dialogMaxLen = 15;
    static boolean mapInitDone = false;
    public static int mode = 1;
    public static int screenHeight = 0;
    /**
     * The cast binds before the modulo, so the int value of the milliseconds is reduced and the
     * result lies in -9999..9999; for example, an int of -123456789 gives -6789.
     * decrementRequestSeed lowers it further.
     */
    public static int requestSeed = (int)System.currentTimeMillis() % 10000;
    /**
     * Returned by tickCountdownA when countdownA reaches exactly zero. resolveLicenseCounts
     * returns this value plus doneCodeAlt, which is 4047 + 12890000 = 12894047.
     */
    public static int doneCode = 4047;
    /**
     * Returned by tickCountdownB when countdownB reaches exactly zero.
     */
    public static int doneCodeAlt = 12890000;
    /**
     * Set together with limitedFlag by resolveLicenseCounts: 0 when the engineering mode is
     * supported or the register code checks out, 1 when the check fails.
     */
    public static int restrictedFlag = 0;
    /**
     * Also cleared by clearLimitIfDone when it is passed doneCode.
     */
    public static int limitedFlag = 1;
    /**
     * Counters lowered by tickCountdownA and tickCountdownB. Only an exact hit on zero yields the
     * done code; overshooting below zero keeps returning 1000.
     */
    public static int countdownA = 0;
    public static int countdownB = 0;
    public static boolean navigationEnabled = true;
    static boolean mapActive = false;
    /**
     * The target folder and file name of the last downloadFile call.
     */
    private String saveDir;
    private String saveFileName;
    /**
     * Looper thread that IMap runs on. startIMap quits a previous thread before creating a new
     * one, and onDestroy quits it after imap.shutdown.
     */
    private HandlerThread mapHandlerThread;
    /**
     * downloadFile resets this to -10 at the start. It is passed to
     * PapagoJNI.cbDownloadTMCFileHandler on success and appended to the failure message.
     */
    int downloadErrorCode = -10;
    /**
     * Read from the package info in startIMap and startIMapAlt and passed to the IMap constructor.
     * If the package lookup fails, it keeps its previous value, initially 0.
     */
    private static int versionCode;
    /**
     * Text for dialogs 14790, 14804 and 14805 and the tail of the 14803 progress message.
     * showInput and updateInput also keep the input text here.
     */
    static String dialogMessage;
    /**
     * Created by startIMap or startIMapAlt. onDestroy, startMapUpdate and getUpdateState
     * dereference it.
     */
    static IMap imap;
    private static Context appContext;
    /**
     * Rebuilt on every onCreate around the current activity.
     */
    public static EngineeringModeDialog papagoEngine;
    /**
     * 0 landscape, 1 portrait, 2 or any other value sensor, as applied by setOrientationMode.
     */
    public int orientationMode = 0;
    public int designWidth = 1280;
    public int designHeight = 720;
    public boolean debugFlag = false;
    /**
     * onResume reopens the download progress dialog 14803 when this is PROCEEDING_IND_RECEIVED or
     * PROGRESS_IND_RECEIVED and the engine is not running.
     */
    IndicationType dialogState = IndicationType.INVALID;
    CheckBox checkBox = null;
    /**
     * Set to true by startNavigation, the path that drives the native engine without IMap.
     */
    boolean inFallbackMode = false;
    long lastBackPress = 0;
    /**
     * Created by dialog case 14803. onResume dismisses it once the engine runs again.
     */
    ProgressDialog downloadProgressDialog = null;
    /**
     * Spinner created by dialog case 14807. Case 14803 and onResume dismiss it.
     */
    ProgressDialog waitProgressDialog = null;
    ProgressDialog progressDialog = null;
    /**
     * Holds the retry/quit dialog built for id 14804.
     */
    AlertDialog activeDialog = null;
    static long lastEventTime = 0;
    boolean touchLocked = false;
    /**
     * Started in onCreate. It is stopped and set to null in onDestroy, but only when the activity
     * is finishing.
     */
    HomeKeyWatch homeKeyWatcher = new HomeKeyWatch(this);
    static boolean streetViewPending = false;
    AlertDialog pendingDialog = null;
    /**
     * Static so that the listener stays strongly reachable, because SharedPreferences keeps
     * registered listeners only weakly. startIMap and startIMapAlt replace and register it.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = null;
    /**
     * Receives message 0 from openMarket after the store has been opened.
     */
    public Handler uiHandler = new InitHandler(this);
    Handler updateHandler = new ShutdownHandler(this);
    /**
     * Also published as the static mainHandler in onCreate and returned by getImapHandler, so IMap
     * results reach it.
     */
    final Handler imapHandler = new PapagoHandler(this);
    /**
     * Unregistered together with screenReceiver in onResume and onDestroy, but only while
     * notificationShown is set.
     */
    BroadcastReceiver batteryReceiver = new WifiStateReceiver(this);
    BroadcastReceiver screenReceiver = new MobileNetworkReceiver(this);
    /**
     * Gets message 0 from onResume after a back-press pause and from postRefresh, and message 1
     * from onConfigurationChanged.
     */
    final Handler resumeHandler = new ResumeHandler(this);
    final Runnable updateRunnable = new UpdateRunnable(this);
    /**
     * Spinner shown by startLoginFlow. An older instance is dismissed before a new one is made.
     */
    ProgressDialog connectingDialog = null;
    /**
     * Passed to AccountManager.getAuthToken in startLoginFlow, so the token result is handled
     * there.
     */
    AccountManagerCallback<Bundle> authCallback = new AuthCallback(this);
    boolean loginActive = false;
    /**
     * startLoginFlow sends message 0 here when a token and gid are present and the introduction
     * has been seen.
     */
    public Handler introHandler = new IntroHandler(this);
    public static boolean recordingActive = false;
    /**
     * Returned by getCachedPath. It is assigned outside this file.
     */
    static String cachedPath = null;
    public static int downloadState = 0;
    /**
     * Assigned by setupContentView. showInput, updateInput and updateInputVisibility dereference
     * it, so they need setupContentView to have run first.
     */
    static EditText inputEditText;
    /**
     * True only when the library loaded and loadStoragePath found a map folder. It selects the
     * root path in startIMap and gates the BitmapView setup and engine restart.
     */
    static boolean jniLoaded = false;
    /**
     * Set to imapHandler in onCreate so static callers can post to the current activity.
     */
    public static Handler mainHandler = null;
    /**
     * Assigned by showNotification. onCreate and onResume cancel all notifications only once it is
     * non-null.
     */
    public static NotificationManager notificationManager = null;
    /**
     * exitApp finishes each activity listed here before killing the process.
     */
    public static List<Activity> activities = new LinkedList<Activity>();
    /**
     * Released and set to null by releaseVoiceEngine during onDestroy.
     */
    public static PlayStreamAudio voiceEngine = null;
    /**
     * Guards the paired unregisterReceiver calls, which throw for a receiver that is not
     * registered.
     */
    static boolean notificationShown = false;
    /**
     * Parsed from the string Build.VERSION.SDK in initNativeLibrary.
     */
    public static int sdkVersion = 0;
    /**
     * Obtained in initNativeLibrary and passed to IMap.
     */
    static AccountManager accountManager;
    /**
     * Result of getStoragePath. startIMap treats null or fewer than 3 characters as no usable
     * storage when the library path is not available.
     */
    public static String storagePath = "";
    /**
     * Set by stopService after the background notification is posted, and cleared by onResume.
     * While set, later back presses do nothing more.
     */
    public static boolean notificationCancelled = false;
    public static boolean loginPending = false;
    /**
     * Refreshed from preferences by onResume through isUpdateAvailable.
     */
    public static boolean hasUpdate = false;
    public static boolean offlineMode = false;
    public static boolean allowLocation = true;
    public static boolean exitRequested = false;


    /**
     * coinCount and coinUrl are overwritten by fetchCoinInfo after a successful server reply.
     */
    public static int coinCount = 0;
    public static int userLevel = 0;
    public static int userStatus = 0;
    public static String coinUrl = "http://www.vendor.example/";

    /**
     * Set in onCreate. It stays null when StorageSpaceLocator returns no location.
     */
    public static String goLifePhotoDir = null;
    /**
     * Like goLifePhotoDir, but with a "tmp" folder.
     */
    public static String tmpDir = null;
    /**
     * versionName of this package, read by startIMap only.
     */
    public static String apkVersionString = "";
    /**
     * Paths deleted and then forgotten by deleteTempFiles.
     */
    public static ArrayList<String> tempFiles = new ArrayList<String>();

    public static int buildYear = 2011;
    public static int buildMonth = 1;
    public static int buildDay = 31;
    public static String buildInfo = "M10-General built:120509 20:08";
    public static String fallbackLabel = "(null)";

    public static final String fileSeparator = System.getProperty("file.separator");
    public static final String lineSeparator = System.getProperty("line.separator");
    public static String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Default map root: external storage, then "sd", then the product tag, each followed by a
     * separator. With a root of /mnt/sdcard and tag X this gives /mnt/sdcard/sd/X/.
     * loadStoragePath overwrites it when it finds a map folder.
     */
    public static String sdCardPath = ( externalStorageRoot + fileSeparator + "sd" + fileSeparator + AppConfig.productTag + fileSeparator);

    /**
     * Application files folder, derived in startNavigation from the parent of the "parent" stream
     * path.
     */
    static File parentDir = null;
    /**
     * Refilled by initNativeLibrary and getDisplaySize from the default display.
     */
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    static int loadState = 0;

    /**
     * Created in initNativeLibrary. addStateObserver, removeStateObserver and startMapUpdate
     * dereference it.
     */
    static UpdateStateObservable updateObservable = null;
    static boolean connectionChecked = false;

    /**
     * Coordinates stored by openStreetView when it shows the street view prompt.
     */
    static double streetViewLat = 0.0;
    static double streetViewLng = 0.0;
    static boolean wasStopped = false;


    /**
     * Posts notification 919, which reopens this activity as a launcher start would. It is
     * cancelled again by onCreate or onResume.
     */
    final void showNotification() {
        Resources resources = getResources();
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // This object only supplies the ticker text and timestamp to the builder below.
        Notification notification = new Notification(R.drawable.icon_logo_notification, "PAPAGO! still running ...", System.currentTimeMillis());

        Intent notificationIntent = new Intent("android.intent.action.MAIN");
        notificationIntent.setAction("android.intent.action.MAIN");
        notificationIntent.addCategory("android.intent.category.LAUNCHER");
        notificationIntent.setClass(Papago.this, Papago.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // FLAG_IMMUTABLE is mandatory for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.icon_logo_notification).setTicker(notification.tickerText).setWhen(notification.when).setContentTitle(resources.getString(R.string.app_name)).setContentText(resources.getString(R.string.notificationNaviFromClipboardContentText) + resources.getString(R.string.app_name)).setContentIntent(pendingIntent).build();
        // Assigning the field replaces all flags with FLAG_AUTO_CANCEL, so tapping the
        // notification removes it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(919, notification);
    }


    /**
     * onKeyDown calls this on back. The first call posts the notification and stops native
     * processing and location updates, but leaves the activity alive. Further calls do nothing
     * until onResume clears notificationCancelled.
     */
    final void stopService() {
        if (!notificationCancelled) {
            showNotification();
            notificationCancelled = true;

            // The engine calls are made only when PapagoJNI reports itself initialized.
            if (PapagoJNI.init) {
                PapagoJNI.removeAndroidLocationUpdates(PapagoJNI.gpsListener);
                PapagoJNI.StopPAPAGOJNIProc();
            }
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the VM to collect; there is no guarantee it will.
        System.gc();
    }


    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Static context used by static helpers such as fetchCoinInfo.
        context = this;
        getIntent();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Full screen with the screen kept on. The orientation starts as portrait until
        // setOrientationMode changes it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Without the services package, dialog 14811 offers the store (OpenMarketClickListener) or
        // finishing. Native start is then left to onActivityResult, which checks again.
        if (hasServicePackage() == false) {
            showDialog(14811);
        }
        else {
            initNativeLibrary();
        }

        // Published before any IMap traffic so that static callers reach this instance's handler.
        mainHandler = imapHandler;
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        papagoEngine = new EngineeringModeDialog(Papago.this);

        homeKeyWatcher.setOnHomePressedListener(new HomeKeyListener(this));
        homeKeyWatcher.startWatch();

        // Folders are created only when a location is returned; otherwise goLifePhotoDir stays
        // null.
        goLifePhotoDir = StorageSpaceLocator.locateWithSpace(1L, this);
        if (goLifePhotoDir != null) {
            goLifePhotoDir += FileConstants.separator + "GoLifePhoto" + FileConstants.separator;
            File dir = new File(goLifePhotoDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        tmpDir = StorageSpaceLocator.locateWithSpace(1L, this);
        if (tmpDir != null) {
            tmpDir += FileConstants.separator + "tmp" + FileConstants.separator;
            File dir = new File(tmpDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }


    /**
     * Loads the library, records display data and chooses the start path. jniLoaded ends up true
     * only if both the load and loadStoragePath succeed. onActivityResult calls this again.
     */
    private void initNativeLibrary() {
        appContext = getApplicationContext();

        try {
            System.loadLibrary("papago");
        }
        catch (SecurityException e) {
            // exitApp ends the process with System.exit, so the code below does not run after
            // this.
            exitApp();
        }

        jniLoaded = true;

        if (!loadStoragePath()) {
            jniLoaded = false;
        }

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // The display's metrics, pixel format and refresh rate are cached in static fields for
        // later use.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        pixelFormat = wm.getDefaultDisplay().getPixelFormat();
        refreshRate = wm.getDefaultDisplay().getRefreshRate();

        accountManager = AccountManager.get(this);
        updateObservable = new UpdateStateObservable(this);

        sdkVersion = Integer.parseInt(Build.VERSION.SDK);

        // ECLAIR is API level 5. Below it, the native engine is used directly, or dialog 14796 is
        // shown if the map folder is missing. From API 5 on, IMap starts; for example, API 30 goes
        // to startIMap.
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            if (jniLoaded) {
                startNavigation();
            }
            else {
                dialogId = 14796;
                dialogMessage = "dummy";
                dialogMaxLen = 32;
                showDialog(dialogId);
            }
        }
        else {
            startIMap();
        }
    }


    /**
     * Scales the display so its longer side is at most 1280 px, using integer division, and stores
     * the result in screenWidth and screenHeight. The returned Point carries the height in x and
     * the width in y.
     */
    public Point getDisplaySize() {
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // limit the longer side to 1280 pixels, keeping the aspect ratio
        if (screenHeight > screenWidth) {
            if (screenHeight > 1280) {
                // Example: a 1440x2560 portrait screen gives 1440*1280/2560 = 720, so the result
                // is 720 wide and 1280 high. For 1080x2340, 1382400/2340 truncates to 590.
                screenWidth = screenWidth * 1280 / screenHeight;
                screenHeight = 1280;
            }
        }
        else {
            if (screenWidth > 1280) {
                screenHeight = screenHeight * 1280 / screenWidth;
                screenWidth = 1280;
            }
        }

        return new Point(screenHeight, screenWidth);
    }


    /**
     * Scans every installed package and logs each name. It returns true only when
     * com.goyourlife.services is present and the first element of its version parsed as an int is
     * at least 26.
     */
    private boolean hasServicePackage() {
        boolean check = false;
        List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : apps) {
            Logger.debug("Papago", "<<<" + app.packageName + ">>>");
            if (app.packageName.equals("com.goyourlife.services")) {
                String[] strSDKVer = Logger.getPackageVersion("com.goyourlife.services", this);
                // A non-numeric first version element makes Integer.valueOf throw
                // NumberFormatException out of this method.
                if (Integer.valueOf(strSDKVer[0]).intValue() >= 26) {
                    check = true;
                }
            }           
        }

        return check;        
    }


    final void openMarket() {
        try {
            if (getApplicationContext().getPackageName().equalsIgnoreCase("com.ixretix.M9Samsung")) {
                Uri uri = Uri.parse("samsungapps://ProductDetail/com.goyourlife.services");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);                
            }
            else {
                Uri uri = Uri.parse("market://details?id=com.goyourlife.services");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }             
        }
        catch (ActivityNotFoundException e) {
            Intent ints = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.goyourlife.services"));
            ints.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ints);
        } 
        
        uiHandler.sendEmptyMessage(0);        
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug("Papago", "requestCode = " + requestCode);
        Logger.debug("Papago", "resultCode = " + resultCode);

        switch (requestCode) {
        case 1:
            // Java assertions are off unless enabled, so this and the other asserts normally do
            // nothing.
            assert database != null;
            
            database.close();
            SharedPreferences settings = getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Clears the update-available flag, so isUpdateAvailable returns false afterwards. The
            // registered preference listener also sees this change.
            editor.putBoolean(getResources().getString(R.string.prefIMapUpdateCheckUpdateRspAvailable), false).commit();
            
            break;

        case 5481:
            // Result 5479 carries a JSON string under the extra "obj". Its Action must be 5481 for
            // ID and Token to be used. The gid "-1" is stored with the Facebook data handed to
            // addGoLifeAccount.
            if (resultCode == 5479) {
                String strResultJson = data.getExtras().getString("obj");
                try {
                    JSONObject jsonObject = new JSONObject(strResultJson);
                    int nAction = jsonObject.getInt("Action");

                    if (nAction == 5481) {
                        FacebookPropertiesData props = new FacebookPropertiesData();
                        props.facebookID = jsonObject.getString("ID");
                        props.facebookAccessToken = jsonObject.getString("Token");
                        props.gid = "-1";
                        addGoLifeAccount(props, this, false);
                    }
                    else {
                        Toast toast = Toast.makeText(getBaseContext(), strResultJson, Toast.LENGTH_SHORT);
                        toast.show();
    
                        assert false;
                    }
                }
                catch (JSONException e) {
                    Toast toast = Toast.makeText(getBaseContext(), strResultJson, Toast.LENGTH_SHORT);
                    toast.show();
                }                
            }
            else if (resultCode == 5480) {
                Toast toast = Toast.makeText(getBaseContext(), "Facebook " + getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG);
                toast.show();
                loginWithFacebook((FacebookPropertiesData) null);
            }
            else if (resultCode == 5485) {
                loginWithFacebook((FacebookPropertiesData) null);                
            }
            else {
                Toast toast = Toast.makeText(getBaseContext(), "Facebook " + getResources().getString(R.string.iMapDownloadErrorInternetNeeded), Toast.LENGTH_LONG);
                toast.show();
                loginWithFacebook((FacebookPropertiesData) null);
                assert false;
            }            
            break;

        case 7789:
            // A new account clears the cached token and gid, so startLoginFlow asks AccountManager
            // for a fresh token.
            if (resultCode == AppUris.RESULT_ACCOUNT_ADDED) {
                PapagoJNI.Ultima_gid = "";
                PapagoJNI.Ultima_token = "";
                PapagoJNI.mActivity.startLoginFlow();
            }
            else if (resultCode == AppUris.RESULT_ACCOUNT_ADD_FAILED) {
                Toast toast = Toast.makeText(this, R.string.ids_native_string_ultima_add_golife_failed, Toast.LENGTH_LONG);
                toast.show();
                loginWithFacebook((FacebookPropertiesData) null);
            }
            else {
                assert false;
            }           
            break;

        default:
            break;
        }

        if (hasServicePackage() == false) {
            finish();
        }
        else {
            initNativeLibrary();
        }
    }


    void startIMap() {
        // Sets up the IMap worker: it opens the database, gathers device data, chooses the map
        // root and posts INIT_REQ to a fresh background HandlerThread. Without the library path
        // and without usable storage, dialog 14809 is shown instead of posting.
        storagePath = getStoragePath();
        PapagoLifeDbHelper dbHelper = new PapagoLifeDbHelper(this);
        database = dbHelper.getWritableDatabase();
        
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            apkVersionString = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        
        PpgmAccountInfoData deviceInfo = new PpgmAccountInfoData();
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        try {
            deviceInfo.subscriberID = tm.getSimSerialNumber();
            deviceInfo.imei = tm.getDeviceId();
        }
        catch (SecurityException e) {
            // API 29+ gives device ids to system apps only: the Wi-Fi MAC below stands in
        }
        // When the telephony id is unavailable or null, the Wi-Fi MAC address is used as the imei
        // value.
        if (deviceInfo.imei == null) {
            WifiManager wifiInfo = (WifiManager)getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiInfo.getConnectionInfo();
            deviceInfo.imei = info.getMacAddress();
        }
        deviceInfo.deviceName = Build.FINGERPRINT;
        // With the library path, the folder found by loadStoragePath is the root; otherwise it is
        // the located storage plus the product tag.
        String rootPath = jniLoaded ? sdCardPath : (storagePath + File.separator + AppConfig.productTag);
        // Reset here. onResume restarts the engine only after this is set true again.
        mapInitDone = false;

        // A previous worker thread is quit so that only one IMap looper runs.
        if (mapHandlerThread != null) {
            mapHandlerThread.quit();
        }

        mapHandlerThread = new HandlerThread("_iMapHandler", Process.THREAD_PRIORITY_BACKGROUND);
        mapHandlerThread.start();

        imap = new IMap(mapHandlerThread.getLooper(), Papago.this, database, "27", "PAPAGOLife_Android_ULTIMA_TW", "886200000000", versionCode, deviceInfo, accountManager);
        // Example: jniLoaded false and storagePath "" (length 0) means dialog 14809 and no
        // INIT_REQ. jniLoaded true always posts INIT_REQ.
        if (!jniLoaded && ((storagePath == null) || (storagePath.length() < 3))) {
            showDialog(14809);
        }
        else {
            IMapStateHandler params = new IMapStateHandler(jniLoaded, rootPath);
            imap.postRequestWithBody(ImapMessageType.INIT_REQ.ordinal(), params);
        }

        prefChangeListener = new ImapUpdatePrefListener(this);
        SharedPreferences settings = getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
        settings.registerOnSharedPreferenceChangeListener(prefChangeListener);
    }


    /**
     * Same setup as startIMap. The differences are that versionName is not read, IMapStateHandler
     * always gets true whatever jniLoaded is, and ImapUpdatePrefListenerAlt is registered instead.
     */
    void startIMapAlt() {
        storagePath = getStoragePath();
        PapagoLifeDbHelper dbHelper = new PapagoLifeDbHelper(this);
        database = dbHelper.getWritableDatabase();
        
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        
        PpgmAccountInfoData deviceInfo = new PpgmAccountInfoData();
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        try {
            deviceInfo.subscriberID = tm.getSimSerialNumber();
            deviceInfo.imei = tm.getDeviceId();
        }
        catch (SecurityException e) {
            // API 29+ gives device ids to system apps only: the Wi-Fi MAC below stands in
        }
        if (deviceInfo.imei == null) {
            WifiManager wifiInfo = (WifiManager)getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiInfo.getConnectionInfo();
            deviceInfo.imei = info.getMacAddress();
        }
        deviceInfo.deviceName = Build.FINGERPRINT;
        String rootPath = (jniLoaded) ? (sdCardPath) : (storagePath + File.separator + AppConfig.productTag);
        mapInitDone = false;

        mapHandlerThread = new HandlerThread("_iMapHandler", Process.THREAD_PRIORITY_BACKGROUND);
        mapHandlerThread.start();
        
        imap = new IMap(mapHandlerThread.getLooper(), Papago.this, database, "27", "PAPAGOLife_Android_ULTIMA_TW", "886200000000", versionCode, deviceInfo, accountManager);

        if (((storagePath == null) || (storagePath.length() < 3)) && (!jniLoaded)) {
            showDialog(14809);
        }
        else {
            IMapStateHandler params = new IMapStateHandler(true, rootPath);
            imap.postRequestWithBody(ImapMessageType.INIT_REQ.ordinal(), params);
        }

        prefChangeListener = new ImapUpdatePrefListenerAlt(this);
        SharedPreferences settings = getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
        settings.registerOnSharedPreferenceChangeListener(prefChangeListener);
    }   


    /**
     * Asks StorageSpaceLocator for a location with the given space argument. A null result makes
     * startIMap show dialog 14809 when the library path is not available.
     */
    public String getStoragePath() {
        return StorageSpaceLocator.locateWithSpace(0x40000000L, this);
    }


    /**
     * Clears the queue, stops playback, releases and drops the engine, in that order. The null
     * check makes repeated calls harmless.
     */
    private void releaseVoiceEngine() {
        if (voiceEngine != null) {
            voiceEngine.clearPlayItems();
            voiceEngine.stopPlayback(0L);
            voiceEngine.release();
            voiceEngine = null;
        }
    }
    

    /**
     * Initializes PapagoJNI and passes a destination given in the intent extras to it.
     */
    void startNavigation() {
        inFallbackMode = true;
        // The content view must come first, because it creates and attaches
        // PapagoJNI.ShareBitmapView, which the calls below redraw.
        setupContentView();
        parentDir = getFileStreamPath("parent").getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        // On success, the display size and bitmap layout are passed to the engine before the first
        // redraw.
        if (PapagoJNI.init(this)) {
            PapagoJNI.GetDisplayPixels(getDisplaySize());
            PapagoJNI.Jni_SetJCVPoint(PapagoJNI.nJCVx, PapagoJNI.nJCVy);
            PapagoJNI.Jni_SetJCVSize(PapagoJNI.nJCVw, PapagoJNI.nJCVh);
            PapagoJNI.setBitMaplayout();
            PapagoJNI.ShareBitmapView.redrawIfDirty();
            PapagoJNI.b_is_stopping = false;

            // Each extra is removed after reading, so the same destination is not sent again if
            // the intent is processed once more. All three extras are needed, with latitude and
            // longitude both non-zero.
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String poiName = null;
                long longitude = 0;
                long latitude = 0;
                if (bundle.containsKey("name")) {
                    poiName = getIntent().getStringExtra("name");
                    getIntent().removeExtra("name");
                }

                if (bundle.containsKey("lat")) {
                    latitude = getIntent().getLongExtra("lat", 0);
                    getIntent().removeExtra("lat");
                }

                if (bundle.containsKey("lon")) {
                    longitude = getIntent().getLongExtra("lon", 0);
                    getIntent().removeExtra("lon");
                }

                if ((poiName != null) && (latitude != 0) && (longitude != 0)) {
                    // The long coordinates are cut to their low 32 bits, and longitude is passed
                    // before latitude.
                    PapagoJNI.commandxPaPaGO(0, poiName, (int)longitude, (int)latitude);
                }
            }
        }
        else {
            // With a known IMEI, fail code 1 shows dialog 14789 and code 2 shows dialog 14796;
            // other codes show nothing. Without one, dialog 14798 is shown. These dialogs take
            // their text from resources, not from dialogMessage.
            if ((PapagoJNI.strIMEI != null) && !(PapagoJNI.strIMEI.equals("N/A"))) {
                switch (PapagoJNI.getJniInitFailCode()) {
                case 1:
                    dialogId = 14789;
                    dialogMessage = "dummy";
                    dialogMaxLen = 32;
                    showDialog(dialogId);
                    break;

                case 2:
                    dialogId = 14796;
                    dialogMessage = "dummy";
                    dialogMaxLen = 32;
                    showDialog(dialogId);
                    break;

                default:
                    // Nothing to do.
                    break;
                }
            }
            else {
                dialogId = 14798;
                dialogMessage = "dummy";
                dialogMaxLen = 32;
                showDialog(dialogId);
            }
        }
    }


    /**
     * Sets R.layout.main (main.xml) as the content view.
     */
    public void setupContentView() {
        // Inflates the layout, which also creates a new EditText. For this reason
        // onConfigurationChanged calls this again and the text watcher is added anew each time.
        setContentView(R.layout.main);
        paneLayout = (FrameLayout) findViewById(R.id.papago_pane);

        if (jniLoaded) {
            // The BitmapView is static and shared. It is created once and then moved between
            // layouts.
            if (PapagoJNI.ShareBitmapView == null) {
                PapagoJNI.ShareBitmapView = new BitmapView(this);
            }

            // A view can have only one parent; addView throws IllegalStateException if the old
            // parent still holds it.
            if (PapagoJNI.ShareBitmapView.getParent() != null) {
                ViewGroup group = (ViewGroup)PapagoJNI.ShareBitmapView.getParent();
                group.removeView(PapagoJNI.ShareBitmapView);
            }

            // Placeholder 1x1 size. The frame offset and size are set later through
            // setBitmapViewPoint and setBitmapViewSize.
            paneLayout.addView(PapagoJNI.ShareBitmapView, new ViewGroup.LayoutParams(1, 1));
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels < dm.heightPixels) {
                paneLayout.setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, R.drawable.ultima_startup, Bitmap.Config.ARGB_8888, 1)));
            }
            else {
                paneLayout.setBackgroundDrawable(new BitmapDrawable(Utility.readBmp(this, R.drawable.ultima_startup, Bitmap.Config.ARGB_8888, 1)));
            }
        }

        inputEditText = (EditText)findViewById(R.id.input_edit);
        updateInputVisibility();
        inputEditText.addTextChangedListener(new EditInputWatcher(this));
    }


    @Override
    public void onResume() {
        super.onResume();
        if (notificationCancelled) {
            notificationCancelled = false;
            resumeHandler.sendEmptyMessage(0);
        }

        if ((PapagoJNI.init) && (jniLoaded) && (mapInitDone)) {
            PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
            Logger.debug("Papago", "requestLocationUpdates");

            if (notificationShown) {
                notificationShown = false;
                unregisterReceiver(batteryReceiver);
                unregisterReceiver(screenReceiver);
            }

            PapagoJNI.ReStartJNIProc();
            PapagoJNI.ShareBitmapView.redrawIfDirty();
            PapagoJNI.b_is_stopping = false;

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

            int prevHeight = PapagoJNI.height;
            PapagoJNI.GetDisplayPixels(getDisplaySize());
            PapagoJNI.setBitMaplayout();
            // The native layout is rebuilt only when the display height seen by PapagoJNI changed
            // while paused, for example after a rotation.
            if (prevHeight != PapagoJNI.height) {
                PapagoJNI.jniUpdateLayout();
            }

            if (downloadProgressDialog != null) {
                downloadProgressDialog.dismiss();
            }

            if (waitProgressDialog != null) {
                waitProgressDialog.dismiss();
            }

            // Reads the cached update flag set through the IMap preference listener.
            hasUpdate = isUpdateAvailable();
        }
        else if ((dialogState == IndicationType.PROCEEDING_IND_RECEIVED) || (dialogState == IndicationType.PROGRESS_IND_RECEIVED)) {
            showDialog(14803);
        }

        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug("Papago", "onSaveInstanceState");
    }


    @Override
    public void onDestroy() {
        if (isFinishing()) {
            Logger.debug("Papago", "isFinishing clear");
            if (PapagoJNI.locationManager != null) {
                PapagoJNI.removeAndroidLocationUpdates(PapagoJNI.gpsListener);
            }

            releaseVoiceEngine();

            if (notificationShown) {
                notificationShown = false;
                unregisterReceiver(batteryReceiver);
                unregisterReceiver(screenReceiver);
            }

            if (PapagoJNI.ShareBitmapView != null) {
                PapagoJNI.ShareBitmapView = null;
            }

            if (PapagoJNI.bmp_buffer != null) {
                PapagoJNI.bmp_buffer = null;
            }

            if (imap != null) {
                imap.shutdown();
            }

            if (mapHandlerThread != null) {
                mapHandlerThread.quit();
            }

            mapHandlerThread = null;

            if (database != null) {
                database.close();
            }

            if (PapagoJNI.init) {
                PapagoJNI.jniExit();
            }

            homeKeyWatcher.stopWatch();
            // homeKeyWatcher is null after this, so the watcher cannot be used by this instance
            // again.
            homeKeyWatcher = null;
            Logger.debug("Papago", "isFinishing finish");
        }

        super.onDestroy();
    }


    /**
     * Finishes every activity tracked in the activities list, then ends the process with
     * System.exit(0), so nothing after it runs.
     */
    public static void exitApp() {
        for (Activity activity : activities) {
            activity.finish();
        }

        activities.clear();

        System.exit(0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopService();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Re-zoom JNI bitmap view since screen/surface dimensions may have changed.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The layout and bitmap are rebuilt only while the engine is initialized and not stopping.
        // resumeHandler gets message 1 in every case.
        super.onConfigurationChanged(newConfig);

        if (PapagoJNI.init) {
            if (!PapagoJNI.b_is_stopping) {
                PapagoJNI.GetDisplayPixels(getDisplaySize());
                PapagoJNI.setBitMaplayout();
                PapagoJNI.ShareBitmapView.redrawIfDirty();
                PapagoJNI.jniUpdateLayout();
                setupContentView();
            }
        }
        resumeHandler.sendEmptyMessage(1);
        System.gc();
    }


    /**
     * Picks the unit by the base-1024 logarithm and prints at most one decimal. For example, 1536
     * gives log ratio 1.058, which rounds down to 1, so the result is "1.5 KB". Zero or negative
     * input returns "0". The unit table covers sizes below 1024^5.
     */
    public static String formatFileSize(final long fileSize) {
        long cFileSize = fileSize;
        if (cFileSize <= 0) {
            return "0";
        }

        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        final int digitGroup = (int)(Math.log10(cFileSize) / Math.log10(1024));

        return new DecimalFormat("#,##0.#").format(cFileSize / Math.pow(1024, digitGroup)) + " " + units[digitGroup];
    }


    /**
     * A null title falls back to the app name. The single OK button uses NoOpClickListener.
     */
    public static AlertDialog buildAlertDialog(final Context context, final String title, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.icon_logo);
        if (title != null) {
            builder.setTitle(title);
        }
        else {
            builder.setTitle(R.string.app_name);
        }

        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_dialog_ok, new NoOpClickListener());
        return builder.create();
    }


    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
        case 902:
            // Login chooser: one button adds a GoLife account, the other starts Facebook login.
            // Cancelling goes to LoginCancelListener.
            LayoutInflater factory = LayoutInflater.from(this);
            View loginView = factory.inflate(R.layout.authorization_dialog, null);
            Button loginButton = (Button)loginView.findViewById(R.id.btn_whichuser_golife);
            loginButton.setOnClickListener(new AddGoLifeAccountClickListener(this));
            loginButton = (Button)loginView.findViewById(R.id.btn_whichuser_fb);
            loginButton.setOnClickListener(new FacebookLoginActivityListener(this));

            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setView(loginView).setTitle(R.string.ids_native_string_ultima_login).setCancelable(true).setOnCancelListener(new LoginCancelListener(this)).create();
            break;

        case 904:
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(R.string.ids_native_alert_msg2).setCancelable(false).setPositiveButton(R.string.alert_dialog_ok, new UpdateRetryClickListener(this)).setNegativeButton(R.string.alert_dialog_cancel, new DismissDialogClickListener(this)).create();
            break;

        case 14789:
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(getResources().getString(R.string.alert_dialog_nonsupportdev1)).setPositiveButton(R.string.alert_dialog_ok, new ExitClickListener(this)).create();
            break;

        case 14790:
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(dialogMessage).setPositiveButton(R.string.alert_dialog_ok, new DownloadErrorRetryListener(this)).create();
            break;

        case 14793:
            if (Build.MODEL.compareTo("GT-P6800") == 0) {
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(R.string.alert_dialog_nosdcard_GT_P6800).setPositiveButton(R.string.alert_dialog_ok, new ShutdownOnClickAltListener(this)).create();
            }
            else {
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(R.string.alert_dialog_nosdcard).setPositiveButton(R.string.alert_dialog_ok, new ShutdownOnClickThirdListener(this)).create();
            }
            break;

        case 14794:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon_logo);
            builder.setTitle(R.string.app_name);
            // Native system dialog: the two codes NATIVE001 and NATIVE002 are mapped to resources,
            // and any other content is shown as is. The negative button is added only when
            // PapagoJNI supplies its text.
            if (PapagoJNI.mSysDialog_Content.equals("NATIVE001")) {
                builder.setMessage(R.string.alert_dialog_nativemsg001);
            }
            else if (PapagoJNI.mSysDialog_Content.equals("NATIVE002")) {
                builder.setMessage(R.string.alert_dialog_nativemsg002);
            }
            else {
                builder.setMessage(PapagoJNI.mSysDialog_Content);
            }
            
            builder.setPositiveButton(PapagoJNI.mSysDialog_PosBtnText, new SysDialogOkListener(this));
            
            if (PapagoJNI.mSysDialog_PNegBtnText != null) {
                builder.setNegativeButton(PapagoJNI.mSysDialog_PNegBtnText, new SysDialogCancelListener(this));
            }
            
            dialog = builder.create();
            break;

        case 14795:
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(R.string.alert_dialog_comfirm_cancel_mapdownload).setCancelable(false).setPositiveButton(R.string.alert_dialog_iPoi_Yes, new ConfirmMapDownloadYesListener(this)).setNegativeButton(R.string.alert_dialog_iPoi_No, new ShowProgressClickListener(this)).create();
            break;

        case 14796:
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(getResources().getString(R.string.alert_dialog_nonsupportproduct)).setPositiveButton(R.string.alert_dialog_ok, new ShutdownOnClickFourthListener(this)).create();
            break;

        case 14797:
            DialogInterface.OnCancelListener cancelListener = new ExitDialogCancelListener(this);
            dialog = new AlertDialog.Builder(this).setTitle(R.string.alert_dialog_OverDueTilte).setMessage(R.string.alert_dialog_OverDueContext).setOnCancelListener(cancelListener).setPositiveButton(R.string.alert_dialog_ok, new DismissDialogClickListener(this)).create();
            break;

        case 14798:
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(getResources().getString(R.string.alert_dialog_nonsupportdev3)).setPositiveButton(R.string.alert_dialog_ok, new ShutdownOnClickFifthListener(this)).create();
            break;

        case 14799:
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(R.string.alert_dialog_streetviewMessage).setPositiveButton(R.string.alert_dialog_ok, new RetryDialogListener(this)).setNegativeButton(R.string.alert_dialog_cancel, new DismissDialogSecondaryListener(this)).create();
            break;

        case 14800:   
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(R.string.alert_dialog_startrecordMessage).setPositiveButton(R.string.alert_dialog_ok, new DismissDialogTertiaryListener(this)).create();
            break;

        case 14801:
            // Fixed sample place offered as a new destination; the negative button goes to
            // SampleDestinationClickListener.
            PlaceItem place = new PlaceItem();
            place.name = "Example Place";
            place.location.longitude = 121574494;
            place.location.latitude = 25075904;
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(getResources().getString(R.string.alert_dialog_iPoi_NewDest) + place.name).setPositiveButton(R.string.alert_dialog_iPoi_Yes, new NewDestinationClickListener(this, place)).setNegativeButton(R.string.alert_dialog_iPoi_GetCurrent, new SampleDestinationClickListener(this)).create();
            break;

        case 14802:
            DialogInterface.OnCancelListener cancelListener2 = new ExitOnCancelListener(this);
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // With a ready SIM, the user may choose Wi-Fi only or Wi-Fi plus mobile data.
            // Otherwise only Wi-Fi is offered, through a listener that also handles receivers.
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.alert_dialog_downmapfile_usingnerwork).setOnCancelListener(cancelListener2).setPositiveButton(R.string.usingWifiDownloadMap, new WifiDownloadClickListener(this)).setNegativeButton(R.string.using3GandWifiDownloadMap, new WifiAndMobileDownloadClickListener(this)).show();
            }
            else {
                dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.alert_dialog_downmapfile_usingnerwork).setOnCancelListener(cancelListener2).setPositiveButton(R.string.usingWifiDownloadMap, new WifiDownloadWithReceiversClickListener(this)).show();
            }
            break;

        case 14803:
            if (waitProgressDialog != null) {
                waitProgressDialog.dismiss();
            }

            // The progress message is the prefix, the postfix, a line break and dialogMessage. Any
            // open wait spinner is dismissed first so the two do not overlap.
            DialogInterface.OnCancelListener cancelListener5 = new CancelShowDialogListener(this);
            Resources res = getResources();
            String strTitle = res.getString(R.string.iMapDownloadProgressMessagePrefix);
            strTitle += res.getString(R.string.iMapDownloadProgressMessagePostfix);
            strTitle += lineSeparator + dialogMessage;
            downloadProgressDialog = new ProgressDialog(this);
            downloadProgressDialog.setIcon(R.drawable.icon_logo);
            downloadProgressDialog.setTitle(R.string.app_name);
            downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadProgressDialog.setMessage(strTitle);
            downloadProgressDialog.show();
            downloadProgressDialog.setOnCancelListener(cancelListener5);
            dialog = downloadProgressDialog;
            break;

        case 14804:
            DialogInterface.OnCancelListener cancelListener6 = new ShutdownOnCancelDialogListener(this);
            // Kept in activeDialog so that the retry or quit dialog can be reached later.
            activeDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setOnCancelListener(cancelListener6).setMessage(dialogMessage).setPositiveButton(R.string.Alter_Dialog_Btn_ContiuneTry, new RetryDownloadClickListener(this)).setNegativeButton(R.string.alert_quit, new ShutdownOnClickDialogListener(this)).create();
            dialog = activeDialog;
            break;

        case 14805:
            DialogInterface.OnCancelListener cancelListener3 = new ShutdownOnCancelListener(this);
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(dialogMessage).setOnCancelListener(cancelListener3).setPositiveButton(R.string.alert_dialog_ok, new ShutdownOnClickListener(this)).create();
            break;

        case 14807:
            String strTitle3 = getResources().getString(R.string.alert_dialog_waitforconnection);
            // Spinner that cannot be cancelled, stored so that case 14803 and onResume can dismiss
            // it.
            waitProgressDialog = new ProgressDialog(this);
            waitProgressDialog.setIcon(R.drawable.icon_logo);
            waitProgressDialog.setTitle(R.string.app_name);
            waitProgressDialog.setMessage(strTitle3);
            waitProgressDialog.setCancelable(false);
            waitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitProgressDialog.show();
            dialog = waitProgressDialog;
            break;

        case 14808:
            DialogInterface.OnCancelListener cancelListener7 = new ExitCancelListener2(this);
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(R.string.alert_DIALOG_MSG_Re_DOWNLOADMAP).setOnCancelListener(cancelListener7).setPositiveButton(R.string.alert_dialog_iPoi_Yes, new SetFlagAndShowDialogListener(this)).setNegativeButton(R.string.alert_dialog_iPoi_No, new ExitOnClickListener(this)).create();
            break;

        case 14809:
            DialogInterface.OnCancelListener cancelListener8 = new ShutdownCancelListener(this);
            String strTitle1 = getResources().getString(R.string.Alter_DIALOG_SPACE_NOT_ENOUGH);
            // The ULTIMA variant of the message is the one shown.
            strTitle1 = getResources().getString(R.string.Alter_DIALOG_SPACE_NOT_ENOUGH_ULTIMA);

            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(strTitle1).setOnCancelListener(cancelListener8).setPositiveButton(R.string.alert_dialog_ok, new ShutdownClickListener(this)).create();
            break;

        case 14811:
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(R.string.alert_dialog_install_service_package).setCancelable(false).setPositiveButton(R.string.alert_dialog_ok, new OpenMarketClickListener(this)).setNegativeButton(R.string.alert_dialog_cancel, new FinishClickListener(this)).create();
            break;

        case 14812:
            DialogInterface.OnCancelListener cancelListener4 = new ExitCancelListener(this);
            String strTitle2 = getResources().getString(R.string.alert_DIALOG_MSG_NONAVI_DOWNLOADMAP);
            strTitle2 = getResources().getString(R.string.alert_DIALOG_MSG_NONAVI_DOWNLOADMAP_ULTIMA);
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(strTitle2).setOnCancelListener(cancelListener4).setPositiveButton(R.string.alert_DIALOG_MSG_DOWNLOAD_NOW, new ShowNextDialogListener(this)).setNegativeButton(R.string.alert_DIALOG_MSG_DOWNLOAD_LATER, new ExitClickListener(this)).create();
            break;

        case 14814:
            // The message says "not logged in" when a connection exists and "no internet"
            // otherwise.
            String alertMsg = PapagoJNI.checkConnection(this) ? getString(R.string.ids_string_ultima_nologin) : getString(R.string.ids_string_ultima_nointernet);
            dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(alertMsg).setCancelable(false).setPositiveButton(R.string.ids_native_string_ultima_tryagain, new ExitDialogConfirmListener(this)).setNegativeButton(R.string.alert_quit, new ExitDialogDismissListener(this)).create();
            break;

        default:
            assert false;
            dialog = null;
            break;
        }

        return dialog;
    }


    @Override
    public boolean onTrackballEvent(final MotionEvent ev) {
        // Trackball events are never consumed here and pass on to other handlers.
        return false;
    }


    /**
     * Example: with countdownA at 3, amount 3 returns 4047 and amount 2 returns 1000. A counter
     * that skips past zero never returns the done code.
     */
    public static int tickCountdownA(final int amount) {
        countdownA -= amount;
        if (countdownA == 0) {
            return doneCode;
        }

        return 1000;
    }
    

    /**
     * Same as tickCountdownA, but on countdownB, returning 12890000 at exactly zero.
     */
    public static int tickCountdownB(final int amount) {
        countdownB -= amount;
        if (countdownB == 0) {
            return doneCodeAlt;
        }

        return 1000;
    }
    
    
    public static int resolveLicenseCounts() {
        // The engineering mode clears both flags. Otherwise the three listed registry modes take
        // them from the native register code check, and any other mode leaves them unchanged. The
        // return value is always 12894047.
        if (EngineeringModeDialog.isSupported()) {
            restrictedFlag = 0;
            limitedFlag = 0;
        }
        else {
            switch (AppConfig.registryMode) {
            case em_LocalRegistry:
            case em_RegistryPioneer:
            case em_OnLineAuth:
                if (PapagoJNI.Jni_CheckRegisterCode()) {
                    restrictedFlag = 0;
                    limitedFlag = 0;
                }
                else {
                    restrictedFlag = 1;
                    limitedFlag = 1;
                }
                break;
                
            default:
                break;
            }
        }
        
        return (doneCode + doneCodeAlt);        
    }

    
    /**
     * Lowers requestSeed only without the engineering mode and returns 0 in every case.
     * clearLimitIfDone clears limitedFlag only for 4047 and returns 1193 in every case.
     * resolveCode ignores its argument.
     */
    public static int decrementRequestSeed(final int amount) { if (!EngineeringModeDialog.isSupported()) { requestSeed -= amount;} return 0; }
    public static int clearLimitIfDone(final int code) { if (code == doneCode) { limitedFlag = 0;} return 1193; }
    public static int resolveCode(final int code) { return 0; }


    /**
     * Locates the map data folder and updates sdCardPath.
     * 
     * @return true if the folder was found, false otherwise.
     */
    public boolean loadStoragePath() {
        // First tries NaviFolder/<tag>/Organic/, then <tag>/Organic/. sdCardPath becomes the text
        // before the first "Organic"; for example, /mnt/sdcard/NaviFolder/X/Organic/ gives
        // /mnt/sdcard/NaviFolder/X/. If neither is found, the previous sdCardPath stays.
        String path = StorageLocator.locate("NaviFolder" + FileConstants.separator + AppConfig.productTag + FileConstants.separator + "Organic" + FileConstants.separator, null, this);
        if (path != null) {
            sdCardPath = path.substring(0, path.indexOf("Organic"));
        }

        if (path == null) {
            path = StorageLocator.locate(AppConfig.productTag + FileConstants.separator + "Organic" + FileConstants.separator, null, this);
            if (path != null) {
                sdCardPath = path.substring(0, path.indexOf("Organic"));
            }
        }

        // Appends a separator when one is missing, so callers can add file names directly.
        if (sdCardPath != null) {
            int len = sdCardPath.length();
            if (!sdCardPath.substring(len-1, len).equalsIgnoreCase(FileConstants.separator)) {
                sdCardPath += FileConstants.separator;
            }
        }

        return (path != null);
    }


    /**
     * If needed, shows pending dialog.
     */
    public void dispatchPendingDialog() {
        // Called after showInput has set pendingAction. Ids 8 and 10 open no dialog: 8 only logs a
        // warning. pendingAction is reset however it was set.
        if (pendingAction == 1) {
            switch (dialogId) {
            case 8:
                Logger.warn("Papago", "checkJob 1 !!!!!!!! Not implement yet !!!!!!!!");
                break;

            case 10:
                // do nothing
                break;

            default:
                showDialog(dialogId);
                break;
            }
        }

        pendingAction = 0;
    }


    /**
     * Needs setupContentView to have assigned inputEditText.
     */
    public static void updateInputVisibility() {
        switch (dialogId) {
        case 8:
            inputEditText.setVisibility(View.VISIBLE);
            inputEditText.requestFocus();
            break;

        default:
            inputEditText.clearFocus();
            inputEditText.setVisibility(View.GONE);
            break;
        }
    }


    /**
     * The requested orientation is changed only when it differs from the current one, so repeated
     * calls do not reapply it.
     */
    public void setOrientationMode(int mode) {
        orientationMode = mode;

        switch (orientationMode) {
        case 0: // LANDSCAPE
            if ( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            break;

        case 1: // PORTRAIT
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            break;

        case 2: // SENSOR
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            break;

        default:
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            break;
        }
    }


    /**
     * Handle input dialog.
     */
    public static void showInput(String text, int maxLen, int type) {
        // pendingAction is set before the switch. An unknown type therefore still makes
        // dispatchPendingDialog act on the previous dialogId.
        pendingAction = 1;

        switch (type) {
        // Type 3 opens single-line text input, limited to maxLen characters and filled with text.
        case 3:
            dialogId = 8;
            dialogMessage = text;
            dialogMaxLen = maxLen;
            inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(dialogMaxLen) });
            inputEditText.setSingleLine();
            inputEditText.setText(dialogMessage);
            inputEditText.setVisibility(View.VISIBLE);
            break;

        case 5:
            dialogId = 10;
            inputEditText.setVisibility(View.GONE);
            break;

        // Type 6 queues the native system dialog 14794 for dispatchPendingDialog.
        case 6:
            dialogId = 14794;
            break;

        default:
            break;
        }
    }


    /**
     * Type 0 switches to state 10, so updateInputVisibility hides the box. Type 1 switches to
     * state 8 and replaces the text. Filters are applied only if the box was hidden. The cursor
     * goes to the end.
     */
    public static void updateInput(String value, int maxLen, int type) {
        switch (type) {
        case 0:
            dialogId = 10;
            inputEditText.requestFocus();
            break;

        case 1:
            dialogId = 8;
            dialogMessage = value;
            dialogMaxLen = maxLen;
            if (inputEditText.getVisibility() != View.VISIBLE) {
                inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(dialogMaxLen) });
                inputEditText.setSingleLine();
            }
            inputEditText.setText(dialogMessage);
            inputEditText.setSelection(inputEditText.length());
            break;

        default:
            break;
        }

        updateInputVisibility();
    }


    /**
     * Download a file from the internet.
     */
    public void downloadFile(final String dir, final String fileName) {
        // Fetches the file at the URL given by system property papago.tmc.url (or the default) and
        // streams it in 1 KB chunks to saveDir/saveFileName. On success the engine is told through
        // cbDownloadTMCFileHandler. On failure dialog 14790 shows the message with
        // downloadErrorCode appended.
        saveDir = dir;
        saveFileName = fileName;
        downloadErrorCode = -10;

        try {
            URL url = new URL(System.getProperty("papago.tmc.url", "http://tmc.example/PRS_MTMC8A.bin"));
            URLConnection connection = url.openConnection();
            connection.connect();

            InputStream input = new BufferedInputStream(connection.getInputStream());   
            File file = new File(saveDir, saveFileName);
            
            // The nested finally blocks close the file and then the network stream, even when
            // reading or writing throws.
            try {
                OutputStream output = new FileOutputStream(file);

                try {
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                }
                finally {
                    output.close();
                }
            }
            finally {
                input.close();
            }

            PapagoJNI.cbDownloadTMCFileHandler(downloadErrorCode);
        }
        catch (MalformedURLException e) {
            dialogId = 14790;
            dialogMessage = getResources().getString(R.string.alert_dialog_tmcdlfailed) + downloadErrorCode;
            dialogMaxLen = 32;
            showDialog(dialogId);
        }
        catch (IOException e) {
            dialogId = 14790;
            dialogMessage = getResources().getString(R.string.alert_dialog_tmcdlfailed) + downloadErrorCode;
            dialogMaxLen = 32;
            showDialog(dialogId);
        }
    }


    public void onIdle() {}


    /**
     * These delegates need PapagoJNI.ShareBitmapView, which setupContentView creates on the
     * library path and onDestroy drops.
     */
    public void setBitmapViewPoint(int x, int y) {
        PapagoJNI.ShareBitmapView.setFrameOffset(x, y);
    }


    public void setBitmapViewSize(int x, int y) {
        PapagoJNI.ShareBitmapView.setFrameSize(x, y);
    }


    public void sendSms(final String phoneNo, final String displayname) {
        Toast.makeText(getBaseContext(), "SendSMS To:" + phoneNo + "\n" + displayname, Toast.LENGTH_SHORT).show();
    }


    public boolean isBitmapReady(final String path) { return PapagoJNI.ShareBitmapView.openStream(path); }
    public void resetBitmapView() { PapagoJNI.ShareBitmapView.closeStream(); }
    public void setBitmapFlag(int flag) { PapagoJNI.ShareBitmapView.setFrameMode(flag); }


    /**
     * Results of the individual deletes are ignored, and the list is cleared even if some files
     * remain.
     */
    public static void deleteTempFiles()
    {
        for (int i=0; i<tempFiles.size(); i++) 
        {
            String filename = tempFiles.get(i);
            File file = new File(filename);
            file.delete();
        }
        tempFiles.clear();
    }


    /**
     * Replaces the last path element of the files folder with "lib"; for example,
     * /data/data/p/files becomes /data/data/p/lib. A path without '/' is returned unchanged.
     */
    public String getLibPath()
    {
        String path = getFilesDir().getAbsolutePath();
        int n = path.lastIndexOf('/');
        if (n >= 0)
            path = path.substring(0, n+1) + "lib";

        return path;
    }


    public void openStreetView(final double lng, final double lat, final boolean forcePrompt) {
        // The first call, or any call with forcePrompt, shows dialog 14799 and stores the
        // coordinates. Once streetViewPending is set, later calls open the google.streetview URI
        // directly, latitude first. Launch failures are swallowed.
        if (!forcePrompt && streetViewPending) {
            Intent streetViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=" + lat + "," + lng + "&cbp=1,180,,0,1.0"));
            try {
                startActivity(streetViewIntent);
            }
            catch (Exception e) {}
        }
        else {
            streetViewPending = true;
            dialogId = 14799;
            showDialog(dialogId);

            streetViewLat = lat;
            streetViewLng = lng;
        }
    }


    public static final String getCachedPath() {
        return cachedPath;
    }


    /**
     * Turns an IMap indication cause into user text. For INSUFFICIENT_SPACE the lower bound of the
     * VersionRangeException is formatted by formatFileSize, so 1536 becomes "1.5 KB". Other causes
     * give null.
     */
    String getErrorMessage(PendingIndication event) {
        String retMsg = null;

        switch (event.cause) {
        case INSUFFICIENT_SPACE:
            VersionRangeException e = (VersionRangeException)event.exception;
            assert e != null;

            retMsg = getResources().getString(R.string.iMapDownloadErrorInsufficientStorage1);
            retMsg +=  formatFileSize(e.getLower());
            retMsg +=  getResources().getString(R.string.iMapDownloadErrorInsufficientStorage2);
            break;

        case MEDIA_NOT_AVAILABLE:
            retMsg = getResources().getString(R.string.iMapDownloadErrorMediaNotAvailable);
            break;

        case INTERNET_NEEDED:
            retMsg = getResources().getString(R.string.iMapDownloadErrorInternetNeeded);
            break;

        default:
            assert false;
            break;
        }

        return retMsg;
    }


    /**
     * @return the handler that receives IMap messages.
     */
    public Handler getImapHandler() {
        return imapHandler;
    }


    public void startMapUpdate() {
        // Mobile data is allowed for the update only when the preference says so; otherwise the
        // update uses Wi-Fi only.
        boolean isMobileAllowed = getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE).getBoolean(getResources().getString(R.string.prefIMapUpdateAllowMobileDataKey), false);
        NetworkType networkType = isMobileAllowed ? NetworkType.WIFI_AND_MOBILE : NetworkType.WIFI;
        DownloadRequest request = new DownloadRequest(false, networkType, ImapTaskType.IMAP_UPDATE);
        imap.postRequestWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(), request);
        // Sets the status that getUpdateState reports as download-extracting.
        updateObservable.setStatus(PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
    }


    static public UpdateStatus getUpdateState() {
        // DOWNLOADEXTRACTING maps straight to its UpdateStatus. RUNNING with an IMAP_UPDATE task
        // in imap means waiting for the upgrade. Any other state is NULL. imap must exist whenever
        // the status is RUNNING.
        return (UpdateStateObservable.status == PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) ? (UpdateStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) : ((UpdateStateObservable.status == PapagoStatus.RUNNING)&&(imap.getOpType() == ImapTaskType.IMAP_UPDATE)) ? (UpdateStatus.RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE) : (UpdateStatus.NULL);
    }


    public boolean isUpdateAvailable() {
        SharedPreferences settings = getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
        return settings.getBoolean(getResources().getString(R.string.prefIMapUpdateCheckUpdateRspAvailable), false);
    }


    static public void addStateObserver(Observer o) {
        updateObservable.addObserver(o);
    }


    static public void removeStateObserver(Observer o) {
        updateObservable.deleteObserver(o);
    }


    public UpdateStateObservable getStateTracker() {
        return updateObservable;
    }


    public static Context getAppContext() {
        return appContext;
    }


    public void postRefresh() {
        resumeHandler.sendEmptyMessage(0);
    }


    public void loginWithDefaults() {
        loginWithFacebook((FacebookPropertiesData) null);        
    }


    /**
     * Called by the intro screens once the introduction is seen: goes on as UpdateRunnable does
     * when bIntroduction is already set.
     */
    public void onIntroductionFinished() {
        // Login is started before the license flags are resolved.
        loginWithDefaults();
        resolveLicenseCounts();
    }


    /**
     * Removes the GoLife account (after the server refused it).
     */
    public void removeUltimaAccount() {
        // Only an account returned by getGoLifeAccount is removed, which needs the provider flag
        // 1. The removal is asynchronous and its result is not awaited.
        Account account = getGoLifeAccount();
        if (account != null) {
            AccountManager.get(this).removeAccount(account, null, null);
        }
    }


    /**
     * Applies the SRMGPS engineering flag: location updates are requested again so that the
     * changed GPS setting takes effect.
     */
    public void applySrmGps() {
        // SRMGPS is read from this activity's own preferences and only logged. The location
        // updates are dropped and requested again only while the engine is initialized.
        boolean srmGps = getPreferences(MODE_PRIVATE).getBoolean("SRMGPS", false);
        Logger.debug("Papago", "SRMGPS = " + srmGps);
        if (PapagoJNI.init) {
            PapagoJNI.removeAndroidLocationUpdates(PapagoJNI.gpsListener);
            PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
        }
    }


    public void launchAuthenticator(AccountManagerFuture<Bundle> future, Context context) {
        new ProxyLaunchGoLifeAccountAuthenticaotrActivity(future, context).start();
    }


    /**
     * With no enabled GoLife account: if any account of that type exists, it is added through
     * addGoLifeAccount; otherwise the login chooser 902 is shown. With an account, the Facebook
     * data is saved only if none is stored yet, and then the login flow starts.
     */
    public void loginWithFacebook(FacebookPropertiesData props) {
        if (getGoLifeAccount() == null) {
            if (AccountManager.get(this).getAccountsByType("com.goyourlife.wsfms").length > 0) {
                addGoLifeAccount(props, this, false);
            }
            else {
                showDialog(902);
            }
        }
        else {
            if ((loadFacebookProps() == null) && (props != null)) {
                saveFacebookProps(props);
            }
            startLoginFlow();
        }
    }


    public void startLoginFlow() {
        // Does nothing unless the provider reports GoLife enabled. The connecting spinner is shown
        // before the token request starts.
        boolean golifeEnabled = hasGoLifeAccount();

        if (golifeEnabled) {
            if (connectingDialog != null) {
                connectingDialog.dismiss();
                connectingDialog = null;
            }

            connectingDialog = new ProgressDialog(Papago.this);
            connectingDialog.setIcon(R.drawable.icon_logo);
            connectingDialog.setTitle(R.string.app_name);
            connectingDialog.setMessage(getString(R.string.alert_dialog_connecting));
            connectingDialog.setCancelable(false);
            connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            connectingDialog.show();

            AccountManager accountManager = AccountManager.get(appContext);
            Account account = getGoLifeAccount();

            if (account != null) {
                // A missing token or gid invalidates the cached token and fetches a new one
                // asynchronously into authCallback, without a failure notification. With both
                // present, the intro handler runs only if the introduction has been seen.
                if ((PapagoJNI.Ultima_token == null) || (PapagoJNI.Ultima_token.length() == 0) || (PapagoJNI.Ultima_gid == null) || (PapagoJNI.Ultima_gid.length() == 0)) {
                    accountManager.invalidateAuthToken("com.goyourlife.wsfms", accountManager.peekAuthToken(account, ""));
                    accountManager.getAuthToken(account, "", false, authCallback, null);
                }
                else {
                    SharedPreferences prefs = getSharedPreferences("com.ixretix.letspapago_preferences", MODE_PRIVATE);
                    if (prefs.getBoolean("bIntroduction", false) == true) {
                        introHandler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }


    /**
     * Returns -1 without a connection and 1 when token and gid are both set. Otherwise it returns
     * -2 and starts the login flow as a side effect. It uses appContext from initNativeLibrary.
     */
    public int checkLoginState() {
        int ret;

        if (PapagoJNI.checkConnection(appContext)) {
            if ((PapagoJNI.Ultima_token == null) || (PapagoJNI.Ultima_token.length() == 0) || (PapagoJNI.Ultima_gid == null) || (PapagoJNI.Ultima_gid.length() == 0)) {
                startLoginFlow();
                ret = -2;
            }
            else {
                ret = 1;
            }
        }
        else {
            ret = -1;
        }

        return ret;
    }


    public int getLoginStatus() {
        // Same codes as checkLoginState (-1, -2, 1), read from the nested conditional without
        // starting a login.
        return PapagoJNI.checkConnection(appContext) ? ((PapagoJNI.Ultima_token == null) || (PapagoJNI.Ultima_token.length() == 0) || (PapagoJNI.Ultima_gid == null) || (PapagoJNI.Ultima_gid.length() == 0)) ? -2 : 1 : -1;
    }


    /**
     * Maps JSON to an instance of type. The caller casts the result.
     */
    public static Object parseJson(Class<?> type, String json) {
        JsonMapper mapper = new JsonMapper(new ClassTypeAdapter(type));
        return mapper.fromJson(json);
    }


    /**
     * Reads the first column of the first row as JSON. It returns null when the provider has no
     * row.
     */
    public ProfileSummaryData loadProfile() {
        JsonMapper mapper = new JsonMapper();
        Cursor profileCursor = getContentResolver().query(AppUris.ProfileUri, null, null, null, null);

        String jsonProfile = null;
        if (profileCursor.moveToFirst()) {
            jsonProfile = profileCursor.getString(0);
        }
        profileCursor.close();

        return jsonProfile != null ? (ProfileSummaryData) mapper.fromJson(jsonProfile) : null;
    }


    /**
     * Stores the user as UPAUSERS JSON under the ultima properties key and returns the number of
     * updated rows.
     */
    public int saveUltimaUser(UserWithMileage user) {
        JsonMapper mapper = new JsonMapper(new ClassTypeAdapter(UPAUSERS.class));
        ContentValues value = new ContentValues();
        value.put("com.goyourlife.account.features.ultima.properties", mapper.toJson(user.toUpaUsers()));
        return getContentResolver().update(AppUris.ULTIMA_PROPERTIES_URI, value, null, null);
    }


    /**
     * Returns null when there is no row or when the query or parsing throws
     * IllegalArgumentException.
     */
    public UserWithMileage loadUltimaUser() {
        UserWithMileage user = null;
        String userProps;

        try {
            Cursor userCursor = getContentResolver().query(AppUris.ULTIMA_PROPERTIES_URI, null, null, null, null);

            userProps = null;
            if (userCursor.moveToFirst()) {
                userProps = userCursor.getString(0);
            }
            userCursor.close();

            user = userProps != null ? new UserWithMileage((UPAUSERS)parseJson(UPAUSERS.class, userProps)) : null;
        }
        catch (IllegalArgumentException e) {
        }

        return user;
    }


    /**
     * Needs the provider's GoLife-enabled value to be exactly 1. It then returns the first account
     * of type com.goyourlife.wsfms, or null when there is none.
     */
    public Account getGoLifeAccount() {
        Cursor c = getContentResolver().query(AppUris.GOLIFE_ENABLED_URI, null, null, null, null);

        int n = 0;
        if (c.moveToFirst()) {
            n = c.getInt(0);
        }
        c.close();

        if (n == 1) {
            AccountManager manager = AccountManager.get(getBaseContext());
            Account[] accounts = manager.getAccountsByType("com.goyourlife.wsfms");
            if ((accounts != null) && (accounts.length > 0)) {
                return accounts[0];
            }
            return null;
        }

        return null;
    }


    /**
     * Same single-row JSON read as loadProfile, for the stored Facebook options.
     */
    public FacebookPropertiesData loadFacebookProps() {
        JsonMapper mapper = new JsonMapper();
        Cursor c = getContentResolver().query(AppUris.FACEBOOK_OPTIONS_URI, null, null, null, null);

        String str = null;
        if (c.moveToFirst()) {
            str = c.getString(0);
        }

        c.close();
        return str != null ? (FacebookPropertiesData) mapper.fromJson(str) : null;
    }


    public Uri saveFacebookProps(FacebookPropertiesData props) {
        JsonMapper mapper = new JsonMapper();
        ContentValues value = new ContentValues();
        value.put("com.goyourlife.account.options.facebook", mapper.toJson(props));
        return getContentResolver().insert(AppUris.FACEBOOK_OPTIONS_URI, value);
    }


    public int deleteFacebookProps() {
        return getContentResolver().delete(AppUris.FACEBOOK_OPTIONS_URI, null, null);
    }


    /**
     * The membership option is set only for an account that is not yet registered. Facebook JSON
     * is added only when props is non-null and none is stored yet. addAccount is called without an
     * activity, and the returned future is handed to launchAuthenticator.
     */
    public boolean addGoLifeAccount(FacebookPropertiesData props, Context context, boolean registered) {
        try {
            Bundle options = new Bundle();
            options.putString("com.goyourlife.com.wsfms.appID", "<APP_ID>");
            if (!registered) {
                options.putString("com.goyourlife.account.membership", "com.goyourlife.account.membership.full");
            }

            if ((loadFacebookProps() == null) && (props != null)) {
                JsonMapper mapper = new JsonMapper();
                options.putString("com.goyourlife.account.options.facebook", mapper.toJson(props));
            }

            AccountManager accountManager = AccountManager.get(this);
            AccountManagerFuture<Bundle> future = accountManager.addAccount("com.goyourlife.wsfms", null, AppUris.REQUIRED_FEATURES, options, null, null, null);
            launchAuthenticator(future, context);

            // True means the request was issued, not that an account was added. Any exception
            // gives false.
            return true;
        }
        catch (Exception e) {}

        return false;
    }


    /**
     * Same provider check as getGoLifeAccount, without looking up the account.
     */
    public boolean hasGoLifeAccount() {
        Cursor c = getContentResolver().query(AppUris.GOLIFE_ENABLED_URI, null, null, null, null);
        int n = 0;
        if (c.moveToFirst()) {
            n = c.getInt(0);
        }
        c.close();

        return n == 1;
    }


    /**
     * First column of the first row from the stored value URI, or null when there is no row.
     */
    public String getStoredValue() {
        String str = null;
        Cursor c = getContentResolver().query(AppUris.STORED_VALUE_URI, null, null, null, null);
        if (c.moveToFirst()) {
            str = c.getString(0);
        }
        c.close();
        return str;
    }


    /**
     * Copies in 1444-byte chunks. The finally blocks close both streams if reading or writing
     * throws. A caught exception is logged and leaves the result false.
     */
    public boolean copyFile(String srcFilePathName, String dstFilePathName) {
        boolean bOK = false;
        try {
            File src = new File(srcFilePathName);
            if (src.exists()) {
                InputStream input = new FileInputStream(srcFilePathName);
                try {
                    OutputStream output = new FileOutputStream(dstFilePathName);
                    try {
                        byte[] buffer = new byte[1444];

                while (true) {        			
                    int dateRead = input.read(buffer);
                    if (dateRead == -1) {
                        input.close();
                        output.close();
                        break;
                    }
                    output.write(buffer, 0, dateRead);
                }
                    }
                    finally {
                        output.close();
                    }
                }
                finally {
                    input.close();
                }
            }
            bOK = true;
        }
        catch (Exception e) {
            Logger.warn("Papago", "copyFile failed: " + e);
        }
        
        return bOK;
    }

    
    public void migrateCacheFile() {
        // The located Maps path is joined to the file name directly, without a separator.
        String path = StorageLocator.locate(AppConfig.productTag + fileSeparator + "Maps", null, this);
        if (path != null) {
            File file = new File(getCacheDir().toString() + fileSeparator + "androidsa.tta");
            if (file.exists()) {
                copyFile(file.getPath(), path + "androidsa.tta");
                file.delete();
            }
        }
    }
    

    /**
     * Integer division picks the unit: under 5 s gives "just now", then seconds, minutes, hours
     * and days. For example, 119 s gives 1 minute and 7300 s gives 2 hours. A negative difference
     * also falls into the "just now" case.
     */
    public String formatElapsed(Date newer, Date older) {
        Long elapsedSec = (newer.getTime() - older.getTime()) / 1000;

        return
            (elapsedSec < 5) ?
            (getResources().getString(R.string.ids_native_string_ultima_paevent_passtime_just)) :
            (elapsedSec < 60) ?
            (String.format(getResources().getString(R.string.ids_native_string_ultima_paevent_passtime_sec), elapsedSec)) :
            (elapsedSec < 60*60) ?
            (String.format(getResources().getString(R.string.ids_native_string_ultima_paevent_passtime_min), elapsedSec / 60)) :
            (elapsedSec < 60*60*24) ?
            (String.format(getResources().getString(R.string.ids_native_string_ultima_paevent_passtime_hour), elapsedSec / (60*60))) :
            (String.format(getResources().getString(R.string.ids_native_string_ultima_paevent_passtime_day), elapsedSec / (60*60*24)))
            ;
    }


    /**
     * Runs only with a non-empty gid. It GETs ultima/aaa/getCoin/<gid> from the server URL. On
     * HTTP 200 it reads coin through its string form, truncated to int (12.7 becomes 12), and
     * reads coinURL. Any failure is printed and leaves both fields unchanged.
     */
    public static void fetchCoinInfo() {
        if ((PapagoJNI.Ultima_gid != null) && !PapagoJNI.Ultima_gid.isEmpty()) {
            try {
                RestClient restClient = new RestClient(context);
                try {
                    restClient.setUrl(AppUris.getServerUrl(context));

                    try {
                        restClient.get("ultima/aaa/getCoin/" + PapagoJNI.Ultima_gid);

                        if (restClient.getResponseCode() == 200) {
                            String response = restClient.getBody2();
                            try {
                                JSONObject jsonRes = (JSONObject)new JSONTokener(response).nextValue();

                                Object coin = jsonRes.get("coin");
                                coinCount = Double.valueOf(String.valueOf(coin)).intValue();
                                coinUrl = (String)jsonRes.get("coinURL");
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            catch (KeyManagementException e) {
                e.printStackTrace();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }
}
