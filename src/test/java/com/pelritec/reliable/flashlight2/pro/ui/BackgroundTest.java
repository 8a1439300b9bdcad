/*
 * Checks what the activity and its two services do when the activity leaves the foreground, when
 * the screen switches, and on back and destroy. Each test launches through AppTestBase. It then
 * reads the services, broadcasts and receivers that the application shadow recorded, after
 * clearing those lists so only the step under test counts. Robolectric records a startService call
 * without running the service, so runService replays a recorded intent into a real
 * FlashlightService.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.pelritec.reliable.flashlight2.pro.FlashlightApp;
import com.pelritec.reliable.flashlight2.pro.R;
import com.pelritec.reliable.flashlight2.pro.service.FlashlightService;
import com.pelritec.reliable.flashlight2.pro.service.PowerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundTest extends AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps the intents' order, so assertions compare whole sequences of actions.
     */
    static List<String> actions(List<Intent> intents) {
        List<String> actions = new ArrayList<>();
        for (Intent intent : intents) actions.add(intent.getAction());
        return actions;
    }

    /** runs FlashlightService with the intent the activity sent for this action */
    ServiceController<FlashlightService> runService(String action) {
        // Searches every start since the last clear and replays the first intent with the action,
        // with start id 1.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (action.equals(intent.getAction())) {
                return Robolectric.buildService(FlashlightService.class, intent).create().startCommand(0, 1);
            }
        }
        // Fails with the missing action named, rather than with a null service later.
        throw new AssertionError("not started: " + action);
    }

    @Test
    public void leavingWithTheFlashOnKeepsItInTheForegroundUntilResumed() {
        launch();
        // Drops the starts made by launch, so runService below can only find what pause sent.
        shadowOf(app).clearStartedServices();
        controller.pause();
        // Launch leaves the flash on, so after pause the activity's wake lock must still be held.
        PowerManager.WakeLock activityLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(activityLock.isHeld());

        // Running the start that pause sent must take a wake lock of the service's own, not reuse
        // the activity's.
        FlashlightService service = runService("com.pelritec.reliable.flashlight2.pro.action.SHOW_NOTIFICATION").get();
        PowerManager.WakeLock serviceLock = ShadowPowerManager.getLatestWakeLock();
        assertNotSame(activityLock, serviceLock);
        assertTrue(serviceLock.isHeld());
        assertEquals(3251, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Flashlight", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("click to return", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(FlashlightActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Resume must send one more start, replayed here as start id 2. It has to end the
        // foreground state and free the service's lock.
        shadowOf(app).clearStartedServices();
        controller.resume();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(serviceLock.isHeld());
    }

    @Test
    public void aSecondShowOrAStopLeavesNoWakeLockOfTheServiceHeld() {
        // No activity is launched here. Replaying the same show intent a second time must free the
        // first lock before a new one is taken, and the stop intent must leave the second lock
        // free too.
        FlashlightService.showNotification(app);
        ServiceController<FlashlightService> service = runService("com.pelritec.reliable.flashlight2.pro.action.SHOW_NOTIFICATION");
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        service.startCommand(0, 2);
        assertFalse(first.isHeld());

        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
        // withIntent swaps the stop action in for the show intent before the third start command
        // and the destroy.
        service.withIntent(new Intent(app, FlashlightService.class)
                .setAction("com.pelritec.reliable.flashlight2.pro.action.STOP_SERVICE")).startCommand(0, 3).destroy();
        assertFalse(second.isHeld());
    }

    @Test
    public void leavingWithTheFlashOffReleasesTheCameraAndFinishes() {
        FlashlightActivity activity = launch();
        Camera camera = activity.cCamera;
        // Launch turns the flash on, so a centre touch switches it off before pausing.
        touchCentre(activity.findViewById(R.id.switchBtn));
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets the screen's interactive state, the keyguard's restricted input mode and the device's
     * manufacturer and model, then sends the screen broadcast. Broadcasts are cleared first, so
     * broadcastActions holds only this broadcast and what it caused. idle lets main-looper
     * receivers run.
     */
    void screen(boolean on, boolean locked, String manufacturer, String model) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle();
    }

    List<String> broadcastActions() {
        return actions(shadowOf(app).getBroadcastIntents());
    }

    @Test
    public void screenLockOnHtcRelightsTheFlash() {
        FlashlightActivity activity = launch();
        runService(FlashlightService.ACTION_TURN_ON);
        // Replaying the turn-on intent leaves the camera without a preview.
        assertFalse(shadowOf(activity.cCamera).isPreviewing());

        screen(false, true, "HTC", "HTC One");
        // With the screen off and locked on this device, the app broadcasts turn-off and then
        // turn-on. After that the flash is back in torch mode with the preview running.
        assertEquals(Arrays.asList(Intent.ACTION_SCREEN_OFF, FlashlightService.ACTION_TURN_OFF,
                FlashlightService.ACTION_TURN_ON), broadcastActions());
        assertTrue(FlashlightApp.getFlashOn());
        assertEquals("torch", flashMode(activity));
        assertTrue(shadowOf(activity.cCamera).isPreviewing());
    }

    @Test
    public void noRelightWithTheScreenOnUnlockedOrOnOtherDevices() {
        launch();
        runService(FlashlightService.ACTION_TURN_ON);
        screen(true, true, "HTC", "HTC One");
        // A size of 1 means only the screen broadcast itself was recorded. Each call changes one
        // condition: screen on, not locked, another manufacturer, or a model string that differs
        // from the one above.
        assertEquals(1, broadcastActions().size());
        screen(false, false, "HTC", "HTC One");
        assertEquals(1, broadcastActions().size());
        screen(false, true, "samsung", "SM-G900");
        assertEquals(1, broadcastActions().size());
        screen(false, true, "HTC", "HTC_One_M8");
        assertEquals(1, broadcastActions().size());
    }

    @Test
    public void n900RunsOneDeferredCycleReArmedOnResume() {
        // With this model set before launch, a task posted at start sets n900Handled and the torch
        // within 500 ms.
        ShadowBuild.setModel("N900");
        FlashlightActivity activity = launch();
        assertFalse(activity.n900Handled);
        idleFor(500);
        assertTrue(activity.n900Handled);
        assertEquals("torch", flashMode(activity));
        // A zero next task time means the main looper has nothing left queued, so the cycle runs
        // once and does not repeat.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        controller.pause().resume();
        assertFalse(activity.n900Handled);
        idleFor(500);
        assertTrue(activity.n900Handled);
        assertEquals("torch", flashMode(activity));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void backReleasesTheCameraAndDestroyHandsOverToPowerService() {
        // commit writes synchronously, so the preference is in place when launch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefPowerButton", true).commit();
        FlashlightActivity activity = launch();
        Camera camera = activity.cCamera;
        activity.onBackPressed();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());

        shadowOf(app).clearStartedServices();
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof FlashToggleReceiver);
        }
        List<String> actions = actions(shadowOf(app).getAllStartedServices());
        // The last three starts must be turn-off, stop and the power service start, in that order.
        // The final one is addressed to PowerService.
        assertEquals(Arrays.asList(FlashlightService.ACTION_TURN_OFF,
                "com.pelritec.reliable.flashlight2.pro.action.STOP_SERVICE", "start power service;"),
                actions.subList(actions.size() - 3, actions.size()));
        assertEquals(PowerService.class.getName(),
                shadowOf(app).getAllStartedServices().get(actions.size() - 1).getComponent().getClassName());
    }
}
