/*
 * Orders HistoryInfo items by the expireTime of the CouponInfo that
 * CouponExtension.createCouponInfo builds for each item, latest first. The activity supplies the
 * application context for that call. Every comparison rebuilds both CouponInfo objects, so sorting
 * n items repeats that work on each comparison.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import com.dalratix.android.infosoundbrowser.HistoryInfo;

import java.util.Comparator;

final class ExpireDescendingComparator implements Comparator {

    final ExtentionCouponListActivity activity;

    private ExpireDescendingComparator(ExtentionCouponListActivity act) {
        activity = act;
    }

    /**
     * The byte argument is never read; this constructor only lets code in the package reach the
     * private one.
     */
    ExpireDescendingComparator(ExtentionCouponListActivity act, byte byte0) {
        this(act);
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        HistoryInfo historyinfo = (HistoryInfo)obj;
        HistoryInfo historyinfo1 = (HistoryInfo)obj1;
        CouponInfo couponinfo = CouponExtension.createCouponInfo(activity.getApplicationContext(), historyinfo);
        CouponInfo couponinfo1 = CouponExtension.createCouponInfo(activity.getApplicationContext(), historyinfo1);
        if (couponinfo.expireTime > couponinfo1.expireTime)
            return -1;
        else if (couponinfo.expireTime < couponinfo1.expireTime)
            return 1;
        else
            return 0;
    }
}
