/*
 * Dialog button handler that dismisses managed dialog 3 and then finishes the activity.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final ExtensionCouponActivity activity;

    FinishOnClickListener(final ExtensionCouponActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // dismissDialog throws if dialog 3 was never shown through showDialog.
        activity.dismissDialog(3);
        activity.finish();
    }
}
