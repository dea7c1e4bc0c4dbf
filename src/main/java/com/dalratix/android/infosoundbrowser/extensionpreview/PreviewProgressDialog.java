package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog that returns false from onSearchRequested, so pressing search starts no search
 * while it is on screen.
 */
final class PreviewProgressDialog extends ProgressDialog {
	PreviewProgressDialog(ExtensionPreviewActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final boolean onSearchRequested() {
		return false;
	}

	private final ExtensionPreviewActivity activity;
}
