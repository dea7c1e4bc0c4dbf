/*
 * Adapter for the coupon history list. It replaces each row's received-time text with the coupon's
 * expiry, formatted as a date and inserted into the expire string resource. A row with no coupon
 * info shows an empty string.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.Context;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.adapter.ReceiveHistoryAdapter;
import com.dalratix.android.infosoundbrowser.utility.MediaUtil;

import java.util.List;

final class CouponListAdapter extends ReceiveHistoryAdapter {

    final ExtentionCouponListActivity activity;

    public CouponListAdapter(final ExtentionCouponListActivity parent, final Context context, final List historyList, final boolean editMode) {
        super(context, historyList, editMode, true);
        this.activity = parent;
    }

    /** {@inheritDoc} */
    @Override
    protected final String getReceiveTimeText(final int position) {
        HistoryInfo item = (HistoryInfo)getItem(position);
        // Coupon info is rebuilt on every call, so a compatibility entry triggers database lookups
        // each time its row text is requested.
        CouponInfo coupon = CouponExtension.createCouponInfo(getContext(), item);

        String expireTimeText = ""; //$NON-NLS-1$

        if (coupon != null) {
            long expireTime = coupon.expireTime;
            // expireTime is in seconds and is converted to milliseconds for the formatter, so 1500
            // becomes 1500000.
            expireTimeText = MediaUtil.formatDateTime(expireTime * 1000L);
            // The expire resource is used as a format string that receives the formatted date
            // text.
            expireTimeText = String.format(activity.getString(R.string.expire), expireTimeText);
        }

        return expireTimeText;
    }
}
