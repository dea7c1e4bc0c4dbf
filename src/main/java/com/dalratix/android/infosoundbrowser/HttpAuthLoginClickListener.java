/*
 * Login button for the HTTP auth dialog: reads the typed name and password from the dialog view
 * and passes them to the waiting request, then gives focus back to the URL field and reports the
 * dialog closed.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.CheckBox;
import android.widget.EditText;

final class HttpAuthLoginClickListener implements DialogInterface.OnClickListener {

	final Browser browser;
	final View view;
	final String username;
	final String realm;
	final HttpAuthHandler handler;

	HttpAuthLoginClickListener(final Browser browser0, final View view0, final String username0, final String realm0, final HttpAuthHandler handler0) {
		browser = browser0;
		view = view0;
		username = username0;
		realm = realm0;
		handler = handler0;
	}

	@Override
	public final void onClick(DialogInterface dailog, int which) {
		String username2 = ((EditText) view.findViewById(R.id.username_edit)).getText().toString();
		String password = ((EditText) view.findViewById(R.id.password_edit)).getText().toString();

		// With remember checked, the pair is stored on the current web view, keyed by the username
		// and realm fields, so BrowserWebViewClient can reuse it on a later request.
		if (((CheckBox) view.findViewById(R.id.remember_password)).isChecked()) {
			browser.getCurrentWebView().setHttpAuthUsernamePassword(username, realm, username2, password);
		}

		handler.proceed(username2, password);
		browser.setUrlFieldFocuse();
		browser.onHttpAuthDialogClosed();
	}
}
