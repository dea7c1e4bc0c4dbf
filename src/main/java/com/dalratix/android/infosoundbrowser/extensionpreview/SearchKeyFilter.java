package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyFilter implements DialogInterface.OnKeyListener {
	SearchKeyFilter(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 84 is KeyEvent.KEYCODE_SEARCH; returning true consumes it and other keys pass on.
		return keyCode == 84;
	}

	private final ExtensionPreviewActivity activity;
}
