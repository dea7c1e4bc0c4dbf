/*
 * Saves the mic_description preference as the opposite of the clicked checkbox, so checking the
 * box stores false; commit writes the value synchronously.
 */
package com.dalratix.android.infosoundbrowser;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

final class MicDescriptionClickListener implements View.OnClickListener {

	final BaseActivity activity;

	MicDescriptionClickListener(BaseActivity activiy0) {
		activity = activiy0;
	}

	@Override
	public final void onClick(View view) {
		boolean newValue = !((CheckBox) view).isChecked();
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(
				"mic_description", newValue).commit();
	}
}
