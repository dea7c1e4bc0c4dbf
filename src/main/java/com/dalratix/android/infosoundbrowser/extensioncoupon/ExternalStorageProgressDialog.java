/*
 * Progress dialog for the external storage task whose onSearchRequested returns false, so the
 * search key does not start a search while it is shown.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.app.ProgressDialog;
import android.content.Context;

final class ExternalStorageProgressDialog extends ProgressDialog {

    final ExtensionCouponActivity activity;

    ExternalStorageProgressDialog(final ExtensionCouponActivity parent, final Context context) {
        super(context);
        this.activity = parent;
    }

    @Override
    public final boolean onSearchRequested() {
        // 検索キーによる検索を無効にする
        return false;
    }
}
