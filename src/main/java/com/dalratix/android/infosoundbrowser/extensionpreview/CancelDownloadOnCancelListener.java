/*
 * Cancels the activity's storage task, passing false to cancel, when the dialog it is attached to
 * is cancelled; it holds only the activity it was built with.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;

final class CancelDownloadOnCancelListener implements DialogInterface.OnCancelListener {
	CancelDownloadOnCancelListener(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.storageTask.cancel(false);
	}

	private final ExtensionPreviewActivity activity;
}
