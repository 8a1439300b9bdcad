package com.pelritec.reliable.flashlight2.pro.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelritec.reliable.flashlight2.pro.FlashlightApp;
import com.pelritec.reliable.flashlight2.pro.R;
import com.pelritec.reliable.flashlight2.pro.service.FlashlightService;
import com.pelritec.reliable.flashlight2.pro.service.PowerService;

/**
 * this is the main entry point of the app represents the main
 * GUI window
 */
public class FlashlightActivity extends FlashBaseActivity {
    /** request code for the camera permission */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 124;
    /** request code for the storage permission */
    private static final int PERMISSION_STORAGE_REQUEST_CODE = 127;
    /** request code for the record permission */
    private static final int PERMISSION_RECORD_REQUEST_CODE = 134;
    /** the switch and strobe buttons */
    ImageButton switchBtn;
    ImageButton strobeBtn;
    /** the camera button, the camera circle and the shoot button */
    private ImageButton cameraBtn;
    private ImageButton cameraCircle;
    private ImageButton shotBtn;
    /** point to the underlying camera view */
	private FrameLayout cameraView;
    /** true when permission to use the camera is granted (sdk 23 up) */
    private boolean cameraPermissionGranted = false;
    /** true when permission to use the storage is granted (sdk 23 up) */
    private boolean storagePermissionGranted = false;
    /** true when permission to record audio or video files is granted (sdk 23 up) */
    private boolean recordPermissionGranted = false;
    /** true when we are on the settings menu false when not */
    private boolean settingsOpen;
    /** stores the value for the actual strobe mode */
    private int strobeMode;
    /** point to the used Wakelock to manage flash when the screen is off */
    private PowerManager.WakeLock wakeLock;
    /** to store the compatibility settings fragment */
    private Fragment settingsFragment;
    /** point to the receiver for turn on / off flash broadcasts */
    private BroadcastReceiver flashReceiver;
    /** false in default - make it true when the camera view is opened, false if not */
    private boolean cameraOpen;

    /** handler for the delayed N900 workaround */
    private Handler n900Handler;

    // some flags telling the app if certain actions are allowed
    /** true if the app is going to turn on the flash on its own start */
    private boolean autoStart;
    /** true if it is allowed to start the app by pressing the power button (consecutive three times) */
    private boolean powerButtonEnabled;

    /** listener to control the touch commands on the switch button */
    private View.OnTouchListener switchTouchListener = new FlashTouchListener(this);

    /** to control the touch commands on the strobe button */
    private View.OnTouchListener strobeTouchListener = new StrobeTouchListener(this);

    /** to control clicks on the camera view */
    private View.OnClickListener cameraClickListener = new ToggleClickListener(this);

    /** locate all views */
    private void findViews() {
        shotBtn = (ImageButton) findViewById(R.id.shotBtn);
        cameraBtn = (ImageButton) findViewById(R.id.cameraBtn);
        cameraCircle = (ImageButton) findViewById(R.id.cameraCircle);
        strobeBtn = (ImageButton) findViewById(R.id.strobeBtn);
        switchBtn = (ImageButton) findViewById(R.id.switchBtn);
        cameraView = (FrameLayout) findViewById(R.id.cameraview);
        // The camera view and the shoot button start hidden; toggleCamera shows them.
        cameraView.setVisibility(View.INVISIBLE);
        shotBtn.setVisibility(View.INVISIBLE);
    }

    /** size the camera preview window to the screen and add the preview */
	private void setupCameraView() {
		Point desiredSize = this.getScreenSize();
		Camera.Size supported = cPreview.getOptimalPreviewSize(cPreview.supportedSizes, desiredSize.x, desiredSize.y);
		// When no scaled size comes back, the frame keeps its layout size; the preview is added
		// either way.
		Point previewSize = scalePointToAspect(desiredSize, supported);
		if (previewSize != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
			layoutParams.width = previewSize.x;
			layoutParams.height = previewSize.y;
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			cameraView.setLayoutParams(layoutParams);
		}
		cameraView.addView(cPreview);
	}

    /**
     * false in default - guards the delayed N900 workaround;
     * reset on resume
     */
    boolean n900Handled = false;

    /**
     * turns the flashlight on
     */
    final void flashOn() {
        // FlashlightApp's flag is set before the torch call, so icon updates that follow read the
        // new state.
        FlashlightApp.setFlashOn(true);
        super.turnOnTorch();
        // workaround for N900 devices
        if (Build.MODEL.contains("N900") && !n900Handled) {
            n900Handler = new Handler();
            DeferredStartTask deferredStartTask = new DeferredStartTask(this);
            n900Handler.postDelayed(deferredStartTask, 500);
        }
    }

    /**
     * unified method to turn the flash light off
     */
    final void flashOff() {
        FlashlightApp.setFlashOn(false);
        super.turnOffTorch();
    }

    /**
     * to register a receiver for turn on / off events and
     * let the service watch screen lock events
     */
    private void registerFlashReceiver() {
        // Starts the screen watcher in FlashlightService before this activity listens for its
        // toggles.
        FlashlightService.turnOn(FlashlightActivity.this);
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction(FlashlightService.ACTION_TURN_OFF);
		broadcastFilter.addAction(FlashlightService.ACTION_TURN_ON);
        flashReceiver = new FlashToggleReceiver(this);
        // Receives the turn-off and turn-on broadcasts that LockReceiver sends.
        registerReceiver(flashReceiver, broadcastFilter);
    }

    /** to apply the user-defined settings which live in the settings fragment */
    private void applyPreferences() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults when unset: camera and strobe buttons shown, auto start on, power button off.
        boolean camera = settings.getBoolean("prefCameraMode", true);
        if (camera)	cameraBtn.setVisibility(View.VISIBLE);
        else cameraBtn.setVisibility(View.INVISIBLE);
        boolean strobe = settings.getBoolean("prefStrobe", true);
        if (strobe)	strobeBtn.setVisibility(View.VISIBLE);
        else strobeBtn.setVisibility(View.INVISIBLE);
        autoStart = settings.getBoolean("prefAutoStart", true);
        powerButtonEnabled = settings.getBoolean("prefPowerButton", false);
        // Turning the power button off also stops any running PowerService monitoring.
        if (!powerButtonEnabled)
            PowerService.stopMonitoring(this);
    }

    /** called back to close the settings fragment */
	private void closeSettingsFragment(FragmentTransaction transaction) {
        if (settingsFragment != null) {
            transaction.remove(settingsFragment);
            transaction.commit();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            settingsFragment = null;
        }
        // The flag is cleared and preferences are re-read even when no fragment was open.
        settingsOpen = false;
        switchBtn.setVisibility(View.VISIBLE);
        applyPreferences();
    }

    /** requests a permission when not already granted, otherwise goes on directly */
    private void requestPermissionIfNeeded(String permission, int requestCode, String rationale) {
        // When the permission is missing, the follow-up runs later in onRequestPermissionsResult
        // under the same request code. When it is already granted, the follow-up runs right here.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {		// Permission is not granted: explain, make request
            if (ActivityCompat.shouldShowRequestPermissionRationale(FlashlightActivity.this, permission)) {
                Toast.makeText(this, rationale, Toast.LENGTH_LONG).show();
                // After the rationale toast, the request is made just as in the other branch.
                ActivityCompat.requestPermissions(FlashlightActivity.this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(FlashlightActivity.this, new String[]{permission}, requestCode);
            }
        } else {
            if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) { // indicate the permission is already granted:
                cameraPermissionGranted = true;
                initCameraAndControls();
            } else if (requestCode == PERMISSION_RECORD_REQUEST_CODE) {
                // The record permission only sets its flag; nothing else follows from it.
                recordPermissionGranted = true;
            } else if (requestCode == PERMISSION_STORAGE_REQUEST_CODE) {
                storagePermissionGranted = true;
                super.takePicture(FlashlightActivity.this);
            }
        }
    }

    /** is it Android Marshmallow (API 23) or later? */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** separated here - only when needed to init everything */
    private void initCameraAndControls() {
        initCamera();
        applyPreferences();
        // With auto start, the flash turns on right after camera init, before the preview is
        // sized.
        if (autoStart)
            toggleFlashlight(null);
        try {
            setupCameraView();
        } catch (final Exception exc) {
            // FORCE THIS ACTIVITY TO RELAUNCH
            synchronized(FlashlightActivity.this) {
                Intent msgIntent = new Intent(FlashlightActivity.this, FlashlightActivity.class);
                msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(msgIntent);
                FlashlightApp.setFlashOn(false);
                finish();
            }
        }
        // Registered only here; onDestroy unregisters it under the same permission condition.
        registerFlashReceiver();
        setTouchListeners();
    }

    /** reacts on user movements on the buttons */
    private void setTouchListeners() {
        switchBtn.setOnTouchListener(switchTouchListener);
        strobeBtn.setOnTouchListener(strobeTouchListener);
    }

	/** release the camera for other applications */
    private void releaseCamera() {
        try {
            // The flag is cleared first so it reads off even if a later step throws. Any throw
            // silently skips the remaining steps.
            FlashlightApp.setFlashOn(false);
            cCamera.stopPreview();
            cCamera.release();
            cCamera = null;
            // Hides the notification and releases the service's wake lock.
            FlashlightService.hideNotification(this);
            // Comes last, so a lock that was never created aborts only this final step.
            wakeLock.release();
        } catch (Exception exc) {
        }
    }

    /** updates the flashlight camera view icon */
    private void updateCameraIcon() {
        if (FlashlightApp.getFlashOn())
            cameraCircle.setImageResource(R.drawable.camera_on);
        else
            cameraCircle.setImageResource(R.drawable.camera_off);
    }

    //// USER INTERACTION START

    /** to see whether a user interaction is within a certain radius around the center point */
    public boolean isWithinRadius(MotionEvent event, int radius, int centerX,
			int centerY) {
		float distX = (event.getX() - centerX);
		float distY = (event.getY() - centerY);
		// Euclidean distance with a strict less-than, so a point on the radius is outside: an
		// offset of (3, 4) gives 5, which is outside radius 5.
		double length = Math.sqrt(distX * distX + distY * distY);
		return (length < radius);
	}

    /** change the flash light strobe mode */
    public void changeStrobe(View view) {
        // Stored one below toggleStrobe's result. updateStrobeIcon has icons for 0, 2, 4, 6 and 8
        // and shows mode 0 for any other value.
        strobeMode = toggleStrobe() - 1;
        updateStrobeIcon();
    }

    /** volume keys zoom the camera */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are the camera view's alone: with it closed or the settings open they go on
        // to the system. In the view they are consumed on both down and up, so the system volume
        // never changes; only the down press zooms.
        if (!cameraOpen || settingsOpen)
            return super.dispatchKeyEvent(event);
        boolean handled = true;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    super.zoomIn();
                    shotBtn.setVisibility(View.GONE); // hide and show again to refresh the shoot button
                    shotBtn.setVisibility(View.VISIBLE);
                    shotBtn.setEnabled(true);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    super.zoomOut();
                    shotBtn.setVisibility(View.GONE); // hide and show again to refresh the shoot button
                    shotBtn.setVisibility(View.VISIBLE);
                    shotBtn.setEnabled(true);
                }
                break;
            default:
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }

    //// end of user interaction

    /** routinely called after some external activity has returned */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Re-reads the preferences after the activity started with this request code returns;
            // all other results are ignored.
            case 2352:
                this.applyPreferences();
                break;
            default:
                break;
        }
    }

    /** to finish the app */
    @Override
    public void onBackPressed() {
        // Back closes the settings first; only a later back releases the camera and leaves.
        if (settingsOpen)
            closeSettingsFragment(getSupportFragmentManager().beginTransaction());
        else {
            releaseCamera();
            super.onBackPressed();
        }
    }

    /** launches the camera GUI panel when the activity is to be created */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the main content GUI window
        setContentView(R.layout.main);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // locate views for the first time
        findViews();
        // ON MARSHMALLOW OR LATER INIT CAMERA ONLY WHEN PERMISSION GRANTED, OTHERWISE ON API 22 AND LOWER DIRECTLY
        if (isMarshmallowOrLater())
            requestPermissionIfNeeded(Manifest.permission.CAMERA, PERMISSION_CAMERA_REQUEST_CODE,
                    "Camera permission is needed to turn on flash (LED)");
        else
            // level 22 or lower
            initCameraAndControls();
    }

    /** called when GUI activity is to be destroyed */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes only what initCameraAndControls set up. Before API 23 that always ran; from API 23
        // it ran only once camera permission was granted.
        if (!isMarshmallowOrLater() || cameraPermissionGranted) {
            unregisterReceiver(flashReceiver);
            releaseCamera();
            FlashlightService.turnOff(this);
            // Turn-off unregisters the service's screen receiver first, then the stop request ends
            // the service.
            FlashlightService.requestStop(this);
            // Hands over to power-button monitoring once the GUI is gone.
            if (powerButtonEnabled) PowerService.startMonitoring(this);		// turn power-button service on if allowed
        }
    }

    /** call back for functioning without GUI in the background
     * if it is necessary */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isMarshmallowOrLater() || cameraPermissionGranted) {
            // With the flash off there is nothing to keep, so the activity releases the camera and
            // finishes. With it on, a partial wake lock keeps the CPU running and the service
            // shows its notification.
            if (!FlashlightApp.getFlashOn()) {
                releaseCamera();
                finish();
            } else {
                // Releases the earlier lock first so that repeated pauses never leave an older one
                // held.
                if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();	// release the previous wake lock
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FAWakelockTag");
                // Not reference counted, so the single release in releaseCamera frees it.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
                FlashlightService.showNotification(this);
            }
        }
    }

    // RUN-TIME PERMISSION STUFF FROM HERE : CALL BACK

    /** call-back method for android-level-23 type run-time request for a permission */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA_REQUEST_CODE:
                // An empty result array, as from a cancelled request, counts as denied.
                if (grantResults.length > 0	&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPermissionGranted = true;
                    initCameraAndControls();
                } else
                    cameraPermissionGranted = false;
                break;
            case PERMISSION_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0	&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermissionGranted = true;
                    super.takePicture(FlashlightActivity.this);
                } else
                    storagePermissionGranted = false;
                break;
            case PERMISSION_RECORD_REQUEST_CODE:
                if (grantResults.length > 0	&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    recordPermissionGranted = true;
                else recordPermissionGranted = false;
                break;
            default:
                break;
        }
    }

    // RUN TIME PERMISSION STUFF END

    /** restore the flash state when returning to the GUI */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isMarshmallowOrLater() || cameraPermissionGranted) {
            try {
                // so that N900 will turn on the flash!
                if (Build.MODEL.contains("N900")) {
                    // Re-arms the N900 workaround on every resume and turns the flash back on if
                    // it was on.
                    n900Handled = false;
                    if (FlashlightApp.getFlashOn()) {
                        flashOn();
                    }
                }
                // Back in front: drops the notification and the service wake lock, and pauses
                // power-button monitoring while visible.
                FlashlightService.hideNotification(this);
                if (powerButtonEnabled)
                    PowerService.stopMonitoring(this);
            } catch (Exception exc) {
            }
        }
    }

	/** to bring up the settings menu */
    public void openSettings(View view) { // open settings fragment
        FragmentManager fragMan = this.getSupportFragmentManager();
        FragmentTransaction fragTrans = fragMan.beginTransaction();
        // The same button both opens and closes the settings.
        if (settingsOpen)
            this.closeSettingsFragment(fragTrans);
        else {
            settingsFragment = new SettingsFragment();
            fragTrans.add(R.id.settings_frame, settingsFragment);
            fragTrans.commit();
            fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The controls are hidden while settings show. Closing restores the switch, and
            // applyPreferences restores the camera and strobe buttons; the shoot button stays
            // gone.
            switchBtn.setVisibility(View.GONE);
            cameraBtn.setVisibility(View.GONE);
            strobeBtn.setVisibility(View.GONE);
            shotBtn.setVisibility(View.GONE);
            settingsOpen = true;
        }
    }

    /** open the native Android sharer to spread the app on other devices */
    public void openSharer(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Flashlight");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.pelritec.reliable.flashlight2.pro");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * this method is called when the user hits the Shoot button
     * and want to take a picture to get stored in his device
     */
    public void takePicture(View view) { // take a picture while using the flash
        // Re-enabled by EnableShotTask after 1500 ms, so a burst of taps takes one picture.
        view.setEnabled(false);
        // re-enable the shoot button after some time so that
        // pressing it won't cause to take three or four pictures at once
        Handler handler = new Handler();
        Runnable setEnabled = new EnableShotTask(this);
        handler.postDelayed(setEnabled, 1500);
        if (isMarshmallowOrLater())
            requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_STORAGE_REQUEST_CODE,
                    "Write external storage permission is needed to save taken picture");
        else {
            // let the super class take a picture as usual on API <= 22
            super.takePicture(FlashlightActivity.this);
            Log.d("FlashlightAct", "takePicture clicked");
        }
    }

    /** to show or hide the camera view */
    public void toggleCamera(View view) {
        try {
            if (cameraOpen) {
                cameraOpen = false;
                cameraView.setVisibility(View.INVISIBLE);
                switchBtn.setVisibility(View.VISIBLE);
                cameraCircle.setVisibility(View.INVISIBLE);
                // A strobe button hidden by preference stays INVISIBLE; only a visible or gone one
                // is switched.
                if (strobeBtn.getVisibility() != View.INVISIBLE)
                    strobeBtn.setVisibility(View.VISIBLE);
                shotBtn.setVisibility(View.GONE);
                // Full alpha (255 of 255) when the camera view closes; dimmed to 50 while it is
                // open.
                cameraBtn.getDrawable().setAlpha(255);
                cameraView.setOnClickListener(null);
            } else {
                switchBtn.setVisibility(View.INVISIBLE);
                cameraOpen = true;
                cameraView.setVisibility(View.VISIBLE);
                cameraCircle.setVisibility(View.VISIBLE);
                if (strobeBtn.getVisibility() != View.INVISIBLE)
                    strobeBtn.setVisibility(View.GONE);
                shotBtn.setVisibility(View.VISIBLE);
                cameraBtn.getDrawable().setAlpha(50);
                if (FlashlightApp.getFlashOn())
                    cameraCircle.getDrawable().setAlpha(100);
                cameraView.setOnClickListener(cameraClickListener);
            }
        } catch (Exception err) {
        }
    }

    /** this is the main entry point to turn the flash on and off */
    public void toggleFlashlight(View view) {
        // FlashlightApp's flag is the single record of the flash state; the icons below read it
        // after the switch.
        if (FlashlightApp.getFlashOn()) { // FLASH ON - > TURN OFF
            flashOff(); // unified for off state
            switchBtn.setImageResource(R.drawable.switch_off);
        } else { // FLASH OFF -> TURN ON
            flashOn();
            switchBtn.setImageResource(R.drawable.switch_on);
        }
        updateStrobeIcon();
        updateCameraIcon();
    }

    /** to update the GUI icon for the Strobe button */
    public void updateStrobeIcon() {
        // Modes 0, 2, 4, 6 and 8 each have an on icon and an off icon; the off variant shows
        // whenever the flash is off.
        int drawable = R.drawable.strobe_0;
        switch (strobeMode) {
            case 0:
                drawable = R.drawable.strobe_0;
                if (!FlashlightApp.getFlashOn()) drawable = R.drawable.strobe_off_0;
                break;
            case 2:
                drawable = R.drawable.strobe_2;
                if (!FlashlightApp.getFlashOn()) drawable = R.drawable.strobe_off_2;
                break;
            case 4:
                drawable = R.drawable.strobe_4;
                if (!FlashlightApp.getFlashOn()) drawable = R.drawable.strobe_off_4;
                break;
            case 6:
                drawable = R.drawable.strobe_6;
                if (!FlashlightApp.getFlashOn()) drawable = R.drawable.strobe_off_6;
                break;
            case 8:
                drawable = R.drawable.strobe_8;
                if (!FlashlightApp.getFlashOn()) drawable = R.drawable.strobe_off_8;
                break;
            default:
                drawable = R.drawable.strobe_0;
                if (!FlashlightApp.getFlashOn()) drawable = R.drawable.strobe_off_0;
                break;
        }
        strobeBtn.setImageResource(drawable);
    }

}
