/*
 * Re-enables the activity's shot button; EnableShotTask posts this through runOnUiThread so the
 * view change happens on the UI thread.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import com.pelritec.reliable.flashlight2.pro.R;

class EnableShotButtonRunnable implements Runnable {

    final EnableShotTask outer;

    EnableShotButtonRunnable (final EnableShotTask o) {
        outer = o;
    }

    @Override
    public void run() {
        outer.activity.findViewById(R.id.shotBtn)
                .setEnabled(true);
    }
}
