/*
 * Dialog button handler that only dismisses the dialog; the activity it holds is not touched on
 * click.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	DialogDismissClickListener(final BaseActivity activity0) {
		activity = activity0;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
