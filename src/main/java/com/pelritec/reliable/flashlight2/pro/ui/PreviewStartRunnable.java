/*
 * Restarts the camera preview, then relights the torch; UiPreviewRunner schedules this on the UI
 * thread after a picture.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

class PreviewStartRunnable implements Runnable {

    final UiPreviewRunner outer;

    PreviewStartRunnable (final UiPreviewRunner o) {
        outer = o;
    }

    @Override
    public void run() {
        outer.activity.cCamera.startPreview();
        outer.activity.turnOnTorch();
    }
}
