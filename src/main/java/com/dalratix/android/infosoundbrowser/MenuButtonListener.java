/*
 * Click handler that opens the menu screen by starting MenuActivity from the main activity, with
 * no extras or flags; the clicked view is ignored.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.Intent;
import android.view.View;

final class MenuButtonListener implements View.OnClickListener {
	
	final CustomizableMainActivity activity ;
	
	MenuButtonListener(CustomizableMainActivity activity) {
		this.activity = activity;
	}
	
    public final void onClick(View view) {
    	Intent intent = new Intent(activity, MenuActivity.class);
        activity.startActivity(intent);
    }

}
