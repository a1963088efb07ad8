/*
 * Holds the shared state of a running iMap update: status, event, progress and maximum, update
 * phase, and paths. It notifies java.util.Observable observers each time an event is set.
 * setStatus passes the old and the new status to PapagoStatus hooks. Progress and maximum changes
 * raise UPDATE_PERCENTAGE, while the phase and path setters store values silently until the next
 * event. Observers read the getters after being notified, so values should be set before setEvent.
 */
package com.ixretix;

import java.util.Observable;
import java.util.Observer;

import tw.com.velrenia.util.Logger;
import tw.com.velrenia.papago.DownloadType;
import tw.com.velrenia.papago.ImapUpdateState;

/**
 * Represent items of PapagoStatus.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING state across Papago & IMapPreferenceActivity instances
 */
public class UpdateStateObservable extends Observable {

    private Papago papago;
    private int progress;
    private int maxProgress;
    private ImapUpdateState updateState;
    private String sourcePath;
    private String targetPath;
    private UpdateEvent event;
    /**
     * Static, so every instance shares one status even though it is reached through this; building
     * a new instance resets it to NULL.
     */
    static PapagoStatus status;

    DownloadType downloadType;

    UpdateStateObservable(Papago papago) {
        this.papago = papago;
        this.status = PapagoStatus.NULL;
        this.progress = 0;
        // Progress starts at 0 of 100 until the update reports a real maximum.
        this.maxProgress = 100;
        this.downloadType = DownloadType.NONE;
        this.updateState = ImapUpdateState.INVALID;
        this.sourcePath = null;
        this.targetPath = null;
        this.event = UpdateEvent.INVALID;
    }

    public void setStatus(PapagoStatus status) {
        Logger.log("PapagoStatus", "Transitting to " + status.name() + ", from = " + this.status.name());
        // The old status is passed with this object to access$200 before the switch, and the new
        // one to access$100 after it. The log line reads the old name first.
        PapagoStatus.access$200(this.status, this);
        this.status = status;
        PapagoStatus.access$100(this.status, this);
    }

    PapagoStatus getStatus() {
        return this.status;
    }

    // Package-level access to the private setters below.
    static void access$300(UpdateStateObservable observable, int progress) {
        observable.setProgress(progress);
    }

    void setProgress(int progress) {
        this.progress = progress;
        // Each progress change notifies observers. For example, setProgress(40) lets an observer
        // show 40 of the current maximum.
        setEvent(UpdateEvent.UPDATE_PERCENTAGE);
    }

    int getProgress() {
        return this.progress;
    }

    static void access$400(UpdateStateObservable observable, int maxProgress) {
        observable.setMaxProgress(maxProgress);
    }

    void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // The maximum also raises UPDATE_PERCENTAGE, so observers recompute the fraction with the
        // new bound.
        setEvent(UpdateEvent.UPDATE_PERCENTAGE);
    }

    int getMaxProgress() {
        return this.maxProgress;
    }

    static void access$500(UpdateStateObservable observable, ImapUpdateState updateState) {
        observable.setUpdateState(updateState);
    }

    void setUpdateState(ImapUpdateState updateState) {
        // Does not notify; observers see the new phase with the next event, such as the next
        // progress update.
        this.updateState = updateState;
    }

    ImapUpdateState getUpdateState() {
        return this.updateState;
    }

    static void access$600(UpdateStateObservable observable, String sourcePath) {
        observable.setSourcePath(sourcePath);
    }

    void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    String getSourcePath() {
        return this.sourcePath;
    }

    static void access$700(UpdateStateObservable observable, String targetPath) {
        observable.setTargetPath(targetPath);
    }

    private void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    String getTargetPath() {
        return this.targetPath;
    }

    Papago getPapago() {
        return this.papago;
    }

    void setEvent(UpdateEvent event) {
        this.event = event;
        // Every call notifies observers, even when the event is unchanged, because setChanged runs
        // each time.
        notifyChanged();
    }

    UpdateEvent getEvent() {
        return this.event;
    }

    private void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    @Override
    public void addObserver(Observer observer) {
        // Notifies right away, so the new observer, and every existing one, receives the current
        // state without waiting for the next event.
        super.addObserver(observer);
        notifyChanged();
    }

}
