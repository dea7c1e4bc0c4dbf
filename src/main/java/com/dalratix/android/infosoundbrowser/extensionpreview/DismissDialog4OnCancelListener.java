/*
 * Dismisses dialog 4 when it is cancelled; CopyToSdCallback opens dialog 4 after a COPY that
 * yields no uri.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;

final class DismissDialog4OnCancelListener implements DialogInterface.OnCancelListener {
	DismissDialog4OnCancelListener(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.dismissDialog(4);
	}

	private final ExtensionPreviewActivity activity;
}
