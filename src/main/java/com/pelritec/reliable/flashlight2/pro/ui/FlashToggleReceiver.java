/*
 * Keeps the activity in step with broadcast on and off requests. Each action first records the new
 * state in FlashlightApp's shared flag, then turns the activity's flash off or on.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelritec.reliable.flashlight2.pro.FlashlightApp;
import com.pelritec.reliable.flashlight2.pro.service.FlashlightService;

/**
 * Listens for ON and OFF flashlight broadcast events and changes flashlight
 * state accordingly
 */
class FlashToggleReceiver extends BroadcastReceiver {

    final FlashlightActivity activity;
    FlashToggleReceiver(final FlashlightActivity a) {
        activity = a;

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String strAction = intent.getAction();
        // The two checks are independent; an action matching neither is ignored.
        if (strAction.equals(FlashlightService.ACTION_TURN_OFF)) {
            Log.d("test","actionOF");
            FlashlightApp.setFlashOn(false);
            activity.flashOff();
        }
        if (strAction.equals(FlashlightService.ACTION_TURN_ON)) {
            Log.d("test","actionOn");
            FlashlightApp.setFlashOn(true);
            activity.flashOn();
            // Turning on also restarts the preview on the activity's camera, which must already be
            // open.
            activity.cCamera.startPreview();
        }


    }
}
