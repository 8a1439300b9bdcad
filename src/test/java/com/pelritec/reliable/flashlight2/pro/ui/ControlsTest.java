/*
 * Drives the activity's buttons, touches and volume keys, and checks the resulting flash mode in
 * the camera parameters, the button icons and the view visibility. It also checks a few helpers
 * with worked numbers. AppTestBase.launch opens a camera that offers torch mode and zoom 0 to 2
 * with the flash already on, so each toggle starts from on. The last two tests launch on cameras
 * with fewer flash modes.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.pelritec.reliable.flashlight2.pro.CameraPreview;
import com.pelritec.reliable.flashlight2.pro.FlashlightApp;
import com.pelritec.reliable.flashlight2.pro.R;

import org.junit.Test;

import java.util.Arrays;

public class ControlsTest extends AppTestBase {

    /**
     * Returns the resource id the button's drawable was created from, so icons compare as
     * R.drawable ids.
     */
    static int icon(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void touchInsideTheSwitchCircleTogglesTheTorch() {
        FlashlightActivity activity = launch();
        View switchBtn = activity.findViewById(R.id.switchBtn);
        assertTrue(FlashlightApp.getFlashOn());

        // (1, 1) lies near the corner, outside the switch's circle, so the flash stays on.
        touch(switchBtn, 1, 1);
        assertTrue(FlashlightApp.getFlashOn());

        touchCentre(switchBtn);
        assertFalse(FlashlightApp.getFlashOn());
        assertEquals("off", flashMode(activity));
        assertEquals(R.drawable.switch_off, icon(switchBtn));
        // Switching off changes the strobe and camera-circle icons as well as the switch's own.
        assertEquals(R.drawable.strobe_off_0, icon(activity.findViewById(R.id.strobeBtn)));
        assertEquals(R.drawable.camera_off, icon(activity.findViewById(R.id.cameraCircle)));

        touchCentre(switchBtn);
        assertTrue(FlashlightApp.getFlashOn());
        assertEquals("torch", flashMode(activity));
        assertEquals(R.drawable.switch_on, icon(switchBtn));
        assertEquals(R.drawable.camera_on, icon(activity.findViewById(R.id.cameraCircle)));
    }

    @Test
    public void strobeTouchesStepTheSpeedThenStop() {
        FlashlightActivity activity = launch();
        View strobeBtn = activity.findViewById(R.id.strobeBtn);

        touchCentre(strobeBtn);
        // The first touch starts the strobe at step 3. Each later touch adds 2, and the icon's
        // number is one below the step.
        assertEquals(3, activity.strobeStep);
        assertEquals(R.drawable.strobe_2, icon(strobeBtn));
        // The first phase runs at once. After that each phase lasts 1000 / 3 = 333 ms under
        // integer division.
        idle();
        assertEquals("torch", flashMode(activity));
        idleFor(1000 / 3);
        assertEquals("off", flashMode(activity));
        idleFor(1000 / 3);
        assertEquals("torch", flashMode(activity));

        int[] steps = {5, 7, 9};
        int[] icons = {R.drawable.strobe_4, R.drawable.strobe_6, R.drawable.strobe_8};
        for (int i = 0; i < steps.length; i++) {
            touchCentre(strobeBtn);
            assertEquals(steps[i], activity.strobeStep);
            assertEquals(icons[i], icon(strobeBtn));
        }
        // the phase already posted runs at the old speed, the next ones at 1000 / 9 ms
        idleFor(1000 / 3);
        assertEquals("off", flashMode(activity));
        idleFor(1000 / 9);
        assertEquals("torch", flashMode(activity));
        idleFor(1000 / 9);
        assertEquals("off", flashMode(activity));

        // The fifth touch, after step 9, stops the strobe and restores the plain icon.
        touchCentre(strobeBtn);
        assertFalse(activity.strobeActive);
        assertEquals(R.drawable.strobe_0, icon(strobeBtn));
        // stopped in an off phase with the flash on: the torch is back on and stays
        assertEquals("torch", flashMode(activity));
        idleFor(2000);
        assertEquals("torch", flashMode(activity));
    }

    @Test
    public void cameraButtonShowsAndHidesThePreviewWhoseClickTogglesTheFlash() {
        FlashlightActivity activity = launch();
        View cameraView = activity.findViewById(R.id.cameraview);
        assertEquals(View.INVISIBLE, cameraView.getVisibility());

        activity.findViewById(R.id.cameraBtn).performClick();
        assertEquals(View.VISIBLE, cameraView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shotBtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cameraCircle).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.switchBtn).getVisibility());

        // A click on the preview switches the flash off, just as the switch does.
        cameraView.performClick();
        assertFalse(FlashlightApp.getFlashOn());
        assertEquals("off", flashMode(activity));

        activity.findViewById(R.id.cameraBtn).performClick();
        assertEquals(View.INVISIBLE, cameraView.getVisibility());
        // Leaving the view hides the shot button as GONE, not the INVISIBLE it started with. The
        // preview no longer calls a click listener, so performClick returns false.
        assertEquals(View.GONE, activity.findViewById(R.id.shotBtn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cameraCircle).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.switchBtn).getVisibility());
        assertFalse(cameraView.performClick());
    }

    @Test
    public void volumeKeysZoomOneStepWithinRangeInTheCameraViewAlone() {
        FlashlightActivity activity = launch();
        View shotBtn = activity.findViewById(R.id.shotBtn);
        // Outside the camera view a volume key neither zooms nor shows the shot button.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, activity.cCamera.getParameters().getZoom());
        assertEquals(View.INVISIBLE, shotBtn.getVisibility());

        activity.findViewById(R.id.cameraBtn).performClick();
        // Zoom runs from 0 to 2, the max-zoom set by offerCamera. Three ups give 1, then 2, then
        // stay at 2; three downs give 1, then 0, then stay at 0. Both the down and the up event
        // must be consumed.
        int[] upThenDown = {1, 2, 2, 1, 0, 0};
        for (int i = 0; i < upThenDown.length; i++) {
            int key = i < 3 ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
            assertEquals(upThenDown[i], activity.cCamera.getParameters().getZoom());
        }

        // Opening settings leaves the camera view, so the shot button becomes GONE.
        activity.findViewById(R.id.settingsBtn).performClick();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, activity.cCamera.getParameters().getZoom());
        assertEquals(View.GONE, shotBtn.getVisibility());
    }

    @Test
    public void shareButtonOpensAChooserForTheAppLink() {
        FlashlightActivity activity = launch();
        activity.findViewById(R.id.shareBtn).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the end of the shared text is fixed, and it is the app's package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.pelritec.reliable.flashlight2.pro"));
    }

    @Test
    public void radiusTestIsStrict() {
        FlashlightActivity activity = launch();
        long now = SystemClock.uptimeMillis();
        MotionEvent onRadius = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 13, 14, 0);
        MotionEvent inside = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 13, 0);
        // Read as a radius of 5 around (10, 10). (13, 14) is 3 and 4 off, exactly 5 away, and
        // counts as outside, so the comparison is strictly less than. (12, 13) is about 3.6 away
        // and counts as inside.
        assertFalse(activity.isWithinRadius(onRadius, 5, 10, 10));
        assertTrue(activity.isWithinRadius(inside, 5, 10, 10));
    }

    @Test
    public void optimalPreviewSizeMatchesTheRatioElseTheClosestHeight() {
        FlashlightActivity activity = launch();
        Camera camera = activity.cCamera;
        CameraPreview preview = new CameraPreview(activity, camera);
        Camera.Size wide = camera.new Size(1920, 1080);
        Camera.Size vga = camera.new Size(640, 480);
        Camera.Size qvga = camera.new Size(320, 240);
        // 480 high over 640 wide is 0.75: vga and qvga match, vga's height is closer
        assertSame(vga, preview.getOptimalPreviewSize(Arrays.asList(wide, qvga, vga), 640, 480));
        // 1280 over 720 matches none: the closest height, 1080, wins
        assertSame(wide, preview.getOptimalPreviewSize(Arrays.asList(qvga, wide, vga), 720, 1280));
        // A null size list gives null instead of throwing.
        assertNull(preview.getOptimalPreviewSize(null, 640, 480));
    }

    @Test
    public void scalingToTheCameraAspectCoversTheScreen() {
        FlashlightActivity activity = launch();
        Camera camera = activity.cCamera;
        // The height 1920 is kept, and the width becomes 1920 * 1920 / 1080 = 3413.3, kept as
        // 3413. That is wider than the screen, so the picture covers it.
        Point wider = activity.scalePointToAspect(new Point(1080, 1920), camera.new Size(1920, 1080));
        assertEquals(new Point(3413, 1920), wider);
        Point taller = activity.scalePointToAspect(new Point(1920, 1080), camera.new Size(1080, 1920));
        // Turned sideways, the width is kept and the height gets the same 3413.
        assertEquals(new Point(1920, 3413), taller);
        // 640 by 480 already has the camera's 4:3 ratio, and in that case the result is null.
        assertNull(activity.scalePointToAspect(new Point(640, 480), camera.new Size(1280, 960)));
    }

    @Test
    public void withoutTorchModeTheFlashIsOnWithAutoFocus() {
        offerCamera("off", "on");
        FlashlightActivity activity = launch(true);
        // Without torch mode the app falls back to the on mode and asks for autofocus.
        assertEquals("on", flashMode(activity));
        assertTrue(shadowOf(activity.cCamera).hasRequestedAutoFocus());
    }

    @Test
    public void withoutFlashModesNothingIsSwitched() {
        offerCamera();
        FlashlightActivity activity = launch(true);
        // With no flash modes listed, the parameters keep auto and no autofocus is asked for, yet
        // the app's flag still reads on.
        assertTrue(FlashlightApp.getFlashOn());
        assertEquals("auto", flashMode(activity));
        assertFalse(shadowOf(activity.cCamera).hasRequestedAutoFocus());
    }
}
