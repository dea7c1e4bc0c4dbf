/*
 * Dialog key listener that consumes only the search key by returning true for KEYCODE_SEARCH, so
 * the dialog ignores it, and lets every other key pass on.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
    SearchKeyListener(ExtensionPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	boolean isSearchKey = keyCode == KeyEvent.KEYCODE_SEARCH;
        return isSearchKey;
    }

    private final ExtensionPreviewActivity activity;
}
