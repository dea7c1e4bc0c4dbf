/*
 * On each broadcast it receives, hides the activity's black view by setting it to GONE. This
 * happens only when the app's custom settings are loaded and the layout contains that view.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

// Broadcast receiver for hiding BlackView
final class BlackViewReceiver extends BroadcastReceiver {

	final CustomizableMainActivity activity ;
	
	BlackViewReceiver(CustomizableMainActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (activity.app.settingsLoaded) {
        	View blackView = activity.findViewById(R.id.black_view);
        	if (blackView != null) {
            	blackView.setVisibility(View.GONE);
            }
        }
    }
    
}
