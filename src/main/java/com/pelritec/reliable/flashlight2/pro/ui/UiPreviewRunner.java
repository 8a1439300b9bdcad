/*
 * Posted by takePicture after a delay; hops to the UI thread to run PreviewStartRunnable.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

class UiPreviewRunner implements Runnable {

    final FlashBaseActivity activity;

    UiPreviewRunner (final FlashBaseActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new PreviewStartRunnable(this));
    }
}
