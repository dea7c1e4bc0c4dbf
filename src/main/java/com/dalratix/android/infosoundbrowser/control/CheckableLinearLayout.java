/*
 * Lets a LinearLayout row serve as a Checkable list item by forwarding isChecked, setChecked and
 * toggle to its child CheckBox with id check. When there is no such child, isChecked reports false
 * and the other two calls do nothing.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.dalratix.android.infosoundbrowser.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
	
	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		CheckBox cbx = (CheckBox) findViewById(R.id.check);
		if (cbx != null) {
			return cbx.isChecked();
		}
		return false;
	}

	@Override
	public void setChecked(boolean checked) {
		CheckBox cbx = (CheckBox) findViewById(R.id.check);
		if (cbx != null) {
			cbx.setChecked(checked);
		}
	}

	@Override
	public void toggle() {
		CheckBox cbx = (CheckBox) findViewById(R.id.check);
		if (cbx != null) {
			cbx.toggle();
		}
	}

}
