/*
 * Confirm button that sets the wallpaper from the URL captured when the listener was built,
 * whichever button was pressed.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;

final class DialogConfirmClickListener implements DialogInterface.OnClickListener {

	final BaseActivity browser;
	final String url;

	DialogConfirmClickListener(final BaseActivity browser0, final String url0) {
		browser = browser0;
		url = url0;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		browser.setWallpaper(url);
	}
}
