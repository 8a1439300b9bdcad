package com.pelritec.reliable.flashlight2.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelritec.reliable.flashlight2.pro.service.PowerService;

/**
 * Hands screen-on and screen-off events to PowerService, and brings its monitoring back on the
 * service's restart broadcast.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            PowerService.notifyScreenState(context, true);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            PowerService.notifyScreenState(context, false);
        } else if ("com.pelritec.flashlight.material.RESTART".equals(action)) {
            PowerService.startMonitoring(context);
        }
    }
}
