/*
 * Positive button of the terms dialog: it records acceptance through SettingUtility, then has
 * WidgetConfigure return RESULT_OK with the widget ID and close.
 */
package com.dalratix.android.infosoundbrowser.widget;

import android.content.DialogInterface;

import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

final class AgreeClickListener implements DialogInterface.OnClickListener {
	final WidgetConfigure configure;
	
	AgreeClickListener(WidgetConfigure configure) {
		this.configure = configure;
	}
	
	@Override
	public final void onClick(DialogInterface dlg, int whichButton) {
		SettingUtility.setTermsAccepted(configure.getApplicationContext());
		configure.finishWithResult();
	}
}
