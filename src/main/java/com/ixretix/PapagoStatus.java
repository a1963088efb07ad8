/*
 * Each constant overrides only the update events that mean something in it. Any other event falls
 * to the base method, which logs it as ignored. Results of an update check are stored in shared
 * preferences and Papago.hasUpdate, then passed to the tracker as events. A finished upgrade
 * returns the status to RUNNING and restarts navigation. UpdateStateObservable calls the enter and
 * exit hooks through the two static bridge methods.
 */
package com.ixretix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.ixretix.letspapago.R;

import java.io.File;

import tw.com.velrenia.papago.CheckUpdateResult;
import tw.com.velrenia.papago.DownloadType;
import tw.com.velrenia.papago.ImapMessageType;
import tw.com.velrenia.util.Logger;

/**
 * Where the app stands in the map download/update flow. The current one is
 * UpdateStateObservable.status; PapagoHandler hands it the update messages, and each constant
 * handles those that mean something in it.
 */
enum PapagoStatus {
    /**
     * Overrides no hooks, so every event is logged and ignored here; IMAP_INITIALDOWNLOADING
     * behaves the same way.
     */
    NULL,

    IMAP_INITIALDOWNLOADING,

    /** Navigating; update checks are made here. */
    RUNNING {
        @Override
        void onTriggerUpdate(Papago papago) {
            UpdateStateObservable observable = papago.getStateTracker();
            if (observable.downloadType == DownloadType.UPDATE) {
                // an update download stopped last time: go on with it
                observable.downloadType = DownloadType.NONE;
                papago.startMapUpdate();
                observable.setEvent(UpdateEvent.ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
                return;
            }
            // While an update waits to be applied, no new check is made.
            if (Papago.getUpdateState() == UpdateStatus.RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE) {
                return;
            }
            SharedPreferences settings = papago.getSharedPreferences("com.ixretix.letspapago_preferences", Papago.MODE_PRIVATE);
            // The check runs only when the auto-check preference is set, and a missing key counts
            // as off. The reply arrives later in onCheckUpdateCnf.
            if (settings.getBoolean(papago.getResources().getString(R.string.prefIMapUpdateAutoCheckKey), false)) {
                Papago.imap.postRequest(ImapMessageType.CHECK_UPDATE_REQ.ordinal());
            }
        }

        @Override
        void onCheckUpdateCnf(Papago papago, CheckUpdateResult result) {
            // On an error, no preference, flag or event is changed.
            if (result.error != null) {
                Logger.warn("PapagoStatus", "check update failed - " + result.error);
                return;
            }
            UpdateStateObservable observable = papago.getStateTracker();
            Resources resources = papago.getResources();
            SharedPreferences settings = papago.getSharedPreferences("com.ixretix.letspapago_preferences", Papago.MODE_PRIVATE);
            switch (result.status) {
            case EMAILBOX_NOT_YET_VALIDATED:
                settings.edit().putBoolean(resources.getString(R.string.prefIMapUpdateGoLifeAccountNeedValdiate), true).commit();
                observable.setEvent(UpdateEvent.EMAILBOX_NOT_YET_VALIDATED);
                break;
            case ALREADY_UP_TO_DATE:
                settings.edit().putBoolean(resources.getString(R.string.prefIMapUpdateCheckUpdateRspAvailable), false).commit();
                Papago.hasUpdate = false;
                observable.setEvent(UpdateEvent.ALREADY_UP_TO_DATE);
                break;
            case SERVICE_CEASED:
                // The service-ceased message travels to the listeners through the source-path
                // field.
                observable.setSourcePath(result.message);
                observable.setEvent(UpdateEvent.PROMPT_USER_NEEDED_SERVICE_CEASED);
                break;
            default:
                // Any status not named above is treated as an update being available.
                settings.edit().putBoolean(resources.getString(R.string.prefIMapUpdateCheckUpdateRspAvailable), true).commit();
                Papago.hasUpdate = true;
                if (observable.countObservers() > 0) {
                    // the update screen is open: ask it for the user's approval
                    observable.setEvent(UpdateEvent.USER_APPROVAL_NEEDED);
                } else {
                    // found by the automatic check: open the update screen with the prompt
                    observable.setSourcePath(String.format(resources.getString(R.string.dialogIMapUpdatePromptMessage),
                            result.version, Papago.formatFileSize(result.totalSize)));
                    observable.setEvent(UpdateEvent.PROMPT_USER_NEEDED);
                    Intent intent = new Intent();
                    intent.setClass(papago, IMapPreferenceActivity.class);
                    // SINGLE_TOP reuses the preference screen if it is already on top instead of
                    // stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    papago.startActivity(intent);
                }
                break;
            }
        }
    },

    /** An update downloads (or waits to be retried) while navigating. */
    RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING {
        @Override
        void onUserResume(Papago papago) {
            Papago.imap.postRequest(ImapMessageType.RESUME_REQ.ordinal());
        }
    },

    /** A downloaded update is being put in place; navigation starts when it is done. */
    IMAP_UPDATE_UPGRADING_THEN_BOOTUP {
        @Override
        void onUpgradeCnf(Papago papago) {
            UpdateStateObservable observable = papago.getStateTracker();
            // The status is set back to RUNNING before the exit event, so listeners handling that
            // event already see RUNNING.
            observable.setStatus(RUNNING);
            observable.setEvent(UpdateEvent.EXIT_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);

            Papago.hasUpdate = false;
            papago.getSharedPreferences("com.ixretix.letspapago_preferences", Papago.MODE_PRIVATE).edit()
                    .putBoolean(papago.getResources().getString(R.string.prefIMapUpdateCheckUpdateRspAvailable), false).commit();

            // The storage path is reloaded first, because the Maps folder check below is built
            // from sdCardPath.
            papago.loadStoragePath();
            // Navigation starts only when the Maps folder exists. Otherwise dialog 14812 appears
            // only if navigation is enabled, and nothing happens if neither is true.
            if (new File(Papago.sdCardPath + "Maps" + Papago.fileSeparator).exists()) {
                Papago.jniLoaded = true;
                papago.startNavigation();
                papago.onResume();
            } else if (Papago.navigationEnabled) {
                papago.showDialog(14812);
            }
        }
    };

    /**
     * The base versions of the four events are used by any constant that does not override them;
     * they log and do nothing else.
     */
    void onTriggerUpdate(Papago papago) {
        ignore("onTriggerUpdate");
    }

    void onUserResume(Papago papago) {
        ignore("onUserResume");
    }

    void onCheckUpdateCnf(Papago papago, CheckUpdateResult result) {
        ignore("onCheckUpdateCnf");
    }

    void onUpgradeCnf(Papago papago) {
        ignore("onUpgradeCnf");
    }

    private void ignore(String event) {
        // For example, a resume in NULL logs "onUserResume ignored in state NULL".
        Logger.log("PapagoStatus", event + " ignored in state " + name());
    }

    /** Hooks run when the status changes; they log the change. */
    void onEnter(UpdateStateObservable observable) {
        Logger.log("PapagoStatus", "enter " + name());
    }

    void onExit(UpdateStateObservable observable) {
        Logger.log("PapagoStatus", "exit " + name());
    }

    // Called by UpdateStateObservable.setStatus around the change.
    static void access$100(PapagoStatus status, UpdateStateObservable observable) {
        status.onEnter(observable);
    }

    /**
     * Runs the exit hook of the given status.
     */
    static void access$200(PapagoStatus status, UpdateStateObservable observable) {
        status.onExit(observable);
    }
}
