/*
 * Feeds update-check answers to the handler reached through the static
 * UpdateStateObservable.status field. It then checks three effects: the observable's event, a flag
 * in shared preferences, and the next activity started. setUp installs a fresh observable as the
 * activity class's static updateObservable and puts it in RUNNING before each test, so every call
 * through status reaches whatever state setStatus last installed. Whether any observer is
 * registered decides between opening the preference screen and asking an open screen for approval.
 */
package com.ixretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.ixretix.letspapago.R;

import java.util.Observable;
import java.util.Observer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.com.velrenia.papago.CheckUpdateResult;
import tw.com.velrenia.papago.ServiceStatus;

/**
 * The update rules of the app side: what an answer to an update check does in RUNNING, and that
 * other states leave it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PapagoStatusTest {

    private Papago papago;
    private UpdateStateObservable observable;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        // Only builds the activity without running its lifecycle; it serves as the Context handed
        // to the handler and as the source of strings and preferences.
        papago = Robolectric.buildActivity(Papago.class).get();
        observable = new UpdateStateObservable(papago);
        // The handler works on this static field, so each test replaces it with its own observable
        // instead of inheriting one from an earlier test.
        Papago.updateObservable = observable;
        observable.setStatus(PapagoStatus.RUNNING);
        // The app package's default shared-preferences file, where the available flag is read
        // back.
        settings = papago.getSharedPreferences("com.ixretix.letspapago_preferences", Papago.MODE_PRIVATE);
    }

    /**
     * Builds an answer that offers an update: only version and totalSize are set, and status keeps
     * whatever default the result class gives it.
     */
    private CheckUpdateResult offer(String version, long size) {
        CheckUpdateResult result = new CheckUpdateResult();
        result.version = version;
        result.totalSize = size;
        return result;
    }

    @Test
    public void offeredUpdateOpensThePromptWhenNoScreenWatches() {
        UpdateStateObservable.status.onCheckUpdateCnf(papago, offer("7", 2048));

        assertEquals(UpdateEvent.PROMPT_USER_NEEDED, observable.getEvent());
        assertTrue(observable.getSourcePath().contains("7"));
        // Because the default is false, the assert passes only if the handler stored true.
        assertTrue(settings.getBoolean(papago.getString(R.string.prefIMapUpdateCheckUpdateRspAvailable), false));
        Intent started = shadowOf(papago).getNextStartedActivity();
        assertEquals(IMapPreferenceActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void offeredUpdateAsksTheOpenScreenForApproval() {
        // An observer that does nothing is enough, because its presence alone switches the handler
        // from opening a screen to asking for approval.
        observable.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
            }
        });
        UpdateStateObservable.status.onCheckUpdateCnf(papago, offer("7", 2048));

        assertEquals(UpdateEvent.USER_APPROVAL_NEEDED, observable.getEvent());
        assertNull(shadowOf(papago).getNextStartedActivity());
    }

    @Test
    public void upToDateClearsTheAvailableFlag() {
        // Sets the flag to true first so that clearing it shows.
        settings.edit().putBoolean(papago.getString(R.string.prefIMapUpdateCheckUpdateRspAvailable), true).commit();
        CheckUpdateResult result = new CheckUpdateResult();
        result.status = ServiceStatus.ALREADY_UP_TO_DATE;
        UpdateStateObservable.status.onCheckUpdateCnf(papago, result);

        assertEquals(UpdateEvent.ALREADY_UP_TO_DATE, observable.getEvent());
        // Because the default is true, the assert passes only if false was actually stored, not if
        // the key were merely absent.
        assertFalse(settings.getBoolean(papago.getString(R.string.prefIMapUpdateCheckUpdateRspAvailable), true));
    }

    @Test
    public void answersOutsideRunningAreIgnored() {
        // Leaves RUNNING, so the same offer must change nothing: the event stays INVALID and no
        // activity starts.
        observable.setStatus(PapagoStatus.IMAP_INITIALDOWNLOADING);
        UpdateStateObservable.status.onCheckUpdateCnf(papago, offer("7", 2048));

        assertEquals(UpdateEvent.INVALID, observable.getEvent());
        assertNull(shadowOf(papago).getNextStartedActivity());
    }
}
