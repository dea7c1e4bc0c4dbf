/*
 * AlertDialog whose onSearchRequested returns false, so the search key does not start a search
 * while the dialog is shown.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.app.AlertDialog;
import android.content.Context;

public final class NoSearchAlertDialog extends AlertDialog {

    public NoSearchAlertDialog(Context context) {
        super(context);
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }
}
