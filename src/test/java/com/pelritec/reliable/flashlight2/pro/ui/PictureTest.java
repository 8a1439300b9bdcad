/*
 * Covers the shot button in the camera view. The JpegCamera shadow feeds a real JPEG into the
 * activity's picture callback. The tests check the saved file, its EXIF orientation, the
 * media-scan broadcast, the notification, the storage-permission gate and PictureSaver's
 * sample-size arithmetic. openCameraView resets the picture count, makes AsyncTasks run their work
 * inline and opens the camera view before any shot.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.pelritec.reliable.flashlight2.pro.PictureSaver;
import com.pelritec.reliable.flashlight2.pro.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Installs JpegCamera as the shadow of every Camera in this class, so the activity's takePicture
 * calls reach it.
 */
@Config(shadows = PictureTest.JpegCamera.class)
public class PictureTest extends AppTestBase {

    /** a camera that hands the picture callback a real JPEG of 64 by 48 pixels */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so tests read it without reaching the shadow instance. openCameraView sets it
         * back to 0 because statics outlive a test.
         */
        static int pictures;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            pictures++;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // A blank 64 by 48 RGB image, encoded to JPEG by ImageIO. The shutter and raw
                // callbacks are never called, and the jpeg callback gets no camera.
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    FlashlightActivity openCameraView() {
        JpegCamera.pictures = 0;
        // AsyncTask work then runs on the calling thread, so idle() is enough to finish a save.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FlashlightActivity activity = launch();
        activity.findViewById(R.id.cameraBtn).performClick();
        return activity;
    }

    @Test
    public void shootButtonSavesTheJpegScansItAndNotifies() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FlashlightActivity activity = openCameraView();
        View shotBtn = activity.findViewById(R.id.shotBtn);
        shotBtn.performClick();
        // The click disables the button at once, before the save runs.
        assertFalse(shotBtn.isEnabled());
        idle();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ReliableFlashlight");
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // Eight digits, an underscore and six digits, then .jpg.
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        // no file descriptor of this process is left open on the picture
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(files[0].getCanonicalFile(), fd.getCanonicalFile());
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0].getPath(), bounds);
        assertEquals(64, bounds.outWidth);
        assertEquals(48, bounds.outHeight);
        // The decoded size is still 64 by 48, so the file carries a 90 degree rotation tag instead
        // of rotated pixels.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(files[0].getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan request for the new file is the last broadcast sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 12 carries the picture's big-picture texts.
        Notification notification = shadowOf(manager).getNotification(12);
        assertEquals("New picture from flashlight", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Picture taken", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Click on the image for full screen preview", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals("View in full screen mode", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the thumbnail, rotated by 90 degrees
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(48, picture.getWidth());
        assertEquals(64, picture.getHeight());
        Intent view = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Uri.fromFile(files[0]), view.getData());
        assertEquals("image/*", view.getType());
        // Whatever dialog was shown last must be closed once the save is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The preview stays stopped after the shot. 1500 ms later the button is enabled, the
        // preview restarts and the flash is back in torch mode.
        assertFalse(shadowOf(activity.cCamera).isPreviewing());
        idleFor(1500);
        assertTrue(shotBtn.isEnabled());
        assertTrue(shadowOf(activity.cCamera).isPreviewing());
        assertEquals("torch", flashMode(activity));
    }

    @Test
    public void withoutStoragePermissionNoPictureIsTakenUntilGranted() {
        FlashlightActivity activity = openCameraView();
        activity.findViewById(R.id.shotBtn).performClick();
        // Without WRITE_EXTERNAL_STORAGE the click asks for it with request code 127 and takes no
        // picture.
        assertEquals(127, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, JpegCamera.pictures);

        // A denied answer takes no picture, while a granted answer for the same request code takes
        // exactly one.
        activity.onRequestPermissionsResult(127, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(0, JpegCamera.pictures);
        activity.onRequestPermissionsResult(127, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, JpegCamera.pictures);
    }

    @Test
    public void sampleSizeHalvesWhileBothSidesExceedTheRequest() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 512;
        options.outHeight = 256;
        // A picture no larger than the request keeps sample size 1.
        assertEquals(1, PictureSaver.calculateInSampleSize(options, 512, 256));
        options.outWidth = 4000;
        options.outHeight = 3000;
        // At 4 the 4000 by 3000 picture decodes to 1000 by 750, still above 512 by 256 on both
        // sides. 8 would give 500 wide, under 512, so 4 is returned.
        assertEquals(4, PictureSaver.calculateInSampleSize(options, 512, 256));
    }
}
