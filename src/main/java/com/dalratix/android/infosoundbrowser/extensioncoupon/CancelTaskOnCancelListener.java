/*
 * Does the same job as the button handler, but runs when the dialog is cancelled. It stops the
 * download if downloading is set, otherwise the storage task if copying is set.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {

    final ExtensionCouponActivity activity;

    CancelTaskOnCancelListener(final ExtensionCouponActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (activity.downloading) {
            activity.downloadTask.cancel(false);
        } else if (activity.copying) {
            activity.storageTask.cancel(false);
        }
    }
}
