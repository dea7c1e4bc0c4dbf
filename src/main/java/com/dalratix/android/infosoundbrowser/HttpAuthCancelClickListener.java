/*
 * Cancel button for the HTTP auth dialog: cancels the pending request, gives focus back to the URL
 * field and tells the browser that the dialog closed.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelClickListener implements DialogInterface.OnClickListener {

	final Browser browser;
	final HttpAuthHandler handler;

	HttpAuthCancelClickListener(final Browser browser0, final HttpAuthHandler handler0) {
		browser = browser0;
		handler = handler0;
	}

	@Override
	public final void onClick(DialogInterface dailog, int which) {
		handler.cancel();
		browser.setUrlFieldFocuse();
		browser.onHttpAuthDialogClosed();
	}
}
