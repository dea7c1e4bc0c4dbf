/*
 * Dialog button handler that asks the activity to remove its current content; the button that was
 * pressed is ignored.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.DialogInterface;

final class ReloadOnClickListener implements DialogInterface.OnClickListener {

    final ExtensionCouponActivity activity;

    ReloadOnClickListener(final ExtensionCouponActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        activity.removeCurrentContent();
    }
}
