/*
 * Runs the main screen in one of two modes chosen once in onCreate from app.settingsLoaded: the
 * customized layout, whose buttons are placed from app.settings for the current display rotation,
 * or the default layout. Startup gating goes through showConfirmDialogs, which picks among three
 * dialog ids built in onCreateDialog. It is reached from onStateUpdated when the activity is
 * active, or from onLayoutReady. The startDecode flag comes from the launching or new intent and
 * is consumed in onStatusRefresh once the Infosound service is ready, which also sets serviceReady
 * for back-key handling. app.settings and layoutApplied are shared with CustomizeRelativeLayout,
 * which reads the rotation flags set in onConfigurationChanged.
 */
package com.dalratix.android.infosoundbrowser;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.control.ButtonBounds;
import com.dalratix.android.infosoundbrowser.control.ButtonConfig;
import com.dalratix.android.infosoundbrowser.control.CustomSetting.BUTTON_TYPE;
import com.dalratix.android.infosoundbrowser.control.NoSearchAlertDialog;
import com.dalratix.android.infosoundbrowser.control.TermsOfServiceSpan;
import com.dalratix.android.infosoundbrowser.utility.DisplayRotationUtil;
import com.dalratix.android.infosoundbrowser.utility.InfosoundServiceChecker;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

/**
 * Main screen. When app.settingsLoaded is set it builds the customized layout with four configurable
 * buttons and a black cover view. Otherwise it uses the default layout with a single button that
 * opens the app description.
 */
public class CustomizableMainActivity extends BaseActivity {

	//カスタマイズ機能　ボタン黒表示View用
	private BroadcastReceiver blackViewReceiver;


	/**
	 * Hides the button when its type is NONE. Otherwise it copies the portrait or landscape bounds
	 * from config into the button's layout params and attaches a click listener carrying the type
	 * and target. The cast requires the button's layout params to be MarginLayoutParams. As a side
	 * effect, a change of orientation mode clears marginsPending, calls assignButtonRects and
	 * records the new mode in buttonState.
	 */
	private void applyButtonSetting(ImageButton button, ButtonConfig config) {
		if (config.buttonType == BUTTON_TYPE.NONE) {
			button.setVisibility(View.GONE);
		}
		else {
			ButtonBounds bounds;
			// 向きモード 0: 回転0/180, 1: 回転90/270
			switch (DisplayRotationUtil.getDisplayRotation(((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay())) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				bounds = config.portraitRect;
				// The layout is applied again only when the mode flips from landscape to portrait.
				// buttonState is updated after this check so the check still sees the previous
				// mode.
				if (app.settings.buttonState == 1) {
					// Clearing marginsPending lets the next
					// CustomizeRelativeLayout.layoutBackground pass run in full instead of
					// returning early.
					app.settings.marginsPending = false;
					app.settings.assignButtonRects();
				}
				app.settings.buttonState = 0;
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				bounds = config.landscapeRect;
				// Mirror of the portrait branch. Example: buttonState 0 with rotation 90 triggers
				// assignButtonRects, then buttonState becomes 1.
				if (app.settings.buttonState == 0) {
					app.settings.marginsPending = false;
					app.settings.assignButtonRects();
				}
				app.settings.buttonState = 1;
				break;
			// Any other rotation value leaves this button's params, visibility and listener
			// untouched.
			default:
				return;
			}
			// The button is positioned by left and top margins with an explicit width and height
			// taken from the chosen bounds.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)button.getLayoutParams();
			params.leftMargin = bounds.left;
			params.topMargin = bounds.top;
			params.width = bounds.width;
			params.height = bounds.height;
			button.setLayoutParams(params);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new ButtonClickListener(this, config.buttonType, config.target));
		}
	}

	/**
	 * Shows at most one startup dialog and returns whether one was shown. State 1 wins over
	 * everything and shows dialog 2 even if the terms were accepted. If the terms are not
	 * accepted, state 2 shows dialog 1 and any other state shows dialog 0. With the terms accepted
	 * and a state other than 1, nothing is shown; for example, state 2 with accepted terms returns
	 * false.
	 */
	private boolean showConfirmDialogs() {
		boolean showingDialog = true;
		int state = getStatus();
		if (state == 1) {
			// 起動不可ダイアログ
			showDialog(2);
		}
		else if (! SettingUtility.isTermsAccepted(getApplicationContext())) {
			if (state == 2) {
				// 非推奨メッセージダイアログ
				showDialog(1);
			}
			else {
				// 利用規約ダイアログ
				showDialog(0);
			}
		}
		else {
			showingDialog = false;
		}

		//カスタマイズ機能　ボタンを無効にする
		if( showingDialog && app.settingsLoaded ){
			// The cover view is only looked up in customized mode, the only mode in which onCreate
			// sets customizable_main.
			View blackView = findViewById( R.id.black_view );
			blackView.setVisibility( View.VISIBLE );
		}
		LogUtil.debug("CustomizableMainActivity", "showConfirmDialogs : " + showingDialog);
		return showingDialog;
	}


	/**
	 * When the activity is active, the dialog check runs at once. Otherwise a wait dialog is shown
	 * and startWaitActivate is called; onLayoutReady later hides that dialog and runs the same
	 * check.
	 */
	@Override
	public final void onStateUpdated() {
		LogUtil.debug("CustomizableMainActivity", "handleBrowserServiceConnected");
		if (isActive()) {
			showConfirmDialogs();
		}
		else {
			showWaitDialog();
			startWaitActivate();
		}
	}


	/**
	 * Starts decoding only when an intent requested it and the service reports ready. Clearing
	 * startDecode afterwards keeps later refreshes from starting again, and serviceReady enables
	 * the back-key stop in onKeyDown.
	 */
	@Override
	public final void onStatusRefresh() {
		LogUtil.debug("CustomizableMainActivity", "handleServiceConnected");
		if (startDecode && InfosoundServiceChecker.isInfosoundServiceReady(getApplicationContext())) {
			searchPending = true;
			startDecode();
			serviceReady = true;
			startDecode = false;
		}
	}

	/**
	 * Set from the KEY_START_DECODE extra in onCreate and onNewIntent. Cleared for launches from
	 * recents and after decoding starts.
	 */
	boolean startDecode = false;
	/**
	 * Becomes true only in onStatusRefresh and is never reset in this class.
	 */
	boolean serviceReady = false;
	/**
	 * Public so CustomizeRelativeLayout can read and set it; false makes the next layout pass size
	 * the background and margins again.
	 */
	public boolean layoutApplied = false;

	//アプリの向きが回転するたびに呼ばれる
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// 向き系の処理
		if(app.settingsLoaded){
			// Marks the layout as stale after rotation. resetOnLoad makes CustomizeRelativeLayout
			// measure from the new layout bounds and take the delayed path, loaded false allows
			// applyButtonLayout to run again, and layoutApplied false forces the resize.
			app.settings.loaded = false;
			app.settings.marginsPending = false;
			app.settings.resetOnLoad = true;
			layoutApplied = false;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the customized branch registers blackViewReceiver, which is why onDestroy
		// unregisters it under the same check.
		if (app.settingsLoaded) {
			setContentView(R.layout.customizable_main);
			applyCustomButtons();
			blackViewReceiver = new BlackViewReceiver(this);
			//インテントフィルタを作成
			IntentFilter filter = new IntentFilter("com.dalratix.android.infosoundbrowser.hede_balck_view");
			//受信機をに 登録する
			if (android.os.Build.VERSION.SDK_INT >= 33) {
				// On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so
				// broadcasts from other apps do not reach it.
				CustomizableMainActivity.this.registerReceiver(blackViewReceiver, filter, RECEIVER_NOT_EXPORTED);
			} else {
				CustomizableMainActivity.this.registerReceiver(blackViewReceiver, filter);
			}
			//ベンダーカスタマイズで回転が許可されていない場合、縦固定
			if(!app.settings.rotation){
				orientationLocked = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			setTitleResource(R.string.app_name);
		}
		else {
			setContentView(R.layout.default_main);
			setTitleResource(R.string.app_name);
			findViewById(R.id.button_a).setOnClickListener(new OpenAppDescriptionClickListener(this));
        }

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// button_menu is wired in both modes, so both layouts must contain it.
		findViewById(R.id.button_menu).setOnClickListener(new MenuButtonListener(this));

		Intent intent = getIntent();
		startDecode = intent.getBooleanExtra("KEY_START_DECODE", false);

		// A relaunch from recents replays the old intent, so its extra is ignored to avoid
		// starting a second decode.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
			startDecode = false;
		}


	}



	@Override
	protected Dialog onCreateDialog(int id) {
		LogUtil.debug("CustomizableMainActivity", "onCreateDialog id : " + id);
		Dialog dialog;
		switch (id) {
		// Terms dialog. It is not cancelable, so the user has to press agree or disagree.
		case 0:
			NoSearchAlertDialog builder = new NoSearchAlertDialog(this);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.termsdialog, null);
			TextView linkText2 = (TextView)layout.findViewById(R.id.terms2);

			String term = getString(R.string.terms);
			String link = getString(R.string.terms_link);
			// The span covers the first occurrence of terms_link inside terms, so terms must
			// contain it. For example, a link found at index 10 with length 4 spans characters 10
			// to 14.
			int index = term.indexOf(link);

			SpannableString ss = new SpannableString(term);
			TermsOfServiceSpan ser = new TermsOfServiceSpan(this);
			ss.setSpan(ser, index, index + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod is what makes the span respond to taps inside the TextView.
			linkText2.setMovementMethod(LinkMovementMethod.getInstance());
			linkText2.setText(ss);

			builder.setTitle(R.string.terms_title);
			builder.setView(layout);
			builder.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.agree), new SettingsResetListener(this));
			builder.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.disagree), new ExitDialogListener(this));
			builder.setCancelable(false);

			dialog = builder;
			break;
		// Deprecation notice. Its dismiss listener runs however the dialog is closed, including
		// through the consent button.
		case 1:
			NoSearchAlertDialog builder2 = new NoSearchAlertDialog(this);
			builder2.setTitle(R.string.title);
			builder2.setMessage(getString(R.string.deprecated_message));
			builder2.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.consent), new DismissDialogListener(this));
			builder2.setOnDismissListener(new DialogDismissListener(this));

			dialog = builder2;
			break;
		case 2:
			dialog = createNotLaunchDialog();
			break;
		default:
			// Ids other than 0, 1 and 2 are left to BaseActivity.
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		//カスタマイズ機能　receiver破棄
		if(app.settingsLoaded){
			// Must mirror the registration condition in onCreate, because unregistering a receiver
			// that was never registered throws IllegalArgumentException.
			CustomizableMainActivity.this.unregisterReceiver(blackViewReceiver);
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back stops decoding only after decoding has started and while micButtonController is
			// not busy. The key still goes to super, so the default back handling runs either way.
			if (serviceReady && ! micButtonController.isBusy()) {
				//カスタマイズ機能　アプリ停止
				stopDecode();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtil.debug("CustomizableMainActivity", "onNewIntent()");

		// Only the flag is refreshed here, and unlike onCreate there is no recents check; the
		// decode itself waits for the next onStatusRefresh.
		startDecode = intent.getBooleanExtra("KEY_START_DECODE", false);
	}

	@Override
	protected void onPause() {
		// The wait dialog and its pending task are dropped on pause.
		hideWaitDialog();
		cancelWaitTask();
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtil.debug("CustomizableMainActivity", "onResume()");

		super.onResume();
	}

	@Override
	protected final void onLayoutReady() {
		LogUtil.debug("CustomizableMainActivity", "onFinishActivated");
		super.onLayoutReady();
		// Hides the wait dialog shown by onStateUpdated, then runs the startup dialog check.
		hideWaitDialog();
		showConfirmDialogs();
	}

	//カスタマイズ機能　ボタン登録処理
	public final void applyCustomButtons(){
		// Called from onCreate and again from CustomizeRelativeLayout after the scale changes, so
		// it must be repeatable. Each call re-sets every drawable and re-reads each ButtonConfig
		// from app.settings.
		ImageView background = (ImageView)findViewById(R.id.customizable_background_drawable);
		background.setImageDrawable(getResources().getDrawable(R.drawable.customised_background));

		ImageButton buttonA = (ImageButton)findViewById(R.id.button_a);
		buttonA.setBackgroundDrawable(getResources().getDrawable(R.drawable.customised_button_a));
		applyButtonSetting(buttonA, app.settings.buttonA);

		ImageButton buttonB = (ImageButton)findViewById(R.id.button_b);
		buttonB.setBackgroundDrawable(getResources().getDrawable(R.drawable.customised_button_b));
		applyButtonSetting(buttonB, app.settings.buttonB);

		ImageButton buttonC = (ImageButton)findViewById(R.id.button_c);
		buttonC.setBackgroundDrawable(getResources().getDrawable(R.drawable.customised_button_c));
		applyButtonSetting(buttonC, app.settings.buttonC);

		ImageButton buttonD = (ImageButton)findViewById(R.id.button_d);
		buttonD.setBackgroundDrawable(getResources().getDrawable(R.drawable.customised_button_d));
		applyButtonSetting(buttonD, app.settings.buttonD);
	}
}
