/*
 * Closes the activity whenever its dialog is dismissed, whether by a button, by a cancel or from
 * code.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

	final BaseActivity activity;

	FinishOnDismissListener(BaseActivity activity0) {
		activity = activity0;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
