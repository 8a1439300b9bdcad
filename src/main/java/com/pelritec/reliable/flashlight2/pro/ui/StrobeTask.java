package com.pelritec.reliable.flashlight2.pro.ui;

import com.pelritec.reliable.flashlight2.pro.FlashlightApp;

/**
 * Toggles the torch on and off at the current strobe rate while strobe
 * mode is active
 */
class StrobeTask  implements Runnable {

    final FlashBaseActivity activity;

    StrobeTask (final FlashBaseActivity a) {
        activity = a;
    }

    /**
     * Each run flips strobePhaseOn and re-posts itself after 1000/strobeStep ms, so one full on-off
     * cycle takes 2000/strobeStep ms. Clearing strobeActive ends the loop.
     */
    @Override
    public void run() {
        if (activity.strobeActive) {
            if (activity.strobePhaseOn) {
                // The phase still toggles when the app flash state is off, but the torch is
                // untouched.
                if(FlashlightApp.getFlashOn()){
                    activity.turnOffTorch();
                }
                activity.strobePhaseOn = false;
                activity.strobeHandler.postDelayed(activity.strobeTask, 1000 / activity.strobeStep);
            } else {
                if(FlashlightApp.getFlashOn()){
                    activity.turnOnTorch();
                }
                activity.strobePhaseOn = true;
                activity.strobeHandler.postDelayed(activity.strobeTask, 1000 / activity.strobeStep);
            }
        }
    }
}
