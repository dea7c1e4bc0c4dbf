/*
 * Sets the scanned audio file's content URI as the default ringtone; type 1 is
 * RingtoneManager.TYPE_RINGTONE.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.DialogInterface;
import android.media.RingtoneManager;

final class SetRingtoneClickListener implements DialogInterface.OnClickListener {

	final Browser browser;

	SetRingtoneClickListener(Browser browser0) {
		browser = browser0;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		RingtoneManager.setActualDefaultRingtoneUri(browser, 1, browser.contentUri);
	}
}
