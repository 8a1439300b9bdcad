/*
 * Forwards every click to toggleFlashlight with the clicked view, so any attached view toggles the
 * flashlight.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final FlashlightActivity activity;

    ToggleClickListener (final FlashlightActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.toggleFlashlight(view);
    }
}
