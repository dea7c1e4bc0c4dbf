/*
 * Cancels the activity's storage task when the dialog it is attached to is cancelled.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.DialogInterface;

final class CancelStorageOnCancelListener implements DialogInterface.OnCancelListener {

    final ExtensionCouponActivity activity;

    CancelStorageOnCancelListener(final ExtensionCouponActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // storageTask is used without a null check, so it must be set whenever this dialog can be
        // cancelled.
        activity.storageTask.cancel(false);
    }
}
