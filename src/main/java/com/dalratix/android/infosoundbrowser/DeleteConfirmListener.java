/*
 * Whichever dialog button index was pressed, it runs the activity's performDelete and then
 * finishEdit, in that order.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final HistoryListBaseActivity activity ;
	
	DeleteConfirmListener(HistoryListBaseActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.performDelete();
        activity.finishEdit();
    }

}
