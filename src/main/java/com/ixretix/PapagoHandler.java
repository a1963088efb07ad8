/*
 * Dispatches iMap messages on the activity's handler by comparing msg.what with ImapMessageType
 * ordinals and the literal 9999. Start-up messages drive dialogs, the map-folder check and the
 * start of navigation. During a download, the PapagoStatus held by Papago.updateObservable picks
 * the branch: IMAP_INITIALDOWNLOADING updates the activity's progress dialog, and
 * RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING forwards progress to the observable instead. The download
 * click listeners set that status before they post BEGIN_INITIAL_DOWNLOAD_REQ. Shared state lives
 * in static Papago fields such as jniLoaded, cachedPath, dialogMessage and downloadState, and in
 * instance fields such as dialogState.
 */
package com.ixretix;

import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.letspapago.R;

import java.io.File;

import tw.com.velrenia.util.Logger;
import tw.com.velrenia.papago.CheckUpdateResult;
import tw.com.velrenia.papago.CompleteInd;
import tw.com.velrenia.papago.DownloadType;
import tw.com.velrenia.papago.EngineeringModeDialog;
import tw.com.velrenia.papago.ImapMessageType;
import tw.com.velrenia.papago.ImapUpdateState;
import tw.com.velrenia.papago.InitResult;
import tw.com.velrenia.papago.PendingIndication;
import tw.com.velrenia.papago.ProgressInd;
import tw.com.velrenia.papago.ReEstVerNumFromNaviDirCnf;
import tw.com.velrenia.papago.VersionedDirFile;

/*package*/
class PapagoHandler extends Handler {
    final Papago papago;

    PapagoHandler(final Papago papago) {
        this.papago = papago;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message with a payload is logged before dispatch, whatever its type.
        if (msg.obj != null) {
            Logger.info("Papago", "         - obj = " + msg.obj);
        }
        if (msg.what == ImapMessageType.INIT_CNF.ordinal()) {
            Logger.info("Papago", "iMap initialized");
            final InitResult initResult = (InitResult) msg.obj;
            if (initResult.success) {
                Papago.mapInitDone = true;
                Papago.cachedPath = initResult.version;
                // compareTo returns 0 only for the exact string "0". In that case any open
                // download or wait dialog is closed and dialog 14802 is shown instead of booting.
                if (initResult.version.compareTo("0") == 0) {
                    Logger.info("Papago", "iMap initialized - inner");
                    if (papago.downloadProgressDialog != null) {
                        papago.downloadProgressDialog.dismiss();
                    }
                    if (papago.waitProgressDialog != null) {
                        papago.waitProgressDialog.dismiss();
                    }
                    papago.showDialog(14802);
                } else {
                    Logger.info("Papago", "Ok, init.");
                    // An UPDATE_UPGRADE result posts UPGRADE_REQ and opens IMapPreferenceActivity
                    // with request code 1. FLAG_ACTIVITY_SINGLE_TOP makes an instance already on
                    // top of the stack receive the intent instead of a new one being created.
                    if (initResult.updateType == DownloadType.UPDATE_UPGRADE) {
                        Logger.info("Papago", "Resume upgrade.");
                        Papago.imap
                                .postRequest(ImapMessageType.UPGRADE_REQ.ordinal());
                        final Intent intent = new Intent();
                        intent.setClass(papago, IMapPreferenceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        papago.startActivityForResult(intent, 1);
                        Papago.updateObservable.setStatus(PapagoStatus
                                .IMAP_UPDATE_UPGRADING_THEN_BOOTUP);
                        Papago.updateObservable.setEvent(UpdateEvent
                                .ENTER_IMAP_UPDATE_UPGRADING);
                    } else {
                        Logger.info("Papago", "Boot up.");
                        // With PapagoFlags.enabled, testing mode is turned on for sdCardPath and
                        // the folder is checked through VersionedDirFile.exists2; otherwise a
                        // plain File.exists check is used.
                        if (PapagoFlags.enabled) {
                            VersionedDirFile.enableTesting(Papago.sdCardPath);
                        }
                        // The folder path is sdCardPath plus "Maps" plus the separator. For
                        // example, "/sdcard/" with "/" gives "/sdcard/Maps/", so sdCardPath is
                        // expected to end with a separator.
                        final String cachedDirectoryUri = Papago.sdCardPath + "Maps" + Papago.fileSeparator;
                        if (!PapagoFlags.enabled) {
                            final File mapDir = new File(cachedDirectoryUri);
                            // This check can only clear jniLoaded and never sets it, so an earlier
                            // false stays false and navigation is not started.
                            if (!mapDir.exists()) {
                                Papago.jniLoaded = false;
                            }
                        } else {
                            if (!VersionedDirFile.create(cachedDirectoryUri).exists2()) {
                                Papago.jniLoaded = false;
                            }
                        }
                        if (Papago.jniLoaded) {
                            papago.startNavigation();
                            papago.onResume();
                            Papago.updateObservable.downloadType = initResult.updateType;
                            // TRIGGER_IMAP_UPDATE_IND is scheduled only after navigation has
                            // started and the download type is recorded; developer mode picks the
                            // shorter delay.
                            papago.imapHandler.sendEmptyMessageDelayed(
                                    ImapMessageType.TRIGGER_IMAP_UPDATE_IND.ordinal(),
                                    EngineeringModeDialog.isDevMode() ? 10000 : 20000);// 10s or 20s
                            Papago.updateObservable.setStatus(PapagoStatus.RUNNING);
                        } else {
                            Logger.error("Papago", "Suicide" + " cuz NAVIFOLDER Not Found");
                            // Without the map folder, the dialog appears only while
                            // navigationEnabled is true. RetryDownloadClickListener clears that
                            // flag when it resets its retry count.
                            if (Papago.navigationEnabled) {
                                papago.showDialog(14812);
                            }
                        }
                    }
                }
            } else {
                // A failed init exits the app at once, without showing a dialog.
                Logger.error("Papago", "Suicide cuz initCnf is not success");
                Papago.exitApp();
            }
        } else if (msg.what == ImapMessageType.ABORT_CNF.ordinal()) {
            Logger.warn("Papago", "iMap aborted");
            // Records the abort, closes any download progress dialog and shows dialog 14805, the
            // same dialog used for download errors and for unknown messages.
            papago.dialogState = IndicationType.ABORT_CNF_RECEIVED;
            if (papago.downloadProgressDialog != null) {
                papago.downloadProgressDialog.dismiss();
            }
            papago.showDialog(14805);
        } else if (msg.what == ImapMessageType.PROCEEDING_IND.ordinal()) {
            final Resources resources = papago.getResources();
            papago.dialogState = IndicationType.PROCEEDING_IND_RECEIVED;
            final ProgressInd progressInd = (ProgressInd) msg.obj;
            papago.lastBackPress = progressInd.startTime;
            // During the initial download, the dialog's text and maximum are rebuilt on every
            // PROCEEDING_IND.
            if (Papago.updateObservable.getStatus() == PapagoStatus.IMAP_INITIALDOWNLOADING) {
                if (papago.activeDialog != null) papago.activeDialog.dismiss();
                papago.showDialog(14803);
                // Reset first, so a state other than downloading or extracting leaves only the
                // prefix and postfix text in the dialog.
                Papago.dialogMessage = "";
                if (progressInd.state == ImapUpdateState.INITIALDOWNLOAD_DOWNLOADING) {
                    Papago.dialogMessage = Papago.lineSeparator + resources.getString(
                            R.string.iMapDownloadProgressDownloading);
                } else if (progressInd.state == ImapUpdateState.INITIALDOWNLOAD_EXTRACTING) {
                    Papago.dialogMessage = Papago.lineSeparator + resources.getString(
                            R.string.iMapDownloadProgressExtracting);
                } else {
                    assert (false);
                }
                // Built as prefix, postfix, a line separator, then dialogMessage. Because
                // dialogMessage itself begins with a line separator, the stage text appears after
                // a blank line.
                final String progressDialogMessage =
                        resources.getString(R.string.iMapDownloadProgressMessagePrefix)
                                + resources
                                .getString(R.string.iMapDownloadProgressMessagePostfix)
                                + Papago.lineSeparator + Papago.dialogMessage;
                papago.downloadProgressDialog.setMessage(progressDialogMessage);
                // The long total is narrowed to int for setMax; PROGRESS_IND later supplies the
                // matching current value.
                papago.downloadProgressDialog.setMax((int) progressInd.total);
            } else if (Papago.updateObservable.getStatus() ==
                    PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
                // During a running update, the initial-download states are mapped to their UPDATE_
                // counterparts before the observable receives the enter event.
                if (progressInd.state == ImapUpdateState.INITIALDOWNLOAD_DOWNLOADING) {
                    Papago.updateObservable.setUpdateState(ImapUpdateState.UPDATE_DOWNLOADING);
                } else if (progressInd.state == ImapUpdateState.INITIALDOWNLOAD_EXTRACTING) {
                    Papago.updateObservable.setUpdateState(ImapUpdateState.UPDATE_EXTRACTING);
                } else {
                    assert (false);
                }
                Papago.updateObservable.setMaxProgress((int) progressInd.total);
                Papago.updateObservable
                        .setEvent(UpdateEvent.ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
            }
        } else if (msg.what == ImapMessageType.PENDING_IND.ordinal()) {
            papago.dialogState = IndicationType.PENDING_IND_RECEIVED;
            final PendingIndication pendingIndication = (PendingIndication) msg.obj;
            final String dialogMessage = papago.getErrorMessage(pendingIndication);
            if (Papago.updateObservable.getStatus() == PapagoStatus.IMAP_INITIALDOWNLOADING) {
                Papago.dialogMessage = dialogMessage;
                // removeDialog drops the activity's cached instance of dialog 14804. showDialog
                // then creates it again through onCreateDialog instead of reusing the one built
                // for an earlier pending message.
                papago.removeDialog(14804);
                papago.showDialog(14804);
            } else if (Papago.updateObservable.getStatus() ==
                    PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
                Papago.updateObservable.setSourcePath(dialogMessage);
                Papago.updateObservable
                        .setEvent(UpdateEvent.PEND_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
            } else {
                assert (false);
            }
        } else if (msg.what == ImapMessageType.COMPLETE_IND.ordinal()) {
            papago.dialogState = IndicationType.COMPLETE_IND_RECEIVED;
            if (papago.downloadProgressDialog != null) {
                papago.downloadProgressDialog.dismiss();
            }
            final CompleteInd completeInd = (CompleteInd) msg.obj;
            if (Papago.updateObservable.getStatus() == PapagoStatus.IMAP_INITIALDOWNLOADING) {
                if (completeInd.success) {
                    papago.loadStoragePath();
                    if (PapagoFlags.enabled) {
                        VersionedDirFile.enableTesting(Papago.sdCardPath);
                    }
                    final String cachedDirectoryUri = Papago.sdCardPath + "Maps" + Papago.fileSeparator;
                    // Works like the INIT_CNF boot check, except that a found folder sets
                    // jniLoaded to true and a missing folder leaves it unchanged.
                    if (!PapagoFlags.enabled) {
                        final File mapDir = new File(cachedDirectoryUri);
                        if (mapDir.exists()) {
                            Papago.jniLoaded = true;
                        }
                    } else {
                        if (VersionedDirFile.create(cachedDirectoryUri).exists2()) {
                            Papago.jniLoaded = true;
                        }
                    }
                    // Navigation starts if the folder was found now or jniLoaded was already true.
                    // cachedPath takes the completed version before migrateCacheFile and onResume
                    // run.
                    if (Papago.jniLoaded) {
                        papago.startNavigation();
                        Papago.cachedPath = completeInd.version;
                        papago.migrateCacheFile();
                        papago.onResume();
                    } else {
                        Logger.error("Papago", "Suicide");
                    }
                } else {
                    Logger.error("Papago", completeInd.message);
                    // A failure without an error object is only logged. An
                    // OperationCanceledException shows a toast instead of a dialog, and any other
                    // error sets dialogMessage and shows dialog 14805.
                    if (completeInd.error != null) {
                        Logger.error("Papago", completeInd.error.toString());
                        if (completeInd.error instanceof OperationCanceledException) {
                            // authToken is invalid.
                            Toast.makeText(papago.getBaseContext(),
                                    R.string.iMapUpdateDialogMessageAuthFailed,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Papago.dialogMessage = papago.getString(R.string.iMapDownloadError);
                            papago.showDialog(14805);
                        }
                    }
                }
            } else if (Papago.updateObservable.getStatus() ==
                    PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
                // A finished running update always returns to RUNNING with update state INVALID,
                // whether or not it succeeded; only a success shows a toast.
                Papago.updateObservable.setStatus(PapagoStatus.RUNNING);
                Papago.updateObservable.setUpdateState(ImapUpdateState.INVALID);
                Papago.updateObservable
                        .setEvent(UpdateEvent.EXIT_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
                if (completeInd.success) {
                    Toast.makeText(papago.getBaseContext(), R.string.toastIMapUpdateCompleteSuccess,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                assert (false);
            }
        } else if (msg.what == ImapMessageType.PROGRESS_IND.ordinal()) {
            // The payload must be a Long. Any general or wait progress dialog is closed, then the
            // value becomes the current progress for whichever phase is active.
            Logger.info("Papago", ((Long) msg.obj).toString());
            if (papago.progressDialog != null) {
                papago.progressDialog.dismiss();
            }
            if (papago.waitProgressDialog != null) {
                papago.waitProgressDialog.dismiss();
            }
            papago.dialogState = IndicationType.PROGRESS_IND_RECEIVED;
            if (Papago.updateObservable.getStatus() == PapagoStatus.IMAP_INITIALDOWNLOADING) {
                papago.downloadProgressDialog.setProgress(((Long) msg.obj).intValue());
            } else if (Papago.updateObservable.getStatus() ==
                    PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
                Papago.updateObservable.setProgress(((Long) msg.obj).intValue());
            } else {
                assert (false);
            }

        } else if (msg.what == ImapMessageType.TRIGGER_IMAP_UPDATE_IND.ordinal()) {
            // The remaining update-flow messages are delegated to
            // UpdateStateObservable.status, the current PapagoStatus.
            UpdateStateObservable.status.onTriggerUpdate(papago);
        } else if (msg.what == ImapMessageType.IMAP_PREFERENCE_ACTIVITY_USER_RESUME_REQ
                .ordinal()) {
            UpdateStateObservable.status.onUserResume(papago);
        } else if (msg.what == ImapMessageType.CHECK_UPDATE_CNF.ordinal()) {
            UpdateStateObservable.status
                    .onCheckUpdateCnf(papago, (CheckUpdateResult) msg.obj);
        } else if (msg.what == ImapMessageType.UPGRADE_CNF.ordinal()) {
            UpdateStateObservable.status.onUpgradeCnf(papago);
        } else if (msg.what == ImapMessageType.RE_EST_IMAP_VER_NUM_FROM_NAVI_DIR_CNF
                .ordinal()) {
            assert (msg.obj != null);
            assert (msg.obj instanceof ReEstVerNumFromNaviDirCnf);
            // Only the cached path is updated; no dialog or status changes follow.
            Papago.cachedPath = ((ReEstVerNumFromNaviDirCnf) msg.obj).verNumFromNaviDir;
        }
        // Replays the recorded GPS data one point per message.
        else if (msg.what == 9999) {
            // downloadState is the replay index. With three records it runs 0, 1, 2, then wraps to
            // 0 on the fourth message. An empty record list makes get(0) throw.
            if (Papago.downloadState == PapagoJNI.gpsRecorder.records.size()) {
                Papago.downloadState = 0;
            }
            PapagoJNI.SetGPSRecordData(PapagoJNI.gpsRecorder.records.get(Papago.downloadState));
            ++Papago.downloadState;
        }
        else {
            // Any other what value marks the dialog state INVALID and shows dialog 14805.
            papago.dialogState = IndicationType.INVALID;
            papago.showDialog(14805);
            assert (false);
        }
    }


}
