/*
 * Checks the power-button feature: with prefPowerButton on, leaving FlashlightActivity starts
 * PowerService, and screen on/off broadcasts handed to that service open the activity only after a
 * quick on, off, on. The setup builds the one service instance from the start intent that leaving
 * the app records. broadcast() then feeds every service intent the receivers start back into that
 * instance, each with a new start id, so the service sees the events in order. The tests also
 * check the timing limits, that resuming the app makes the service stop itself, and that
 * destroying it unstopped broadcasts a restart.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.pelritec.reliable.flashlight2.pro.service.PowerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class PowerButtonTest extends AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<PowerService> service;
    /**
     * Raised before each start command, so the ids run 1, 2, 3 and so on, as they would from the
     * system.
     */
    int startId;

    /** with prefPowerButton on, leaving the app starts PowerService */
    @Before
    public void leaveTheApp() {
        // commit() writes synchronously, so the preference is stored before launch() reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefPowerButton", true).commit();
        launch();
        // Drops the services started while launching, so the next lookup only sees those started
        // by leaving the app.
        shadowOf(app).clearStartedServices();
        controller.pause().stop().destroy();
        // The last start recorded while pausing, stopping and destroying the activity is taken as
        // the PowerService start.
        Intent start = shadowOf(app).getAllStartedServices().get(shadowOf(app).getAllStartedServices().size() - 1);
        assertEquals(PowerService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records startService calls, so the service is created and given its
        // first command here by hand, with start id 1.
        service = Robolectric.buildService(PowerService.class, start).create().startCommand(0, ++startId);
        // Clears the setup's records, so each test sees only what its own broadcasts cause.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
    }

    /** a broadcast reaches the app's receivers; the services they start get their intents */
    void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
        // Recorded starts are not run by Robolectric, so each one is passed to the same service
        // instance by hand; clearing afterwards keeps the next call from replaying them.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            service.get().onStartCommand(intent, 0, ++startId);
        }
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void onOffOnOpensTheAppAndVibrates() {
        broadcast(Intent.ACTION_SCREEN_ON);
        broadcast(Intent.ACTION_SCREEN_OFF);
        // On then off is not enough; the third event completes the sequence.
        assertNull(shadowOf(app).getNextStartedActivity());
        broadcast(Intent.ACTION_SCREEN_ON);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashlightActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The shadow vibrator reports the length of the last vibration, here 500 ms.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void aPauseOfOneAndAHalfSecondsOrThreeOnsInARowDoNotOpenIt() {
        broadcast(Intent.ACTION_SCREEN_ON);
        broadcast(Intent.ACTION_SCREEN_OFF);
        // A 1500 ms gap between off and on breaks the sequence.
        idleFor(1500);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app).getNextStartedActivity());

        idleFor(1500);
        // Three ons with no off between them do not count as on, off, on.
        for (int i = 0; i < 3; i++) broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resumingTheAppStopsMonitoringWithoutRestart() {
        launch();
        // Launching again starts PowerService with a new intent; only intents for PowerService are
        // forwarded, and the service stops itself in reply.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(PowerService.class.getName())) {
                service.get().onStartCommand(intent, 0, ++startId);
            }
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Clears the broadcasts sent so far, so the check below sees only what destroy() sends.
        shadowOf(app).clearBroadcastIntents();
        service.destroy();
        idle();
        // A service that stopped itself sends no restart broadcast, unlike the unstopped case
        // below.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void destroyWithoutStopBroadcastsRestartWhichStartsMonitoringAgain() {
        service.destroy();
        idle();
        // Destroying the still-running service broadcasts the restart action, and the app then
        // starts PowerService with the action "start power service;".
        Intent restart = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.pelritec.flashlight.material.RESTART", restart.getAction());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PowerService.class.getName(), start.getComponent().getClassName());
        assertEquals("start power service;", start.getAction());
    }
}
