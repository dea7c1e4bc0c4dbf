/*
 * When a dialog is dismissed while a refresh is pending, this clears refreshPending and shows
 * dialog 7. Clearing the flag first keeps the dialog from reopening on later dismissals.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;

final class ShowDialogOnDismissListener implements DialogInterface.OnDismissListener {
    final ExtensionStampRallyActivity activity;

    ShowDialogOnDismissListener(final ExtensionStampRallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        if (activity.refreshPending) {
            activity.refreshPending = false;
            activity.showDialog(7);
        }

    }
}
