/*
 * Forwards ViewPager events to the activity. Drag start and return to idle go to its static scroll
 * hooks. A page selection records the new position and loads the mounter at that position.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.support.v4.view.ViewPager;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ExtensionStampRallyActivity activity;

    PageChangeListener(final ExtensionStampRallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            ExtensionStampRallyActivity.onScrollStarted(activity);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            ExtensionStampRallyActivity.onScrollSettled(activity);
        }

    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public final void onPageSelected(final int position) {
        LogUtil.debug(
                "ExtensionStampRallyActivity",
                "onPageChanged:position():" + activity.currentPosition + "->"
                        + position);
        // pageUpdated must be computed before currentPosition is overwritten. For example, moving
        // from 2 to 3 gives true, and reselecting 2 gives false.
        final boolean pageUpdated = (activity.currentPosition != position);
        activity.currentPosition = position;


        // During a download or copy no mounter is loaded, although the position is still recorded.
        // forceRefresh reloads the mounter even when the page did not change.
        if (!activity.downloading && !activity.copying) {
            if (activity.forceRefresh || pageUpdated) {
                activity.showMounterAt(position);
            }
        }
    }
}
