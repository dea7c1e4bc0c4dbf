/*
 * Runs the same steps as HttpAuthCancelClickListener when the auth dialog is cancelled without a
 * button, such as by the back key.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelListener implements DialogInterface.OnCancelListener {

	final Browser browser;
	final HttpAuthHandler handler;

	HttpAuthCancelListener(final Browser browser0, final HttpAuthHandler handler0) {
		browser = browser0;
		handler = handler0;
	}

	@Override
	public final void onCancel(DialogInterface dailog) {
		handler.cancel();
		browser.setUrlFieldFocuse();
		browser.onHttpAuthDialogClosed();
	}
}
