/*
 * Checks startup. The package's launch intent resolves to FlashlightActivity. Launching it sets
 * cCamera, puts a CameraPreview as the first child of cameraview with a width above zero, sets the
 * flash mode to torch and sets FlashlightApp's flash flag. In the second test the camera stays
 * unopened and CAMERA is requested with code 124. Only after the grant is delivered is cCamera set
 * and torch mode applied.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

import com.pelritec.reliable.flashlight2.pro.CameraPreview;
import com.pelritec.reliable.flashlight2.pro.FlashlightApp;
import com.pelritec.reliable.flashlight2.pro.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTestBase {

    @Test
    public void launcherActivityOpensCameraAddsPreviewAndTurnsTorchOn() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(FlashlightActivity.class.getName(), launcher.getComponent().getClassName());

        FlashlightActivity activity = launch();

        assertNotNull(activity.cCamera);
        FrameLayout cameraView = activity.findViewById(R.id.cameraview);
        assertTrue(cameraView.getChildAt(0) instanceof CameraPreview);
        assertTrue(cameraView.getLayoutParams().width > 0);
        assertEquals("torch", flashMode(activity));
        assertTrue(FlashlightApp.getFlashOn());
    }

    @Test
    public void withoutCameraPermissionItIsRequestedAndGrantingOpensTheCamera() {
        offerCamera("off", "on", "torch");
        FlashlightActivity activity = launch(false);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The test later replies with this same code, 124.
        assertEquals(124, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertNull(activity.cCamera);

        // Robolectric does not answer the permission request itself, so the granted result is
        // delivered here by hand.
        activity.onRequestPermissionsResult(124, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(activity.cCamera);
        assertEquals("torch", flashMode(activity));
    }
}
