package com.pelritec.reliable.flashlight2.pro.ui;

/**
 * Enables the picture taking button on the UI thread
 */
class EnableShotTask implements Runnable {

    final FlashlightActivity activity;

    EnableShotTask(final FlashlightActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        // Hands the button change to the UI thread, since views may only change there.
        activity.runOnUiThread(new EnableShotButtonRunnable(this));

    }
}
