package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog that returns false from onSearchRequested, so the search key starts no search
 * while it is shown.
 */
final class ExternalProgressDialog extends ProgressDialog {
	ExternalProgressDialog(ExtensionPreviewActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final boolean onSearchRequested() {
		return false;
	}

	private final ExtensionPreviewActivity activity;
}
