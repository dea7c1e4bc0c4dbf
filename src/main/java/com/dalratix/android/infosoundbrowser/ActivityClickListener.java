/*
 * Click handler that closes the activity's microphone description whenever the view it is attached
 * to is clicked.
 */
package com.dalratix.android.infosoundbrowser;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {

	final BaseActivity activity;

	ActivityClickListener(BaseActivity activiy0) {
		activity = activiy0;
	}

	@Override
	public final void onClick(View arg0) {
		activity.dismissMicDescription();
	}
}
