/*
 * Dismiss listener on the notice dialog: it builds the terms dialog and stores it in
 * WidgetConfigure.dialog, so a later check can dismiss it, then shows it.
 */
package com.dalratix.android.infosoundbrowser.widget;

import android.content.DialogInterface;

final class ReshowDialogListener implements DialogInterface.OnDismissListener {
	final WidgetConfigure configure;
	
	ReshowDialogListener(WidgetConfigure configure) {
		this.configure = configure;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		// 利用規約ダイアログを生成して表示する。
		configure.dialog = configure.createTermsDialog();
		configure.dialog.show();
	}
}
