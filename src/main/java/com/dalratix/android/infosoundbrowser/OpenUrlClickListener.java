/*
 * Opens the pending media link instead of downloading it: images load in the current web view, and
 * other media go to an external app, with dialog 103 shown if none opens.
 */
package com.dalratix.android.infosoundbrowser;

import android.view.View;

final class OpenUrlClickListener implements View.OnClickListener {

	final Browser browser;

	OpenUrlClickListener(Browser browser0) {
		browser = browser0;
	}

	@Override
	public final void onClick(View arg0) {
		browser.removeDialog(100);
		if (Browser.isImageUrl(browser.downloadUrl)) {
			// downloadUrl is kept here, so shouldOverrideUrlLoading recognises this load and
			// clears the field.
			browser.getCurrentWebView().loadUrl(browser.downloadUrl);
		} else {
			if (!browser.launchMediaIntent(browser.downloadUrl)) {
				browser.showDialog(103);
			}
			browser.downloadUrl = null;
		}
	}
}
