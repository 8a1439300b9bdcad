package com.pelritec.reliable.flashlight2.pro.ui;

import android.hardware.Camera;

/**
 * Needed only to trigger autoFocus in the flash-ON fallback; the focus result is ignored.
 */
class AutoFocusListener  implements Camera.AutoFocusCallback {

    final FlashBaseActivity activity;

    AutoFocusListener (final FlashBaseActivity a) {
        activity = a;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Nothing needed on auto focus trigger, just
        // focus and fire the flash
    }
}
