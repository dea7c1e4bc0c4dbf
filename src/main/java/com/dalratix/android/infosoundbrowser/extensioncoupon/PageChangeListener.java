/*
 * Relays swipes on the coupon ViewPager to the activity. The drag-start and idle states call the
 * activity's hooks. A newly selected page updates currentPosition and, when no download or copy is
 * running, shows that page's content. lastPosition and settled keep local scroll state: the
 * activity's position at drag start, and the page index reported while scrolling.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.support.v4.view.ViewPager;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ExtensionCouponActivity activity;

    // ViewPager上の表示ポジション
    private int lastPosition;
    private boolean settled;

    PageChangeListener(final ExtensionCouponActivity parent) {
        this.activity = parent;
        // Starts on page 0 in the settled state.
        this.lastPosition = 0;
        this.settled = true;
    }

    // ページング状態の変化を検知(動作中のPosition保存用)
    @Override
    public final void onPageScrollStateChanged(final int state) {

        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            activity.onPageDragStarted();
            this.settled = true;
            // Copied after the activity's drag hook has run.
            this.lastPosition = activity.currentPosition;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            activity.onPageScrollIdle();
        }
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        this.settled = false;
        // ViewPager reports the first of the currently visible pages here, so this value changes
        // during the scroll.
        this.lastPosition = position;
    }

    @Override
    public final void onPageSelected(final int position) {

        LogUtil.debug("ExtensionCouponActivity", "OnPageChangeListener.onPageSelected(Position = " + position + ")");

        // The position is stored even while a download or copy runs; the content is redrawn only
        // when both are idle.
        activity.currentPosition = position;
        if (!activity.downloading && !activity.copying) {
            activity.currentPosition = position;
            activity.showContent2(false);
        }
    }
}
