/*
 * Cancelling the dialog, for example with the back key, finishes the whole activity rather than
 * only closing the dialog.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final ExtensionStampRallyActivity activity;

    FinishOnCancelListener(final ExtensionStampRallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        activity.finish();
    }
}
