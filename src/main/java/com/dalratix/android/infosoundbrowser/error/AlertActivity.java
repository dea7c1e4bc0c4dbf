/*
 * Shows a title-less confirmation screen in one of two modes, chosen by which extra the launching
 * intent carries. In error mode a serialized Error supplies the localized message and the cancel
 * button is hidden. In confirmation mode an integer id selects a fixed prompt and cancel stays
 * visible. onCreate stores the mode state, and onClick reads it to decide which broadcast or
 * service intent to send before finishing.
 */
package com.dalratix.android.infosoundbrowser.error;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.BaseActivity;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;

public class AlertActivity extends Activity implements View.OnClickListener{
	private TextView contentText;
	private Error.TYPE errorType;
	/**
	 * Stays -1 in error mode. onClick uses this sentinel to tell the modes apart, so an id of -1
	 * would be handled as error mode.
	 */
	private int sourceId = -1;


	public static void startForId(Context from,int id){
		Intent intent = new Intent(from, AlertActivity.class);
		intent.putExtra("extras_id", id);
		// A non-Activity Context, such as a service, needs NEW_TASK to start an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(intent);
	}
	public static void startForError(Context from,Error error){
		Intent intent = new Intent(from, AlertActivity.class);
		intent.putExtra("extras_error", error);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(intent);
	}
	private void showMessage(String message) {
		contentText.setText(message);
	}
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.ok:
			{
				if (sourceId == -1) {
					// In error mode, only an activation failure broadcasts FINISH_ACTION. Other
					// error types just close this screen.
					if(errorType == Error.TYPE.ACTIVATE_ERROR){
						this.sendBroadcast(new Intent(BaseActivity.FINISH_ACTION));
					}
				} else {
					// Ask the service to open the browser again for the confirmed content
					Intent intent = new Intent(AlertActivity.this,InfosoundBrowserService.class);
					intent.setAction("com.dalratix.android.infosoundbrowser.service.start_browser");
					intent.putExtra("extras_id", sourceId);
					intent.putExtra("extras_restart",true);
					this.startService(intent);
				}
				// Sent after either OK branch, whichever mode is active.
				this.sendBroadcast(new Intent("com.dalratix.android.infosoundbrowser.hede_balck_view"));
			}
			break;
		case R.id.cancel:
			{
				// The guard keeps cancel from starting recording in error mode, even though the
				// button is hidden there.
				if (sourceId != -1) {
					Intent intent = new Intent(AlertActivity.this,InfosoundBrowserService.class);
					intent.setAction("com.dalratix.android.infosoundbrowser.service.startrecordingaction");
					this.startService(intent);
				}
			}
			break;
		default:
			// Returns without finish(), so clicks from any other view leave the screen open.
			return;
		}
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert);
		contentText = (TextView) findViewById(R.id.content);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		Intent i = getIntent();
		// The error extra is checked first, so an intent carrying both extras opens in error mode.
		// With neither extra, the text stays as the layout sets it and errorType stays null.
		if (i.hasExtra("extras_error")) {
			Error e = (Error) i.getSerializableExtra("extras_error");
			errorType = e.getErrorType();
			showMessage(e.getMessage(AlertActivity.this));
			findViewById(R.id.cancel).setVisibility(View.GONE);
		} else if (i.hasExtra("extras_id")) {
			sourceId = i.getIntExtra("extras_id", -1);
			showMessage(getString(R.string.confirm_show_content));
			findViewById(R.id.cancel).setVisibility(View.VISIBLE);
		}
	}
}
