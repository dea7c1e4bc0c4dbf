/*
 * When run, shows dialog 102 on the browser that the scan client holds.
 */
package com.dalratix.android.infosoundbrowser;

final class ShowDialogRunnable implements Runnable {

	final MediaScanClient parent;

	ShowDialogRunnable(MediaScanClient client0) {
		parent = client0;
	}

	@Override
	public final void run() {
		parent.browser.showDialog(102);
	}
}
