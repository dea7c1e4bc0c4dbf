/*
 * Cancelling the dialog calls cancel(false) on the activity's download task. The field is not
 * null-checked, so a download task must exist while the dialog is up.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
    final ExtensionStampRallyActivity activity;

    CancelTaskOnCancelListener(final ExtensionStampRallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        activity.downloadTask.cancel(false);
    }
}
