/*
 * Dialog button handler that cancels the browser's download task, doing nothing if no task was
 * ever started.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;

final class CancelDownloadClickListener implements DialogInterface.OnClickListener {

	final Browser browser;

	CancelDownloadClickListener(Browser browser0) {
		browser = browser0;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		if (browser.downloadSizeSource != null) {
			browser.downloadSizeSource.cancel(false);
		}
	}
}
