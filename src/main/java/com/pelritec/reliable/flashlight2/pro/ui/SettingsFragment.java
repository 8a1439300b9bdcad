package com.pelritec.reliable.flashlight2.pro.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelritec.reliable.flashlight2.pro.R;

/**
 * Shows the four preferences that FlashlightActivity.applyPreferences reads, each as a check box;
 * a change is stored in the default SharedPreferences at once.
 */
public class SettingsFragment extends Fragment {

    private SharedPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        bind(view, R.id.prefCameraMode, "prefCameraMode", true);
        bind(view, R.id.prefStrobe, "prefStrobe", true);
        bind(view, R.id.prefAutoStart, "prefAutoStart", true);
        bind(view, R.id.prefPowerButton, "prefPowerButton", false);
        return view;
    }

    /** shows one preference in its check box and stores each change */
    private void bind(View view, int boxId, final String key, boolean byDefault) {
        CheckBox box = (CheckBox) view.findViewById(boxId);
        box.setChecked(settings.getBoolean(key, byDefault));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.edit().putBoolean(key, checked).apply();
            }
        });
    }
}
