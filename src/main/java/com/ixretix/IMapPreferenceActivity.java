/*
 * Preference screen for map-update settings, with an auto-check box, an account entry, a
 * validation notice and the current data version. onCreate loads the preference XML, looks each
 * entry up by key and fills in summaries. It kills the process if no cached path is available.
 * Between onStart and onStop the activity observes Papago state, and update() turns each
 * UpdateEvent into a runnable posted to the UI thread, a toast, or a numbered managed dialog.
 * onCreateDialog and onPrepareDialog build those dialogs from the progress, alert and papago
 * fields. The need-validate flag lives in a shared preferences file: onActivityResult writes it
 * from an HTTP status and refreshAccountState reads it back to show or hide the notice.
 */
package com.ixretix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.net.HttpURLConnection;
import java.util.Observable;
import java.util.Observer;

import tw.com.velrenia.util.Logger;
import tw.com.velrenia.preference.TextPreference;

public class IMapPreferenceActivity extends PreferenceActivity implements
    Observer {

  /**
   * True when assertions are not enabled for this class when it is loaded.
   */
  static final boolean assertionsDisabled = !IMapPreferenceActivity.class.desiredAssertionStatus();

  private PreferenceGroup updateCategory = null;
  private CheckBoxPreference autoCheckPref = null;
  TextPreference goLifeAccountPref = null;
  private TextPreference needValidatePref = null;
  private TextPreference currentVersionPref = null;

  /**
   * Kept so onPrepareDialog can update the same instance on later showings.
   */
  ProgressDialog progressDialog = null;
  /**
   * These three fields configure dialog 1 each time it is created or prepared; the defaults give a
   * horizontal bar with a maximum of 100.
   */
  int progressStyle = ProgressDialog.STYLE_HORIZONTAL;
  String progressMessage = null;
  int progressMax = 100;

  private AlertDialog alertDialog = null;
  /**
   * Read only when dialog 3 is first created. onPrepareDialog leaves case 3 untouched, so a reused
   * dialog keeps the message it was built with.
   */
  String alertMessage = null;

  AccountManager accountManager;

  String savedAccount;

  /**
   * In-memory copy of the stored validation flag, refreshed from preferences by
   * refreshAccountState.
   */
  private boolean needValidate = true;

  /**
   * Stays null until update() receives USER_APPROVAL_NEEDED, PROMPT_USER_NEEDED or
   * PROMPT_USER_NEEDED_SERVICE_CEASED. Dialogs 4 and 5 dereference it, so those events must come
   * first.
   */
  Papago papago = null;

  Preference.OnPreferenceClickListener autoCheckClickListener = new AutoCheckPreferenceClickListener(this);
  Preference.OnPreferenceClickListener goLifeClickListener = new GoLifeAccountClickListener(this);

  private View.OnClickListener viewClickListener = new GoLifeReauthClickListener(this);

  /** Called when the activity is first created. */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before the findPreference calls below, which would otherwise find nothing.
    addPreferencesFromResource(R.xml.imap_preferences_menu);

    // The screen stays on for as long as this activity's window is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    String prefFileName = getPreferenceManager().getSharedPreferencesName();

    Logger.log("IMapPreferenceActivity", prefFileName);

    // Each lookup uses a key from string resources, and the casts rely on the XML declaring
    // matching preference types.
    updateCategory = (PreferenceGroup) findPreference(
    getResources().getString(R.string.prefCatIMapUpdateKey));

    autoCheckPref = (CheckBoxPreference) findPreference(
        getResources().getString(
        R.string.prefIMapUpdateAutoCheckKey));

    autoCheckPref.setOnPreferenceClickListener(autoCheckClickListener);

    goLifeAccountPref = (TextPreference) findPreference(
        getResources().getString(
        R.string.prefIMapUpdateGoLifeAccountKey));

    goLifeAccountPref
    .setOnPreferenceClickListener(goLifeClickListener);

    needValidatePref = (TextPreference) findPreference(
        getResources().getString(
        R.string.prefIMapUpdateGoLifeAccountNeedValdiateKey));

    currentVersionPref = (TextPreference) findPreference(
        getResources().getString(
        R.string.prefIMapUpdateCurrVerKey));

    // A null result means the screen cannot continue: a long toast is shown and the process is
    // killed at once. In that case accountManager is never assigned and the activity is not
    // registered.
    String currVer = Papago.getCachedPath();

    if (currVer == null) {
      Logger
      .error("IMapPreferenceActivity",
          getResources()
          .getString(
              R.string.toastPrefIMapUpdateUnableToContDueToUsbStorage));
      Toast.makeText(
          getBaseContext(),
          R.string.toastPrefIMapUpdateUnableToContDueToUsbStorage,
          Toast.LENGTH_LONG).show();
      Process.killProcess(Process.myPid());
    } else {
      // A cached value equal to this literal is shown as the initial-version string resource
      // instead.
      if (currVer.equals("nlnn"))
        currVer = getResources().getString(
            R.string.iMapUpdateNaviMapDataVersionNumberInitial);
      currentVersionPref.setSummary(currVer);

      accountManager = AccountManager.get(this);

      Account goLifeAccounts[] = accountManager
          .getAccountsByType("com.goyourlife.wsfms");

      // Only the first account's name is shown. With no accounts, the summary keeps whatever the
      // XML gave it.
      if (goLifeAccounts != null && goLifeAccounts.length > 0) {
        goLifeAccountPref.setSummary(goLifeAccounts[0].name);
      }

      // Registration lets ShutdownHandler finish this activity; onDestroy removes it again.
      Papago.activities.add(this);
    }
  }

  @Override
  protected void onStart() {
    Logger.log("IMapPreferenceActivity", "onStart()");
    // Paired with removeStateObserver in onStop, so update() is only called while the activity is
    // started.
    Papago.addStateObserver(this);
    super.onStart();
  }

  @Override
  protected void onResume() {
    Logger.log("IMapPreferenceActivity", "onResume()");

    // Runs only when all three static flags are true. It restarts location updates and the native
    // process and cancels all notifications. Clearing notificationCancelled makes the restart
    // happen once per cancellation.
    if (Papago.jniLoaded && Papago.notificationCancelled && PapagoJNI.init) {
      PapagoJNI.requestAndroidLocationUpdate(PapagoJNI.gpsListener);
      Papago.notificationCancelled = false;
      PapagoJNI.ReStartJNIProc();

      if (Papago.notificationManager != null) {
        Papago.notificationManager.cancelAll();
      }
    }

    // Re-reads accounts on every resume, so accounts added or removed while this screen was hidden
    // are reflected.
    refreshAccountState();

    super.onResume();
  }

  @Override
  protected void onPause() {
    Logger.log("IMapPreferenceActivity", "onPause()");
    super.onPause();
  }

  @Override
  protected void onStop() {

    Logger.log("IMapPreferenceActivity", "onStop()");

    Papago.removeStateObserver(this);

    // Any caller that started this screen for a result receives RESULT_OK.
    setResult(Activity.RESULT_OK);

    super.onStop();
  }

  @Override
  public void onDestroy() {
    Logger.log("IMapPreferenceActivity", "onDestroy()");
    super.onDestroy();

    Papago.activities.remove(this);

  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Only logs; setIntent is not called, so getIntent() keeps returning the first intent.
    Logger.log("IMapPreferenceActivity", "onNewIntent()");
  }

  @Override
  protected Dialog onCreateDialog(int id) {

    Dialog dialog = null;

    // Ids 1 to 5 are handled. Any other id trips the assert, and with assertions off it returns
    // null.
    switch (id) {
    case 1:

      progressDialog = new ProgressDialog(this);

      progressDialog.setIcon(R.drawable.icon_logo);
      progressDialog.setTitle(R.string.app_name);
      progressDialog.setMessage(progressMessage);
      progressDialog.setMax(progressMax);
      progressDialog.setProgress(0);
      progressDialog.setProgressStyle(progressStyle);
      progressDialog.setCancelable(true);

      progressDialog.show();

      dialog = progressDialog;
      break;
    case 2:
      // Confirms with ConfirmMapUpdateListener or dismisses with DismissDialogListener.
      dialog = new AlertDialog.Builder(this)
      .setIcon(R.drawable.icon_logo)
      .setTitle(R.string.app_name)
      .setMessage(
          R.string.dialogIMapUpdateBeginOptionsPromptMessage)
          .setPositiveButton(
              R.string.dialogIMapUpdateBeginOptionsShowMe,
              new ConfirmMapUpdateListener(this))
              .setNegativeButton(
                  R.string.dialogIMapUpdateBeginOptionsNotNow,
                  new DismissDialogListener(this)).create();
      break;
    case 3:
      alertDialog = new AlertDialog.Builder(this)
      .setIcon(R.drawable.icon_logo)
      .setTitle(R.string.app_name)
      .setMessage(alertMessage)
      .setPositiveButton(
          R.string.Alter_Dialog_Btn_ContiuneTry,
          new UserResumeClickListener(this))
          .setNegativeButton(R.string.alert_quit,
              new DismissAndFinishClickListener(this)).create();
      dialog = alertDialog;
      break;
    case 4:
      // The message comes from papago's state tracker, so papago must already be set by update().
      dialog = new AlertDialog.Builder(this)
      .setIcon(R.drawable.icon_logo)
      .setTitle(R.string.app_name)
      .setMessage(
          papago.getStateTracker().getSourcePath())
          .setPositiveButton(
              R.string.dialogIMapUpdateBeginOptionsShowMe,
              new ConfirmMapUpdateAltListener(this))
              .setNegativeButton(
                  R.string.dialogIMapUpdateBeginOptionsNotNow,
                  new DismissDialogAltListener(this)).create();
      break;
    case 5:
      CharSequence message = papago.getStateTracker().getSourcePath();
      // Falls back to the service-ceased text when the path is null or empty. For example, "" has
      // length 0, which is below 1, so the fallback is used.
      if (message == null || message.length() < 1) {
        message = 
        getText(R.string.dialogIMapUpdateBeginOptionsPromptMessageServiceCeased);
      }
      dialog = new AlertDialog.Builder(this)
      .setIcon(R.drawable.icon_logo)
      .setTitle(R.string.app_name)
      .setMessage(message)
      .setPositiveButton(
          R.string.dialogIMapUpdateBeginOptionsPromptMessageServiceCeasedButton1,
          new DismissAndFinishClickListener(this))
          .setNegativeButton(
              R.string.dialogIMapUpdateBeginOptionsPromptMessageServiceCeasedButton2,
              new DismissDialogListener(this)).create();
      break;
    default:
      assert false;
    }

    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {

    switch (id) {
    // A managed dialog is created once and reused, so the current field values are applied again
    // on every showing.
    case 1:

      progressDialog.setMessage(progressMessage);
      progressDialog.setMax(progressMax);
      progressDialog.setProgress(0);
      progressDialog.setProgressStyle(progressStyle);
      progressDialog.setCancelable(true);

      // setCancelable(true) above is overridden here, so a spinner cannot be cancelled but a
      // horizontal bar can.
      if (progressStyle == ProgressDialog.STYLE_SPINNER) {
        progressDialog.setCancelable(false);
      }

      break;
    case 2:
      break;
    case 3:
      break;
    case 4:
      break;
    case 5:
      break;
    default:
      assert false;
    }
  }

  final void addGoLifeAccount() {
    // With a null activity, the AccountManager does not launch the add-account screen itself. The
    // result bundle carries the intent to start instead.
    AccountManagerFuture<Bundle> future = accountManager.addAccount(
        "com.goyourlife.wsfms",
        null, /* authTokenType */
        null, /* requiredFeatures */
        null, /* addAccountOptions */

        null, /* activity */
        null, /* callback */
        null /* handler */);

    // The future goes to GoLifeIntentRunnable on a new thread, so any wait for its result stays
    // off the UI thread.
    Runnable r = new GoLifeIntentRunnable(this, future);
    Thread t = new Thread(r);
    t.start();

  }

  private void refreshAccountState() {
    Account goLifeAccounts[] = accountManager
        .getAccountsByType("com.goyourlife.wsfms");

    // With at least one account, the first name is shown. With none, auto-check is cleared and the
    // stored flag is forced back to true, so validation is required again.
    if (goLifeAccounts.length > 0) {
      goLifeAccountPref.setSummary(goLifeAccounts[0].name);
    } else {
      autoCheckPref.setChecked(false);

      SharedPreferences sharedPref = getSharedPreferences(
          "com.ixretix.letspapago_preferences",
          MODE_PRIVATE);

      sharedPref
      .edit()
      .putBoolean(
          getResources()
          .getString(
              R.string.prefIMapUpdateGoLifeAccountNeedValdiate),
              true).commit();

    }

    SharedPreferences sharedPref = getSharedPreferences(
        "com.ixretix.letspapago_preferences", MODE_PRIVATE);

    // A missing key reads as true, so a fresh install starts out needing validation.
    needValidate = sharedPref
        .getBoolean(
            getResources()
            .getString(
                R.string.prefIMapUpdateGoLifeAccountNeedValdiate),
                true);

    // Shows or hides the validation notice inside the update category to match the stored flag.
    if (needValidate == true) {
      updateCategory.addPreference(needValidatePref);
    } else {
      updateCategory.removePreference(needValidatePref);
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only handles request code 1 with RESULT_OK; other results are ignored.
    if (resultCode == RESULT_OK && requestCode == 1) {

      // An absent status extra counts as 403 (forbidden). That matches neither branch below, so
      // the stored flag stays as it was.
      int api_ret = data.getIntExtra(
          "com.goyourlife.wsfms.auth.result.httpStatusCode",
          HttpURLConnection.HTTP_FORBIDDEN);

      // Status 200 clears the need-validate flag and 401 sets it. Any other status, such as 500,
      // leaves it unchanged before the refresh.
      if (api_ret == 200) {
        SharedPreferences sharedPref = getSharedPreferences(
            "com.ixretix.letspapago_preferences",
            MODE_PRIVATE);

        sharedPref
        .edit()
        .putBoolean(
            getResources()
            .getString(
                R.string.prefIMapUpdateGoLifeAccountNeedValdiate),
                false).commit();

        needValidate = false;
      } else if (api_ret == 401) {

        SharedPreferences sharedPref = getSharedPreferences(
            "com.ixretix.letspapago_preferences",
            MODE_PRIVATE);

        sharedPref
        .edit()
        .putBoolean(
            getResources()
            .getString(
                R.string.prefIMapUpdateGoLifeAccountNeedValdiate),
                true).commit();

        needValidate = true;
      }

      refreshAccountState();
    }

  }

  @Override
  public void update(Observable observable, Object data) {

    // Expects only UpdateStateObservable sources; any other Observable would fail this cast. The
    // data argument is not consulted, since the event is read from the observable.
    UpdateStateObservable stateObservable = (UpdateStateObservable) observable;

    UpdateEvent status = stateObservable.getEvent();

    switch (status) {
    case INVALID:
      Logger.log("IMapPreferenceActivity", "update() - INVALID");
      break;
    case UPDATE_PERCENTAGE:
      Logger.log("IMapPreferenceActivity",
          "update() - UPDATE_PERCENTAGE");
      assert (stateObservable.getStatus() == PapagoStatus.IMAP_UPDATE_UPGRADING_THEN_BOOTUP || stateObservable
          .getStatus() == PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
      // Progress, dialogs and alerts are changed through runOnUiThread so the UI is touched only
      // on its own thread.
      runOnUiThread(new UpdateProgressRunnable(this, stateObservable));
      break;
    case ENTER_IMAP_UPDATE_UPGRADING:
      Logger.log("IMapPreferenceActivity",
          "update() - ENTER_IMAP_UPDATE_UPGRADING");
      runOnUiThread(new ShowUpgradeProgressRunnable(this));
      break;
    case ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING:
      Logger
      .log("IMapPreferenceActivity",
          "update() - ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING");
      runOnUiThread(new DismissProgressRunnable(this, stateObservable));
      break;
    case EXIT_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING:
      Logger
      .log("IMapPreferenceActivity",
          "update() - EXIT_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING");
      runOnUiThread(new CompleteUpdateRunnable(this, stateObservable));
      break;
    case PEND_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING:
      Logger
      .log("IMapPreferenceActivity",
          "update() - EXIT_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING");
      runOnUiThread(new ShowAlertRunnable(this, stateObservable));
      break;
    case EMAILBOX_NOT_YET_VALIDATED:
      Logger.log("IMapPreferenceActivity",
          "update() - EMAILBOX_NOT_YET_VALIDATED");
      Toast.makeText(this,
          R.string.iMapUpdateToastEmailBoxNotYetValidated,
          Toast.LENGTH_LONG).show();
      break;
    case ALREADY_UP_TO_DATE:
      Logger.log("IMapPreferenceActivity",
          "update() - ALREADY_UP_TO_DATE");
      Toast.makeText(this, R.string.iMapUpdateToastAlreadyUpToDate,
          Toast.LENGTH_LONG).show();
      break;
    case USER_APPROVAL_NEEDED:
      Logger.log("IMapPreferenceActivity",
          "update() - USER_APPROVAL_NEEDED");
      // Captured before showDialog because onCreateDialog cases 4 and 5 read the state tracker
      // through papago.
      papago = stateObservable.getPapago();
      showDialog(2);
      break;
    case PROMPT_USER_NEEDED:
      Logger.log("IMapPreferenceActivity",
          "update() - PROMPT_USER_NEEDED");
      papago = stateObservable.getPapago();
      showDialog(4);
      break;
    case PROMPT_USER_NEEDED_SERVICE_CEASED:
      Logger
      .log("IMapPreferenceActivity",
          "update() - PROMPT_USER_NEEDED_SERVICE_CEASED");
      papago = stateObservable.getPapago();
      showDialog(5);
      break;
    default:
      assert false;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Refreshes account-dependent entries whenever a configuration change is delivered to this
    // activity.
    refreshAccountState();
  }

}
