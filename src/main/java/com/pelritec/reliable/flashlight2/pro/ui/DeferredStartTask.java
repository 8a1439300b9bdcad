package com.pelritec.reliable.flashlight2.pro.ui;

/**
 * Runs a single flash off/on cycle on the UI thread
 */
class  DeferredStartTask implements Runnable {

    final FlashlightActivity activity;

    DeferredStartTask (final FlashlightActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        // May run off the UI thread, so the flash cycle is handed to it.
        activity.runOnUiThread(new StartFlashAction(this));
    }
}
