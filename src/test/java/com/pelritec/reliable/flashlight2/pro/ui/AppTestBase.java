package com.pelritec.reliable.flashlight2.pro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelritec.reliable.flashlight2.pro.FlashlightApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the launcher activity as the host does, on a camera that offers torch mode and zoom. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    ActivityController<FlashlightActivity> controller;

    @Before
    public void resetApp() {
        // Robolectric keeps the app's static flag between tests
        FlashlightApp.setFlashOn(false);
        // no LED file, as on most devices: the flash switches through the Camera parameters alone
        TorchSwitch.ledPath = "/nonexistent/leds/flashlight/brightness";
    }

    /**
     * gives the camera these flash modes (none: no flash at all) and zoom steps 0..2, as the app's
     * later open() sees them
     */
    static void offerCamera(String... flashModes) {
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        if (flashModes.length == 0) params.remove("flash-mode-values");
        else shadowOf(params).setSupportedFlashModes(flashModes);
        params.set("zoom-supported", "true");
        params.set("max-zoom", "2");
        params.set("zoom", "0");
        camera.setParameters(params);
        camera.release();
    }

    FlashlightActivity launch(boolean grantCamera) {
        if (grantCamera) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        idle();
        return controller.get();
    }

    /** the started activity with CAMERA granted on a torch and zoom camera */
    FlashlightActivity launch() {
        offerCamera("off", "on", "torch");
        return launch(true);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    static void touchCentre(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    static String flashMode(FlashlightActivity activity) {
        return activity.cCamera.getParameters().getFlashMode();
    }
}
