/*
 * Finishes the coupon activity when its dialog is cancelled and sets no result itself.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    final ExtensionCouponActivity activity;

    FinishOnCancelListener(final ExtensionCouponActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        activity.finish();
    }
}
