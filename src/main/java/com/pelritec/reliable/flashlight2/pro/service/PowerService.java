package com.pelritec.reliable.flashlight2.pro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.pelritec.reliable.flashlight2.pro.receiver.ScreenStateReceiver;
import com.pelritec.reliable.flashlight2.pro.ui.FlashlightActivity;

/**
 * Counts the screen events passed in through notifyScreenState. A screen-on, then a screen-off,
 * then a screen-on within the reset window opens FlashlightActivity and vibrates.
 */
public class PowerService extends Service {

	/**
	 * number of screen on / off events counted within a short time period;
	 * a value of three indicates the user wanted to start the flashlight
	 */
	int unlockCount;

	/**
	 * true if the user just unlocked the phone false if the user just locked
	 * the phone
	 */
	boolean unlocked;

	/**
	 * set true when we have had seen a screen off event so that the user has
	 * actually really locked it
	 */
	boolean lockedSeen;

	/**
	 * true if a reset operation is scheduled false if not if it is true, then
	 * it would not schedule another resetting operation (Runnable - resetRunnable)
	 */
	boolean resetPending;

	/** a handler and a runnable for reseting the situation */
	private Handler handler = new Handler();

	/** resets variables after a given time period */
	private Runnable resetRunnable;

	/** the client to monitor screen state events */
	private ScreenStateReceiver screenReceiver;

	/** true when the explicit stop service intent is called false in default */
	public boolean stopRequested = false;

	/**
	 * on destroy - broad cast something to restart the flashlight power button
	 * handler
	 */
	@Override
	public void onDestroy() {
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception err) {
		}
		// Unless the stop action set stopRequested, destruction broadcasts a restart request so
		// that a listener can bring the service back.
		if (!stopRequested) {
			// not stopped explicitly - send a restart message to restart
			// this service
			Intent broadcastIntent = new Intent("com.pelritec.flashlight.material.RESTART");
			broadcastIntent.putExtra("lll", "restart");
			sendBroadcast(broadcastIntent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		resetRunnable = new ResetRunnable(this);
		// intent filter for screen events
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver();
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		String action = intent.getAction();
		if ("stop power service;".equals(action)) {
			// Set before stopSelf so that onDestroy skips the restart broadcast.
			stopRequested = true;
			unregisterReceiver(screenReceiver);
			stopSelf();
		} else if ("start power service;".equals(action)) {
			boolean on;
			try {
				// A missing extra reads as false (screen off). startMonitoring sends no extra, so
				// it counts as an off event.
				on = intent.getBooleanExtra("screen_state", false);
			} catch (Exception exc) {
				on = false;
				Log.d("", "");
				return super.onStartCommand(intent, flags, startId);
			}
			// screen turned on
			if (on) {
				// Only one reset is scheduled per burst; ResetRunnable clears resetPending.
				if (!resetPending) {
					try {
						handler.postDelayed(resetRunnable, 1500);
						resetPending = true;
					} catch (Exception err) {
					}
				}
				unlocked = true;
				// Every screen-on counts, even one without a preceding off.
				unlockCount++;
				Log.d("unlocked", "" + unlockCount);
			} else 
			// screen locked
			if (unlocked) {
					unlockCount++;
					Log.d("locked", "" + unlockCount);
					unlocked = false;
					lockedSeen = true;
				}
			// A second reset is posted here only when none is queued, so no stale reset clears the
			// count of a later press sequence.
			if (unlockCount == 2 && !resetPending)
				// after 1500 milliseconds reset the situation (totally)
				handler.postDelayed(resetRunnable, 1500);
			// Launch needs a count of exactly 3 that ends on a screen-on with an off seen before
			// it, e.g. on (1), off (2), on (3). Three ons in a row reach 3 without launching and
			// keep counting until the reset.
			if (unlockCount == 3) {
				if (unlocked) {
					if (lockedSeen) {
						// after three screen events, start the flashlight GUI
						lockedSeen = false;
						unlocked = false;
						// Cleared before launching so the next event starts a fresh count.
						unlockCount = 0;
						synchronized (PowerService.this) {
							Intent msgIntent = new Intent(PowerService.this, FlashlightActivity.class);
							// NEW_TASK is required to start an activity from a service context.
							msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(msgIntent);
							Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
							vib.vibrate(500);
						}
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * to start monitoring power button press events
	 */
	public static void startMonitoring(Context context) {
		Intent svcIntent = new Intent(context, PowerService.class);
		// Sends no screen_state extra, so the service counts this as a screen-off event.
		svcIntent.setAction("start power service;");
		context.startService(svcIntent);
	}

	/**
	 * to pass the current screen state to the service
	 * 
	 * @param context
	 * @param on
	 *            turned on?
	 */
	public static void notifyScreenState(Context context, boolean on) {
		Intent svcIntent = new Intent(context, PowerService.class);
		// Same action as startMonitoring; only the extra carries the screen state.
		svcIntent.setAction("start power service;");
		svcIntent.putExtra("screen_state", on);
		context.startService(svcIntent);
	}

	/** to stop monitoring power button press events */
	public static void stopMonitoring(Context context) {
		Intent svcIntent = new Intent(context, PowerService.class);
		svcIntent.setAction("stop power service;");
		context.startService(svcIntent);
	}
}
