/*
 * Tracks the ViewPager's paging for the activity. Dragging marks the activity busy and returning
 * to idle clears it. Each newly selected page becomes the activity's current position, and unless
 * a download or copy is running, that page's content is shown.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.support.v4.view.ViewPager;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	PageChangeListener(ExtensionPreviewActivity activity) {
		currentPage = 0;
		this.activity = activity;
		isInDraging = true;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// State 1 is ViewPager.SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE. Settling, state
		// 2, changes nothing here.
		if (state == 1) {
			ExtensionPreviewActivity.markBusy(activity);
			isInDraging = true;
			currentPage = activity.currentPosition;
		} else if (state == 0) {
			ExtensionPreviewActivity.clearBusy(activity);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		isInDraging = false;
		currentPage = position;
	}

	@Override
	public final void onPageSelected(int selectedPage) {
		LogUtil.debug("ExtensionPreviewActivity",
				(new StringBuilder("OnPageChangeListener.onPageSelected(Position = ")).append(selectedPage)
								.append(")").toString());
		activity.currentPosition = selectedPage;
		// During a download or copy the position is still recorded, but no new content load starts
		// while the task runs.
		if (activity.downloading || activity.copying) {
			return;
		} else {
			activity.currentPosition = selectedPage;
			ExtensionPreviewActivity.showContent(activity, false);
		}
	}

	private final ExtensionPreviewActivity activity;
	private int currentPage;
	private boolean isInDraging;
}
