/*
 * Cancels whichever task the activity's flags mark as running when the dialog is cancelled. The
 * download task takes precedence, and the storage task is cancelled only while copying.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
	CancelTaskOnCancelListener(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.downloading) {
			activity.downloadTask.cancel(false);
			return;
		}
		if (activity.copying)
			activity.storageTask.cancel(false);
	}

	private final ExtensionPreviewActivity activity;
}
