/*
 * Dialog button handler that only dismisses the dialog; it never uses the stored history activity.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	final HistoryListBaseActivity activity ;
	
	CancelDialogListener(HistoryListBaseActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
