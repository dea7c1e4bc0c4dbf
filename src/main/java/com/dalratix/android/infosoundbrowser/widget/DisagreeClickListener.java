/*
 * Negative button of the terms dialog: it closes WidgetConfigure with no new result, so the
 * RESULT_CANCELED set in onCreate stands.
 */
package com.dalratix.android.infosoundbrowser.widget;

import android.content.DialogInterface;

final class DisagreeClickListener implements DialogInterface.OnClickListener {
	final WidgetConfigure configure;

	DisagreeClickListener(WidgetConfigure configure) {
		this.configure = configure;
	}
	
	@Override
	public final void onClick(DialogInterface dlg, int whichButton) {
		configure.finish();
	}
}
