/*
 * Stops the browser's download task when its dialog is cancelled without a button, such as by the
 * back key, just as CancelDownloadClickListener does.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;

final class CancelDownloadOnCancelListener implements DialogInterface.OnCancelListener {

	final Browser browser;

	CancelDownloadOnCancelListener(Browser browser0) {
		browser = browser0;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (browser.downloadSizeSource != null) {
			browser.downloadSizeSource.cancel(false);
		}
	}
}
