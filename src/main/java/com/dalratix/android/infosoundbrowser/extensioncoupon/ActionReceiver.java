/*
 * Reacts to a broadcast that asks the coupon screen to run an action by opening the activity's
 * confirmation dialog. It does this only when no confirmation dialog is already showing and
 * neither a download nor a copy is running. Broadcasts with any other action string are ignored.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {

    final ExtensionCouponActivity activity;

    ActionReceiver(final ExtensionCouponActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();

        // getAction is dereferenced directly, so a broadcast without an action is not handled
        // here.
        if (action.equals("com.dalratix.android.infosoundbrowser.extensioncoupon.executeaction")) {

            if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
                // ダイアログ表示中は何もしない
            } else {
                if (!activity.downloading && !activity.copying) {
                    activity.showConfirmDialog(intent);
                }
            }
        }
    }
}
