/*
 * Consumes the search key in dialogs by returning true for KEYCODE_SEARCH, on both press and
 * release. All other keys are passed on unhandled.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
    final ExtensionStampRallyActivity activity;

    SearchKeyListener(final ExtensionStampRallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
