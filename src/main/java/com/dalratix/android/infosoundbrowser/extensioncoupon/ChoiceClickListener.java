/*
 * Dialog item handler bound to one fixed index. On any click it stores that index as the
 * activity's target and asks the activity to show it.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {

    final ExtensionCouponActivity activity;
    /**
     * Fixed at construction; the position that the dialog passes to onClick is not used.
     */
    final int index;

    ChoiceClickListener(final ExtensionCouponActivity parent, final int index) {
        this.activity = parent;
        this.index = index;
    }

    /**
     * @param dialog ダイアログ.
     * @param position クリックされたポジション.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int position) {
        activity.targetId = index;
        activity.showNewIntent(activity.targetId);
    }
}
