/*
 * Base activity that owns the camera and its preview and drives the torch, zoom, strobe and
 * picture taking. initCamera has to run first, since the zoom and picture methods use cCamera
 * without a null check. Torch changes go two ways at once: through the camera's flash mode
 * parameters and through a TorchSwitch, whose failures are only printed. The strobe fields are
 * changed by toggleStrobe and read by StrobeTask, which re-posts itself on strobeHandler. The
 * shared flag in FlashlightApp decides whether a strobe phase actually touches the torch.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.widget.Toast;

import java.util.List;

import com.pelritec.reliable.flashlight2.pro.CameraPreview;
import com.pelritec.reliable.flashlight2.pro.FlashlightApp;
import com.pelritec.reliable.flashlight2.pro.PictureSaver;

public class FlashBaseActivity extends AppCompatActivity {

    protected CameraPreview cPreview;
    protected Camera cCamera;
    /**
     * Strobe speed. While running, toggleStrobe steps it through 3, 5, 7 and 9, and it is reset to
     * 1 when the strobe is off. StrobeTask waits 1000/strobeStep ms per phase, so step 3 gives
     * about 333 ms.
     */
    int strobeStep = 1;
    /**
     * Bound to the looper of the thread that constructs the activity; StrobeTask posts itself
     * here, and toggleStrobe clears it to stop the loop.
     */
    Handler strobeHandler = new Handler();
    boolean strobeActive;
    /**
     * True during the lit phase, so stopping the strobe can tell whether the torch was left dark.
     */
    boolean strobePhaseOn;
    final Runnable strobeTask = new StrobeTask(this);


    /**
     * Synchronized on the class so concurrent callers don't open the camera at the same moment;
     * Camera.open throws if the camera is unavailable.
     */
    public static synchronized Camera openCamera() {
        return Camera.open();
    }


    /**
     * Switches the torch through a fresh TorchSwitch; any exception is printed and swallowed so
     * callers such as turnOnTorch carry on.
     */
    static void turnOnFlash() {

        try {
            TorchSwitch ts = new TorchSwitch();
            ts.setTorch(true);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Counterpart of turnOnFlash, with the same print-and-swallow handling.
     */
    static void turnOffFlash() {

        try {
            TorchSwitch ts = new TorchSwitch();
            ts.setTorch(false);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Scales the given screen size so that it matches the camera's aspect ratio
     * while covering the screen. Returns null when the aspect ratios already match.
     */
    protected Point scalePointToAspect(Point point, Camera.Size cameraSize) {
        Point sizePoint = null;
        double widthRatio = (double) point.x / cameraSize.width;
        double heightRatio = (double) point.y / cameraSize.height;
        // Example: a 1080x1920 screen and a 1920x1080 camera size give ratios 0.5625 and about
        // 1.78, so the height is kept and x becomes 1920*1920/1080 = 3413 by integer division;
        // equal ratios leave sizePoint null.
        if (widthRatio > heightRatio) {
            sizePoint = new Point();
            sizePoint.x = point.x;
            sizePoint.y = point.x * cameraSize.height / cameraSize.width;
        } else if (widthRatio < heightRatio) {
            sizePoint = new Point();
            sizePoint.x = point.y * cameraSize.width / cameraSize.height;
            sizePoint.y = point.y;
        }
        return sizePoint;
    }

    /**
     * Each failure only shows a short toast, so cCamera or cPreview can stay null afterwards.
     */
    protected void initCamera() {
        try {
            cCamera = openCamera(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            Toast.makeText(this,
                    "Unable to connect Camera Hardware, there might be another app using it",
                    Toast.LENGTH_SHORT).show();
        }
        try {
            cPreview = new CameraPreview(this, cCamera);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to display Camera View",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    protected Point getScreenSize() {
        // get the screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point displayPoint = new Point();
        // getSize exists only from HONEYCOMB_MR2 on, which is why NewApi lint is suppressed; older
        // versions fall back to the width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(displayPoint);
        } else {
            displayPoint.set(display.getWidth(), display.getHeight());
        }
        return displayPoint;
    }

    /**
     * Raises zoom by one level, smoothly when supported, otherwise by setting parameters; nothing
     * happens at maxZoom or when zoom is unsupported.
     */
    protected void zoomIn() {
        Camera.Parameters params = cCamera.getParameters();
        int maxZoom = params.getMaxZoom();
        int currentZoom = params.getZoom();
        if (params.isZoomSupported() && params.isSmoothZoomSupported()) {
            if (currentZoom < maxZoom) {
                cCamera.startSmoothZoom(currentZoom + 1);
            }
        } else if (params.isZoomSupported()) {
            if (currentZoom < maxZoom) {
                params.setZoom(currentZoom + 1);
                cCamera.setParameters(params);
            }
        }
    }

    /**
     * Mirror of zoomIn, stepping down by one and stopping at level 0.
     */
    protected void zoomOut() {
        Camera.Parameters params = cCamera.getParameters();
        int currentZoom = params.getZoom();
        if (params.isZoomSupported() && params.isSmoothZoomSupported()) {
            if (currentZoom > 0) {
                cCamera.startSmoothZoom(currentZoom - 1);
            }
        } else if (params.isZoomSupported()) {
            if (currentZoom > 0) {
                params.setZoom(currentZoom - 1);
                cCamera.setParameters(params);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Increments the speed of the strobe from slowest to fastest
     */
    protected int toggleStrobe() {
        // The first call moves the step from 1 to 3 and starts the loop, later calls give 5, 7 and
        // 9, and the call that reaches 11 stops the strobe and resets the step to 1.
        strobeStep += 2;
        if (!strobeActive) {
            strobeActive = true;
            strobeHandler.post(strobeTask);
        } else if (strobeStep == 11) {
            strobeActive = false;
            // Passing null drops every pending callback and message on this handler, so no further
            // StrobeTask run fires.
            strobeHandler.removeCallbacksAndMessages(null);
            strobeStep = 1;
            // If the strobe stopped in its dark phase while the flash should be on, the torch is
            // relit rather than left off.
            if(!strobePhaseOn && FlashlightApp.getFlashOn()){
                turnOnTorch();
            }
        }
        return strobeStep;
    }

    /**
     * Acts only when a camera is open and reports flash modes. It prefers torch mode with auto or
     * continuous-picture focus. Otherwise it falls back to FLASH_MODE_ON plus an autofocus run.
     */
    protected void turnOnTorch() {

        if (cCamera != null) {
            Camera.Parameters param = cCamera.getParameters();
            List<String> flashModes = param.getSupportedFlashModes();
            if (flashModes != null) {
                String mode = param.getFlashMode();
                // Skips the parameter change when torch mode is already set, but turnOnFlash below
                // still runs.
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
                    // Turn on the flash
                    if (param.getSupportedFlashModes().contains(
                            Camera.Parameters.FLASH_MODE_TORCH)) {
                        param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        if (param.getSupportedFocusModes().contains(
                                Camera.Parameters.FOCUS_MODE_AUTO)) {
                            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        }
                        else if (param.getSupportedFocusModes().contains(
                                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        }
                        cCamera.setParameters(param);

                    } else {

                        param.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        cCamera.setParameters(param);
                        try {
                            // With FLASH_MODE_ON the flash fires during autofocus; the listener
                            // ignores the result, and failures are printed and ignored.
                            cCamera.autoFocus(new AutoFocusListener(this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                turnOnFlash();
            }
        }
    }

    /**
     * Sets flash mode off and switches TorchSwitch off; with no open camera neither happens.
     */
    protected void turnOffTorch() {
        if (cCamera != null) {
            Camera.Parameters param = cCamera.getParameters();
            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            cCamera.setParameters(param);
            turnOffFlash();
        }
    }


    protected void takePicture(Context context) {
        // enableShutterSound is only called on versions after JELLY_BEAN_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cCamera.enableShutterSound(true);
        }
        // Only the JPEG callback is given, so PictureSaver receives the compressed image; no
        // shutter or raw callbacks run.
        cCamera.takePicture(null, null, new PictureSaver(context));
        // restart the preview and the torch shortly after the picture is taken
        new Handler().postDelayed(new UiPreviewRunner(this), 1500L);

    }

}
