/*
 * Dialog button handler that dismisses the dialog and does nothing else; it ignores both the
 * button index and the stored activity.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final CustomizableMainActivity activity ;
	DismissDialogListener(CustomizableMainActivity activity) {
		this.activity = activity;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
