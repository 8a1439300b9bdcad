/*
 * Changes the strobe speed when a press lands in the hit area around the touched view's center, as
 * judged by isWithinRadius.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import android.view.MotionEvent;
import android.view.View;

class StrobeTouchListener  implements View.OnTouchListener {

    final FlashlightActivity activity;

    StrobeTouchListener (final FlashlightActivity a) {
        activity = a;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean retVal = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Uses a third of the width with no 30 subtracted, so a 300 wide view passes 100;
            // misses return false.
            if (activity.isWithinRadius(event, view.getWidth() / 3,
                    view.getWidth() / 2, view.getHeight() / 2)) {
                activity.changeStrobe(activity.strobeBtn);
                retVal = true;

            }
        }
        return retVal;
    }
}
