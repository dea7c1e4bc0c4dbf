/*
 * Configuration activity for a newly placed widget: it reads the widget ID, defaults the result to
 * canceled, and runs checkConsentState when onLayoutReady or onStateUpdated fires. That check
 * keeps one dialog in the shared dialog field: a not-launched dialog, a notice leading into the
 * terms dialog, or the terms dialog itself. Accepting the terms, or needing no dialog, ends with
 * RESULT_OK and the widget ID.
 */
package com.dalratix.android.infosoundbrowser.widget;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.BaseActivity;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.control.NoSearchAlertDialog;
import com.dalratix.android.infosoundbrowser.control.TermsOfServiceSpan;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

/**
 * ウィジェット設定画面.
 */
public class WidgetConfigure extends BaseActivity {
	/**
	 * ウィジェットID
	 */
	private int widgetId;
	
	/**
	 * 情報ダイアログ
	 */
	Dialog dialog = null;
	
	/**
	 * Receiver インスタンスを開放する
	 */
	final void unregisterCallback() {
		// The null check and reset let both PackageAddedReceiver and onDestroy call this; the
		// second call does nothing.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
	}

	/**
	 * パッケージ追加レシーバ
	 */
	private PackageAddedReceiver packageReceiver;

	/**
	 * 状態チェックする。
	*/
	private void checkConsentState() {
		// Set only when a dialog is shown; otherwise the activity finishes with success at once.
		boolean browserdisplay = false;
		if (isActive()) {			
			// 表示中の場合、重複回避のため表示済みのダイアログを開放。
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}

			int appType = getStatus();
			// When getStatus returns 1, the not-launched dialog is shown whether or not the terms
			// were accepted; for other values, nothing is shown once the terms are accepted.
			if (appType == 1) {
				dialog = createNotLaunchDialog();
			} else {
				// Terms of Service 
				if (!SettingUtility.isTermsAccepted(getApplicationContext())) {
					// Status 2 shows the deprecation notice first; its one button dismisses it,
					// and ReshowDialogListener then opens the terms dialog.
					if (appType == 2) {
						NoSearchAlertDialog alertDialog = new NoSearchAlertDialog(this);
						alertDialog.setTitle(R.string.app_name);
						alertDialog.setMessage(getString(R.string.deprecated_message));
						DismissClickListener listener = new DismissClickListener(this);

						alertDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.consent), listener);
						alertDialog.setOnDismissListener(new ReshowDialogListener(this));
						alertDialog.setCancelable(false);
						dialog = alertDialog;
					} else {
						// Terms of Service 
						dialog = createTermsDialog();
					}
				}
			}
			if (dialog != null) {
				dialog.show();
				browserdisplay = true;
			}
	
			// 表示なければ、閉じる
			if (!browserdisplay) {
				finishWithResult();
			}
		} else {
			// Not active yet: a wait dialog shows, which hideWaitDialog in onLayoutReady or
			// onPause closes.
			showWaitDialog();
			startWaitActivate();
		}
	}
	
	/**
	 * 結果を通知して終了する。
	 */
	final void finishWithResult() {
		// 成功時の処理
		Intent i = new Intent();
		// The launcher keeps the new widget only when it gets RESULT_OK with this ID back;
		// otherwise the placement counts as canceled.
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// 成功したことを通知する
		setResult(RESULT_OK, i);
		finish();
	}	

	/**
	 * Terms of Service ダイアログ生成.
	 */
	final Dialog createTermsDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.termsdialog, null);
		TextView myText = (TextView) layout.findViewById(R.id.terms2);
		String hBText = getString(R.string.terms);
		SpannableString hB = new SpannableString(hBText);
		// The span covers the whole terms string, and LinkMovementMethod makes the text react to
		// taps.
		hB.setSpan(new TermsOfServiceSpan(this), 0, hBText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		myText.setMovementMethod(LinkMovementMethod.getInstance());
		myText.setText(hB);

		NoSearchAlertDialog builder = new NoSearchAlertDialog(this);
		builder.setTitle(R.string.title);
		builder.setView(layout);
		AgreeClickListener listener = new AgreeClickListener(this);
		DisagreeClickListener listener1 = new DisagreeClickListener(this);
		builder.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.agree), listener);
		builder.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.disagree), listener1);

		// Not cancelable, so the user must pick agree or disagree.
		builder.setCancelable(false);
		return builder;
	}

	@Override
	public final void onStateUpdated() {
		LogUtil.debug("WidgetConfigure", "handleBrowserServiceConnected");
		
		checkConsentState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.debug("WidgetConfigure", "onCreate");

		// Set first so that any exit before finishWithResult reports canceled and drops the new
		// widget.
		setResult(RESULT_CANCELED);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterCallback();

		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		hideWaitDialog();
		cancelWaitTask();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		LogUtil.debug("WidgetConfigure", "onResume");
	}

	@Override
	protected final void onLayoutReady() {
		LogUtil.debug("WidgetConfigure", "onFinishActivated");
		super.onLayoutReady();
		
		hideWaitDialog();
		// Runs after hideWaitDialog so the wait dialog is gone before any consent dialog appears.
		checkConsentState();
	}
}
