/*
 * Dialog click handler that closes the browser and reopens ExtensionStampRallyActivity with the
 * same intent.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;
import android.content.Intent;

final class RestartBrowserListener implements DialogInterface.OnClickListener {
    final ExtensionStampRallyBrowser browser;
    final Intent intent;

    RestartBrowserListener(final ExtensionStampRallyBrowser theBrowser, final Intent theIntent) {
        super();
        browser = theBrowser;
        intent = theIntent;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    	browser.finish();
		// i is the same object as intent, so the stored intent itself loses its action and is
		// retargeted before it is started.
		Intent i = intent;
		i.setAction(null);
		i.setClass(browser.getApplicationContext(), ExtensionStampRallyActivity.class);
		browser.startActivity(i);
    }
}
