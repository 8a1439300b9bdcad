package com.pelritec.reliable.flashlight2.pro.service;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

/** receiver for lock and unlock events */
public class LockReceiver extends BroadcastReceiver {

	/** point to the service to whom we send messages */
	final FlashlightService service;

	/** creates a new receiver to monitor the lock screen events */
	public LockReceiver(FlashlightService service) {
		// Held so that system services and broadcasts go through the service context.
		this.service = service;
	}

	/** what to do on receiving a screen lock event */
	@Override
	public void onReceive(Context context, Intent intent) {
        Log.d("receiver", "lock message received");
        /** only go on when the screen is off and locked */
        KeyguardManager km = (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean inKeyguardRestrictedInputMode = km.inKeyguardRestrictedInputMode();
        // Goes on only when the screen is off and the keyguard is up; every other screen event is
        // dropped.
        if (pm.isScreenOn() || !inKeyguardRestrictedInputMode)
            return;
        /** workarounds */
		String manufacturer = Build.MANUFACTURER;
		// The workaround applies only to HTC devices whose model string lacks "One_M8".
		String model = Build.MODEL;
		/** HTC devices other than the One M8 */
		if (manufacturer.equals("HTC") && !model.contains("One_M8")) {
			/**
			 * broadcast a turn off followed by a turn on
			 */
			Intent turnOffIntent = new Intent(FlashlightService.ACTION_TURN_OFF);
			// Off is sent before on. Both use the service's action strings, which
			// FlashlightActivity's toggle receiver listens for.
			service.sendBroadcast(turnOffIntent);
			Intent turnOnIntent = new Intent(FlashlightService.ACTION_TURN_ON);
			service.sendBroadcast(turnOnIntent);
		}
	}
}
