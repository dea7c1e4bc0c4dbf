/*
 * Each instance is bound to one list index. A click stores that index as the activity's content id
 * and asks the activity to show that content.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;

final class DialogItemClickListener implements DialogInterface.OnClickListener {
	DialogItemClickListener(ExtensionPreviewActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The field must be written first, because showNewIntent is passed the value read back
		// from it.
		activity.contentId = index;
		ExtensionPreviewActivity.showNewIntent(activity, activity.contentId);
	}

	private final ExtensionPreviewActivity activity;
	private final int index;
}
