/*
 * Saves the web configuration using the source name of the page shown in the current web view.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;

final class SaveSettingClickListener implements DialogInterface.OnClickListener {
	
	final Browser browser;

	SaveSettingClickListener(Browser browser0) {
		browser = browser0;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		String sourcePath = browser.getCurrentWebView().getSourceName();
		browser.saveWebConfig(sourcePath);
	}
}
