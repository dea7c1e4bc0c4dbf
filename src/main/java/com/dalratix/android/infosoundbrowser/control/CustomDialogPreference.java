/*
 * A settings dialog whose title and summary text use the settings_text color list. When the dialog
 * closes with a positive result, it starts InfosoundBrowserService with an action chosen by the
 * preference key: reset_last_id and remove_all each map to their own action, and any other key
 * starts nothing.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;

/***
 * 設定画面用カスタムダイヤログの生成クラス.
 *
 */
public class CustomDialogPreference extends DialogPreference {

	/***
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs アトリビュートセット
	 */
	public CustomDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/***
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs アトリビュートセット
	 * @param defStyle インデックスのスタイル
	 */
	public CustomDialogPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView tv = (TextView) view.findViewById(android.R.id.title);
		// The color list is applied on each bind, because the preference row view can be rebuilt
		// or recycled.
		tv.setTextColor( getContext().getResources().getColorStateList(R.color.settings_text));
		tv = (TextView) view.findViewById(android.R.id.summary);
		tv.setTextColor( getContext().getResources().getColorStateList(R.color.settings_text));
		
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// A negative or cancelled close only goes through the superclass handling.
		if (positiveResult) {
			String key = getKey();
			
			Intent i = null;
			if (key.equals("reset_last_id")) {
				i = new Intent("com.dalratix.android.infosoundbrowser.service.resetlatestidaction");
			} else if (key.equals("remove_all")) {
				i = new Intent("com.dalratix.android.infosoundbrowser.service.removeallaction");
			}
			if (i != null) {
				// The explicit component sends the intent straight to this app's service, and the
				// action string carries the command.
				i.setComponent(new ComponentName(getContext(), InfosoundBrowserService.class));
				getContext().startService(i);
			}
		}
	}
}
