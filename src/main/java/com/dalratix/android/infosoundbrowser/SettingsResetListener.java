package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;
import android.view.View;

import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

final class SettingsResetListener implements DialogInterface.OnClickListener {
	
	final CustomizableMainActivity activity ;
	
	SettingsResetListener(CustomizableMainActivity activity) {
		this.activity = activity;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
        // Marks the terms as accepted before anything else, so the checks below and later checks
        // see it.
        SettingUtility.setTermsAccepted(activity.getApplicationContext());
        
        // black_view is only hidden when custom settings are loaded.
        if (activity.app.settingsLoaded) {
        	activity.findViewById(R.id.black_view).setVisibility(View.GONE);
        }
        
        activity.dismissDialog(0);
        activity.resetState();
        
        // Decoding starts only if both the stored setting and the launch flag are true, after the
        // same flags as onStatusRefresh sets; like there, the launch flag is then used up.
        if (SettingUtility.isStartingDecodeEnabled(
                activity.getApplicationContext()) && activity.startDecode == true) {
            activity.searchPending = true;
            activity.serviceReady = true;
            activity.startDecode();
            activity.startDecode = false;
        }
    }
}
