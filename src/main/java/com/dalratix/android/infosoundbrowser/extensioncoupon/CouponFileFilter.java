/*
 * Filename filter that accepts only names starting with "COUPON", matched case-sensitively. It
 * consults neither the directory argument nor the stored activity.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import java.io.File;
import java.io.FilenameFilter;

final class CouponFileFilter implements FilenameFilter {

    final ExtensionCouponActivity activity;

    CouponFileFilter(final ExtensionCouponActivity parent) {
        this.activity = parent;
    }

    @Override
    public final boolean accept(final File file, final String name) {
        return name.startsWith("COUPON");
    }
}
