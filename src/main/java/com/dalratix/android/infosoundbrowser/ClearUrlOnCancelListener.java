/*
 * When its dialog is cancelled, drops the pending media link, so a later load of that link is
 * intercepted again instead of let through.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;

final class ClearUrlOnCancelListener implements DialogInterface.OnCancelListener {

	final Browser browser;

	ClearUrlOnCancelListener(Browser browser0) {
		browser = browser0;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		browser.downloadUrl = null;
	}
}
