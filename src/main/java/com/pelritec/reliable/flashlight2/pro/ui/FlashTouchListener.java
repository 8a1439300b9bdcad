/*
 * Toggles the flashlight when a press lands in the hit area around the touched view's center, as
 * judged by isWithinRadius.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import android.view.MotionEvent;
import android.view.View;

class FlashTouchListener implements View.OnTouchListener {

    final FlashlightActivity activity;

    FlashTouchListener(final FlashlightActivity a) {
        activity = a;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean retVal = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Example: a 300x400 view passes 70, 150 and 200. Only ACTION_DOWN is checked, and a
            // hit consumes the event.
            if (activity.isWithinRadius(event, view.getWidth() / 3
                            - 30, view.getWidth() / 2,
                    view.getHeight() / 2)) {
                activity.toggleFlashlight(activity.switchBtn);
                retVal = true;
            }
        }
        return retVal;
    }
}
