package com.pelritec.reliable.flashlight2.pro.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.pelritec.reliable.flashlight2.pro.R;
import com.pelritec.reliable.flashlight2.pro.ui.FlashlightActivity;

/**
 * Started-only service driven by action intents. Each static helper below sends one action, and
 * onStartCommand dispatches on it.
 */
public class FlashlightService extends Service {

    /** action to turn the flash on */
    public static final String ACTION_TURN_ON = "com.pelritec.reliable.flashlight2.pro.action.TURN_ON_FLASH";

	/** action to turn the flash off */
	public static final String ACTION_TURN_OFF = "com.pelritec.reliable.flashlight2.pro.action.TURN_OFF_FLASH";

	/**
	 * action to take a Wakelock and show the pinned notification
	 */
	private static final String ACTION_SHOW_NOTIFICATION = "com.pelritec.reliable.flashlight2.pro.action.SHOW_NOTIFICATION";

	/**
	 * to make the indicator icon disappear from the notification bar
	 */
	private static final String ACTION_HIDE_NOTIFICATION = "com.pelritec.reliable.flashlight2.pro.action.STOP_NOTIFICATION";

	/** to shut down the service */
	private static final String ACTION_STOP = "com.pelritec.reliable.flashlight2.pro.action.STOP_SERVICE";

	/** id of the foreground notification */
	private static final int NOTIFICATION_ID = 3251;

	/** Wakelock kept while the notification is shown */
	private PowerManager.WakeLock wakeLock;
	
	/** point to the screen lock receiver */
	private LockReceiver screenReceiver;

	/** the notification shown in the notification bar */
	private Notification notification;
	
	/** register receiver for screen lock events */
	private void registerScreenReceiver() {
		screenReceiver = new LockReceiver(this);
		IntentFilter lockFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		lockFilter.addAction(Intent.ACTION_SCREEN_OFF);
		try {
			// If registering the screen receiver throws, the service switches to the foreground
			// notification path instead.
			registerReceiver(screenReceiver, lockFilter);
		} catch (Exception exc) {
			showNotification(getApplicationContext());	
		}
	}

	/**
	 * asks the service to start watching screen lock events
	 * 
	 * @param context
	 *            current context
	 */
	public static void turnOn(Context context) {
		Intent lockIntent = new Intent(context, FlashlightService.class);
		lockIntent.setAction(ACTION_TURN_ON);
		context.startService(lockIntent);
	}

	/** to catch screen lock events; a repeated turn-on drops the receiver it registered before */
	private void startFlash() {
		stopFlash();
		registerScreenReceiver();
	}

	/**
	 * asks the service to stop watching screen lock events
	 * 
	 * @param context
	 */
	public static void turnOff(Context context) {
        Intent lockIntent = new Intent(context, FlashlightService.class);
        lockIntent.setAction(ACTION_TURN_OFF);
        context.startService(lockIntent);
	}

	/** to stop catching screen lock events */
	private void stopFlash() {
		try {
			// Unregistering a receiver that is not registered throws, for example a turn-off
			// without an earlier turn-on, or the first turn-on; that exception is ignored here.
			unregisterReceiver(screenReceiver);
		} catch (Exception err) {

		}
	}

	/**
	 * show a pinned notification on notification bar by this service
	 * 
	 * @param context
	 */
	public static void showNotification(Context context) {
        Intent lockIntent = new Intent(context, FlashlightService.class);
        lockIntent.setAction(ACTION_SHOW_NOTIFICATION);
        context.startService(lockIntent);
	}

	/** this method would keep the Wakelock and show the notification */
	private void startForegroundNotification() {
		// initialization
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// A new lock object is created on every show action; an earlier one still held is released
		// first, so the field never drops a held lock.
		if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FSWakelockTag");
		// Not reference counted, so a single release frees the lock however often acquire ran.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
		// this intent will be passed to notification bar on click on it
		Context context = getApplicationContext();
		Intent notifyIntent = new Intent(context, FlashlightActivity.class);
		// SINGLE_TOP makes a tap on the notification reuse the activity when it is already on top,
		// rather than stacking a new one.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// put it in a pending state so that it can be called later
		PendingIntent notifyPendingIntent = PendingIntent.getActivity(
				context, 0, notifyIntent, 0);
		notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.notification).setAutoCancel(true)
				.setContentTitle("Flashlight").setTicker("Flashlight")
				.setContentIntent(notifyPendingIntent).setOngoing(true)
				.setContentText("click to return").build();
		// start foreground mode to keep the Wakelock
		startForeground(NOTIFICATION_ID, notification);
	}

	/**
	 * to make the notification disappear
	 * 
	 * @param context
	 *            current context
	 */
	public static void hideNotification(Context context) {
        Intent lockIntent = new Intent(context, FlashlightService.class);
        lockIntent.setAction(ACTION_HIDE_NOTIFICATION);
        context.startService(lockIntent);
	}

	/** just do the calls to cancel the notification and release the Wakelock */
	private void stopForegroundNotification() {
		// Null until a show action has run; a hide before any show only leaves foreground mode.
		if (wakeLock != null)
			wakeLock.release();
		stopForeground(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
        // Not bindable; the service is only started through the static helpers.
        return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A stop while the notification shows leaves no wake lock held.
		if (wakeLock != null) wakeLock.release();
		try {
			// Throws if the receiver was never registered or was already removed by a turn-off;
			// the exception is swallowed.
			unregisterReceiver(screenReceiver);
		} catch (Exception exc) { }
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, which carries no action to dispatch.
		if (intent == null)
			return START_STICKY;
		String action = intent.getAction();
		if (ACTION_TURN_ON.equals(action)) {
			startFlash();
		} else
		if (ACTION_TURN_OFF.equals(action)) {
			stopFlash();
		} else
		if (ACTION_SHOW_NOTIFICATION.equals(action)) {
			startForegroundNotification();
		} else
		if (ACTION_HIDE_NOTIFICATION.equals(action)) {
			stopForegroundNotification();
		} else
		if (ACTION_STOP.equals(action)) {
			shutDown();
		}
        // Unknown actions fall through and are ignored, and the service stays sticky.
        return START_STICKY;
	}

	/** to stop the service */
	private void shutDown() {
		// onDestroy runs after this, releases the wake lock and unregisters the screen receiver.
		stopSelf();
	}

	/** to ask the service to shut down */
	public static void requestStop(Context context) {
        Intent lockIntent = new Intent(context, FlashlightService.class);
        lockIntent.setAction(ACTION_STOP);
        context.startService(lockIntent);
	}
}
