/*
 * Dialog key listener that consumes the search key by returning true and passes every other key
 * through by returning false.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlocker implements DialogInterface.OnKeyListener {

    final ExtensionCouponActivity activity;
    SearchKeyBlocker(final ExtensionCouponActivity parent) {
        this.activity = parent;
    }

    // 検索キーのイベントを消費する
    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
