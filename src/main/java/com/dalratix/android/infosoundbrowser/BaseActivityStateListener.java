package com.dalratix.android.infosoundbrowser;

import android.view.View;

import com.dalratix.android.infosoundbrowser.service.StateCallbackStub;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

/**
 * Routes service state callbacks to BaseActivity. States not handled in the switch are ignored.
 */
final class BaseActivityStateListener extends StateCallbackStub {
	
	final BaseActivity activity;

	BaseActivityStateListener(final BaseActivity activity0) {
		super();
		
		activity = activity0;
	}

	@Override
	public final void onStarted() {
		// Clearing searchPending first makes this run only once for each pending search, and only
		// while the custom settings (whose layout holds black_view) are loaded.
		if (activity.app.settingsLoaded && activity.searchPending) {
			activity.searchPending = false;
			View view = activity.findViewById(R.id.black_view);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void onProgress(final int state) {
		LogUtil.debug("BaseActivity", "onStateChanged() state:" + state);
		
		switch (state) {

		case 2:
			if (activity.micButtonController != null) {
				activity.micButtonController.setAvailable(true);
				// The description is shown only when the mic has just become usable and unread
				// messages exist.
				if (activity.hasUnread) {
					activity.showMicDescription();
					activity.hasUnread = false;
				}
			}
			break;
			
		case 3:
			if (activity.micButtonController != null) {
				activity.micButtonController.setAvailable(false);
				activity.dismissMicDescription();
			}
			break;
			
		case 0:
			// A start requested earlier is carried out only once state 0 arrives.
			if (activity.startDecodeRequested) {
				activity.startDecodeRequested = false;
				activity.hideWaitDialog();
				activity.startDecode();
			}
			activity.onStatusRefresh();
			// Mic availability is re-read from the state flags on every state 0, whether or not a
			// start was pending.
			if (activity.micButtonController != null) {
				// bit 0 of the state flags
				boolean hasNotification = ((activity.getState() & 1) != 0);
				activity.micButtonController.setAvailable(hasNotification);
			}
			activity.checkUnreadMessage();
			break;

		case 4:
			activity.onReady();
			break;
			
		case 5:
			// content deleted: the screens handle it in onRefresh (the pagers log it as handleContentDeleted)
			activity.onRefresh();
			break;
		}
	}

	@Override
	public final void onFinished(final int flags) {
		LogUtil.debug("BaseActivity", "onRefreshed : " + flags);
		activity.onItemChanged(flags);
	}
}
