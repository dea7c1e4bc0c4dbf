/*
 * Dialog button listener that, for any button pressed, tells the owning image-view activity that
 * loading has finished by calling onLoadFinished.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.content.DialogInterface;

final class BackClickListener implements DialogInterface.OnClickListener {

		final CustomImageViewBaseActivity activity;

		BackClickListener(CustomImageViewBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			activity.onLoadFinished();
		}
	}
