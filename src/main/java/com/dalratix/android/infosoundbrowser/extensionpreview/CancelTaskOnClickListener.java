/*
 * Does the same on a button click: it cancels the download task if downloading, otherwise the
 * storage task if copying. When neither flag is set it does nothing.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;

final class CancelTaskOnClickListener implements DialogInterface.OnClickListener {
	CancelTaskOnClickListener(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.downloading) {
			activity.downloadTask.cancel(false);
			return;
		}
		if (activity.copying)
			activity.storageTask.cancel(false);
	}

	private final ExtensionPreviewActivity activity;
}
