/*
 * Progress dialog for the coupon download whose onSearchRequested returns false, so the search key
 * does not start a search while the dialog is shown.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.app.ProgressDialog;
import android.content.Context;

final class DownloadProgressDialog extends ProgressDialog {

    final ExtensionCouponActivity activity;

    DownloadProgressDialog(final ExtensionCouponActivity parent, final Context context) {
        super(context);
        this.activity = parent;
    }

    @Override
    public final boolean onSearchRequested() {
        // 検索キーによる検索を無効にする
        return false;
    }
}
