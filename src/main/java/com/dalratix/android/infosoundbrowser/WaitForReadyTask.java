/*
 * Polls in the background until the activity reports itself active, then clears the activity's
 * waitTask and calls onLayoutReady on the UI thread; a cancelled task only clears waitTask.
 */
package com.dalratix.android.infosoundbrowser;

import android.os.AsyncTask;

final class WaitForReadyTask extends AsyncTask<Void, Void, Void> {

	final BaseActivity activity;

	WaitForReadyTask(BaseActivity activity0) {
		activity = activity0;
	}

	@Override
	protected final Void doInBackground(Void[] params) {
		// A busy loop that yields on each pass; the activity is checked before cancellation, so an
		// active activity wins.
		while (true) {
			if (activity.isActive()) {
				break;
			}
			Thread.yield();
			if (isCancelled()) {
				break;
			}
		}
		return null;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		activity.waitTask = null;
	}

	@Override
	protected final void onPostExecute(final Void result) {
		super.onPostExecute(result);
		activity.waitTask = null;
		activity.onLayoutReady();
	}
}
