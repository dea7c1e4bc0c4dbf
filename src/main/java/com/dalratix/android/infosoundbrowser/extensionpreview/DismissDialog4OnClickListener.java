/*
 * Button handler that dismisses dialog 4 and leaves the activity open, matching the cancel
 * listener, so both ways close it.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;

final class DismissDialog4OnClickListener implements DialogInterface.OnClickListener {
	DismissDialog4OnClickListener(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int id) {
		activity.dismissDialog(4);
	}

	private final ExtensionPreviewActivity activity;
}
