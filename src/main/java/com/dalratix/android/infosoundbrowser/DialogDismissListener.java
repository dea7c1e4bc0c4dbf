/*
 * When a dialog is dismissed, it calls showDialog(0) on the activity. Then, if the custom settings
 * are loaded, it hides the black view.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;
import android.view.View;

// Called on dismiss of the dialog.
final class DialogDismissListener implements DialogInterface.OnDismissListener {

	final CustomizableMainActivity activity ;
	
	DialogDismissListener(CustomizableMainActivity activity) {
		this.activity = activity;
	}
	
	public final void onDismiss(DialogInterface dialog) {
		activity.showDialog(0);
		if (activity.app.settingsLoaded) {
			activity.findViewById(R.id.black_view).setVisibility(View.GONE);
        }
	}
}
