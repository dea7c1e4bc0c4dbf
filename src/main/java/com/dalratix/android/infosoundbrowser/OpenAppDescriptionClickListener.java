/*
 * Click handler that opens AppDescriptionActivity from the main activity, whichever view was
 * clicked.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.Intent;
import android.view.View;

final class OpenAppDescriptionClickListener implements View.OnClickListener {
	
	final CustomizableMainActivity activity;

	OpenAppDescriptionClickListener(CustomizableMainActivity activity0) {
		activity = activity0;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, AppDescriptionActivity.class);
		activity.startActivity(intent);
	}
}
