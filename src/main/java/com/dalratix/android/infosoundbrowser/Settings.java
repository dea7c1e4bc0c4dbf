/*
 * Preference screen where two watched settings take effect at once. The accelerometer option frees
 * the screen orientation when on and locks portrait when off. Changing the notification-sound
 * option starts the browser service with a change-sound action. The incoming start-decode flag is
 * handed back as the result, and each resume applies the stored orientation again.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

/**
 * Settings activity class. Defines Settings screen and handles its behavior.
 */
public class Settings extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is set up front with the incoming flag, which defaults to false, so the
        // caller gets it back however the screen closes.
        boolean startDecode = getIntent().getBooleanExtra("KEY_START_DECODE", false);

        Intent i = new Intent();
        i.putExtra("KEY_START_DECODE", startDecode);
        this.setResult(RESULT_OK, i);

        ListView listView = getListView();
        listView.setBackgroundResource(R.color.settings_background);
        listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));

        addPreferencesFromResource(R.xml.settings);

        // Both keys must exist in R.xml.settings; otherwise findPreference returns null and the
        // listener call throws.
        CheckBoxPreference cbp_accelerometer = (CheckBoxPreference) findPreference("accelerometer");
        cbp_accelerometer.setOnPreferenceChangeListener(this);

        Preference pref_receive_notification_sound =
                findPreference("receive_notification_sound");
        pref_receive_notification_sound.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the preference store the new value; any key not handled here returns
        // false, so its change is not stored.
        boolean handled = false;
        String key = preference.getKey();
        if (key.equals("accelerometer")) {
            // A checkbox delivers a Boolean; any value that is not true locks portrait.
            boolean isEnable = newValue.equals(true) ? true : false;
            if (isEnable) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            handled = true;
        } else if (key.equals("receive_notification_sound")) {
            ComponentName serviceComponent = new ComponentName(this, InfosoundBrowserService.class);
            Intent serviceIntent = new Intent("com.dalratix.android.infosoundbrowser.service.changesoundaction");
            serviceIntent.setComponent(serviceComponent);
            startService(serviceIntent);

            handled = true;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        if (SettingUtility.isAccelerometerEnabled(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
