/*
 * Button of the notice dialog: it only dismisses the dialog, which fires ReshowDialogListener to
 * open the terms dialog next.
 */
package com.dalratix.android.infosoundbrowser.widget;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final WidgetConfigure configure;
	
	DismissClickListener(WidgetConfigure configure) {
		this.configure = configure;
	}
	
	@Override
	public final void onClick(DialogInterface dlg, int whichButton) {
		dlg.dismiss();
	}
}
