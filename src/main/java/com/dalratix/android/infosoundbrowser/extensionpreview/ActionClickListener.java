package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;

/**
 * Confirm button of the action dialog; the action runs only through deleteCurrentContent.
 */
final class ActionClickListener implements DialogInterface.OnClickListener {
	ActionClickListener(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ExtensionPreviewActivity.deleteCurrentContent(activity);
	}

	private final ExtensionPreviewActivity activity;
}
