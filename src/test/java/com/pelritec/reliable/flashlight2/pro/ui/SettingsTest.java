/*
 * Checks the settings panel that settingsBtn opens. The panel puts a SettingsFragment in
 * settings_frame, hides the switch, camera, strobe and shot buttons and shows four checkboxes with
 * their starting values. Unticking camera and strobe and then pressing back removes the fragment
 * without finishing the activity. It also stores both preferences as false, shows the switch
 * button again and leaves the camera and strobe buttons invisible. The second test shows that a
 * second tap on settingsBtn closes the panel too.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.pelritec.reliable.flashlight2.pro.R;

import org.junit.Test;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsShowTheFourPreferencesAndBackAppliesTheTickedOnes() {
        FlashlightActivity activity = launch();
        activity.findViewById(R.id.settingsBtn).performClick();
        idle();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.settings_frame) instanceof SettingsFragment);
        // All four main buttons are GONE while the panel is open.
        for (int id : new int[] {R.id.switchBtn, R.id.cameraBtn, R.id.strobeBtn, R.id.shotBtn}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        CheckBox camera = activity.findViewById(R.id.prefCameraMode);
        CheckBox strobe = activity.findViewById(R.id.prefStrobe);
        // These are the starting values: camera, strobe and auto-start ticked, power button not.
        assertTrue(camera.isChecked());
        assertTrue(strobe.isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.prefAutoStart)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.prefPowerButton)).isChecked());

        // Each click turns a ticked box unticked.
        camera.performClick();
        strobe.performClick();
        // Back closes the panel instead of the activity, as the isFinishing check below shows.
        activity.onBackPressed();
        idle();

        assertNull(activity.getFragmentManager().findFragmentById(R.id.settings_frame));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.switchBtn).getVisibility());
        // Turned-off features leave their buttons INVISIBLE rather than GONE, so the buttons keep
        // their space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cameraBtn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.strobeBtn).getVisibility());
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // The default passed is true, so reading false proves that false was stored.
        assertFalse(settings.getBoolean("prefCameraMode", true));
        assertFalse(settings.getBoolean("prefStrobe", true));
    }

    @Test
    public void theSettingsButtonAlsoClosesThem() {
        FlashlightActivity activity = launch();
        activity.findViewById(R.id.settingsBtn).performClick();
        idle();
        activity.findViewById(R.id.settingsBtn).performClick();
        idle();

        assertNull(activity.getFragmentManager().findFragmentById(R.id.settings_frame));
        // With nothing changed, both buttons come back VISIBLE, not INVISIBLE as in the test
        // above.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cameraBtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.strobeBtn).getVisibility());
    }
}
