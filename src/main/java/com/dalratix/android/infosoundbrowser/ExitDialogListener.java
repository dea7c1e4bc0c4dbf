/*
 * For any dialog button index, it hides the black view when custom settings are loaded, dismisses
 * the dialog, and then finishes the activity.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;
import android.view.View;

final class ExitDialogListener implements DialogInterface.OnClickListener {

	final CustomizableMainActivity activity ;
	
	ExitDialogListener(CustomizableMainActivity activity) {
		this.activity = activity;
	}
    
    public final void onClick(DialogInterface dialog, int which) {
    	if (activity.app.settingsLoaded) {
			activity.findViewById(R.id.black_view).setVisibility(View.GONE);
        }

        dialog.dismiss();
		activity.finish();
    }

}
