package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyFilter implements DialogInterface.OnKeyListener {
	SearchKeyFilter(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes the search key, and other keys pass on.
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}

	private final ExtensionPreviewActivity activity;
}
