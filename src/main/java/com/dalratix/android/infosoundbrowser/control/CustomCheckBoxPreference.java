package com.dalratix.android.infosoundbrowser.control;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.R;

/***
 * 設定画面用カスタムチェックボックスの生成クラス.
 *
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {

	/***
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public CustomCheckBoxPreference(Context context) {
		super(context);
	}

	/***
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs アトリビュートセット
	 */
	public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/***
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs アトリビュート
	 * @param defStyle インデックスのスタイル
	 */
	public CustomCheckBoxPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (非 Javadoc)
	 * @see android.preference.Preference#onBindView(android.view.View)
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Title and summary are recolored on every bind. The bound layout must contain both
		// android.R.id.title and android.R.id.summary.
		TextView tv = (TextView) view.findViewById(android.R.id.title);
		tv.setTextColor( getContext().getResources().getColorStateList(R.color.settings_text));
		tv = (TextView) view.findViewById(android.R.id.summary);
		tv.setTextColor( getContext().getResources().getColorStateList(R.color.settings_text));
	}
}
