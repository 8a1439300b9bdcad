/*
 * Sets the activity's n900Handled flag, then cycles the flash off and back on; DeferredStartTask
 * runs it on the UI thread.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

class StartFlashAction implements Runnable {

    final DeferredStartTask outer;

    StartFlashAction (final DeferredStartTask o) {
        outer = o;
    }

    @Override
    public void run() {
        outer.activity.n900Handled = true;
        outer.activity.flashOff();
        outer.activity.flashOn();
    }
}
