/*
 * Dialog that uses a theme and layout with a transparent background. setCancelable(false) keeps
 * the back key from dismissing it, so callers have to dismiss it themselves.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.app.Dialog;
import android.content.Context;

import com.dalratix.android.infosoundbrowser.R;

/**
 * 背景が透けるプログレスダイアログ
 */
public final class TransparentProgressDialog extends Dialog {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public TransparentProgressDialog(Context context) {
		super(context, R.style.Theme_TransparentBackgroundProgressDialog);
		setContentView(R.layout.transparentbackground_progressdialog);
		setCancelable(false);
	}
}
