/*
 * Hosts web content in an activity that keeps a pool of BrowserWebView instances and shows one of
 * them as the current view. Launch intents either load a URL into the current view or, when
 * flagged as prefetch, hand it to the pool and send the task to the back. The bottom buttons, the
 * title and the export button are re-derived from the current view's state whenever navigation or
 * switching happens. Page scripts reach start(), which can open a download dialog. Download
 * progress and results arrive through the DownloadCallback methods, which drive managed dialogs
 * and a media scan. HTTP authentication prompts keep their host, realm and handler in fields so
 * the dialog can be rebuilt after a configuration change.
 */
package com.dalratix.android.infosoundbrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.control.DownloadCallback;
import com.dalratix.android.infosoundbrowser.control.DownloadTask;
import com.dalratix.android.infosoundbrowser.control.InfosoundBrowserApp;
import com.dalratix.android.infosoundbrowser.control.JavascriptInterface;
import com.dalratix.android.infosoundbrowser.control.StorageTaskStarter;
import com.dalratix.android.infosoundbrowser.control.TitleBarCalc;
import com.dalratix.android.infosoundbrowser.extensionprefetch.PrefetchManager;
import com.dalratix.android.infosoundbrowser.utility.DigestUtil;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.auth.UsernamePasswordCredentials;

public abstract class Browser extends BaseActivity implements View.OnClickListener, DownloadCallback, StorageTaskStarter {

	private static final String TAG = "Browser";

	/** Broadcast after a page's URL is handed to another app. */
	static final String ACTION_EXTERNAL_LAUNCH = "com.dalratix.android.infosoundbrowser.Browser.ACTION_EXTERNAL_LAUNCH";

	// <<< Dialog IDs >>>
	private static final int IDD_DOWNLOAD_DIALOG = 100;
	/**
	 * Managed dialog ids passed to showDialog; onCreateDialog builds each one once and reuses it
	 * until removeDialog, and removeAllDialogs discards every id listed here so the next
	 * showDialog builds a fresh dialog.
	 */
	private static final int IDD_PROGRESS = 101;
	private static final int IDD_SET_RINGTONE = 102;
	private static final int IDD_ERROR_RINGTONE = 103;
	private static final int IDD_DOWNLOAD_COMPLETE = 104;
	private static final int IDD_DOWNLOAD_ERROR = 105;
	private static final int IDD_URL_EXPORT = 106;
	private static final int IDD_SET_WALLPAPER = 107;

	// << View. >>
	BrowserWebViewPool webViewManager;
	// << Back Button. >>
	private View backButton = null;
	// << Forward Button. >>
	private View forwardButton = null;
	// << Reload Button. >>
	private View reloadButton = null;
	// << Stop Button. >>
	private View stopButton = null;
	// << Top Button. >>
	private View topButton = null;
	// << Export button >>
	private View exportButton = null;

	// << Custom view. >>
	View customView = null;

	// << CustomViewCallback >>
	WebChromeClient.CustomViewCallback customViewCallback = null;

	// << VideoView. >>
	View videoView = null;
	// << DownloadTask class. >>
	DownloadTask downloadSizeSource = null;
	// ProgressDialog class.
	private ProgressDialog progressDialog = null;
	// << Download URL. >>
	String downloadUrl = "";
	// << Media Data URI path. >>
	Uri contentUri = null;
	// << Downlaod file path. >>
	String downloadedFilePath = "";
	// << MediaScannerConnection class. >>
	MediaScannerConnection mediaScanner2 = null;
	// << whether execute auto start. >>
	private boolean autoStart = false;

	// <<< WebViewClient class. >>>
	WebViewClient webViewClient = new BrowserWebViewClient(this);

	// <<< WebChromeClient class. >>>
	WebChromeClient webChromeClient = new BrowserWebChromeClient(this);

	// << Media Scan Notify Client >>
	MediaScannerConnection.MediaScannerConnectionClient mediaScanClient = new MediaScanClient(this);

	// <<< AlertDialog class. >>>
	// << HTTP Authentication AlertDialog. >>
	AlertDialog authDialog = null;

	// << HTTP Authentication Handler. >>
	HttpAuthHandler authHandler = null;

	// << HTTP Host Name. >>
	private String authHostName = null;

	// << HTTP Authentication Realm. >>
	private String authRealm = null;

	/**
	 * Re-centers the title bar text and copies the current view's page title into it; it assumes
	 * the pool has a current view.
	 */
	final void updateTitle() {
		TitleBarCalc titleBar = (TitleBarCalc) this.findViewById(R.id.title_bar);
		titleBar.titleCentered = true;
		setTitleText(webViewManager.getCurrentWebView().getTitle());
	}

	/**
	 * Without a current view the export button keeps whatever visibility it had before.
	 */
	final void updateExportButton() {
		BrowserWebView webView = webViewManager.getCurrentWebView();
		if (null != webView) {
			setExportButtonVisible(webView.isExportable());
		}
	}

	/**
	 * The export button may be absent from the layout, so a null button is skipped; GONE rather
	 * than INVISIBLE lets the neighbouring buttons take up its space.
	 */
	private void setExportButtonVisible(final boolean exportable) {
		if (null != exportButton) {
			final int visility = (exportable ? View.VISIBLE : View.GONE);
			exportButton.setVisibility(visility);
		}
	}

	/**
	 * Compares by identity, so the shared clients can tell whether a callback came from the view
	 * now on screen or from a pooled background view.
	 */
	final boolean isCurrentBrowserWebView(WebView view) {
		return webViewManager.getCurrentWebView() == view;
	}

	/**
	 * Applies the common settings to a pooled view: it extends the default user agent, enables
	 * JavaScript with wide viewport and zoom, exposes the script bridge, and attaches this
	 * activity's shared clients.
	 */
	static void setupWebView(Browser browser, WebView view) {
		WebSettings settings = view.getSettings();
		String clientInfo = DigestUtil.getDeviceId3(browser.getApplicationContext());
		String userAgent = settings.getUserAgentString();
		StringBuffer userAgentBuffer = new StringBuffer(userAgent).append(" ");
		StringBuffer version = new StringBuffer(InfosoundBrowserApp.versionName);
		// Drop the last character of the version string.
		version.deleteCharAt(version.length() - 1);
		// With a versionName of "1.2.3a" and a default agent "UA", the agent becomes "UA
		// INFOSOUNDBrowser/1.2.3; ISUV " followed by the md5Hex of the client info; an empty
		// versionName would make deleteCharAt throw.
		settings.setUserAgentString(userAgentBuffer.append(String.format("INFOSOUNDBrowser/%s; ISUV %s)",
				version.toString(), DigestUtil.md5Hex(clientInfo))).toString());
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		// setLoadWithOverviewMode is looked up by reflection, as it may be missing on the platform.
		Class[] parameterTypes = { boolean.class };
		Method method = null;
		try {
			// getMethod throws NoSuchMethodException when the method is absent, which leaves
			// method null so the invoke below is skipped.
			method = settings.getClass().getMethod("setLoadWithOverviewMode", parameterTypes);
		} catch (NoSuchMethodException e) {
			// Do nothing.
		}
		if (method != null) {
			Object[] arguments = { true };
			try {
				method.invoke(settings, arguments);
			} catch (IllegalAccessException e) {
				LogUtil.error("WebSettingsUtil", "Unable to invoke setLoadWithOverviewMode", e);
			} catch (InvocationTargetException e) {
				LogUtil.error("WebSettingsUtil", "Unable to invoke setLoadWithOverviewMode", e);
			}
		}
		// The bridge object gets this activity and is visible to page scripts under the name
		// "android".
		view.addJavascriptInterface(new JavascriptInterface(browser), "android");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// On ICE_CREAM_SANDWICH and later the view starts at 100 percent scale; older
			// platforms keep their default scale.
			view.setInitialScale(100);
		}
		// Every pooled view shares the same two client instances, so they use
		// isCurrentBrowserWebView to separate views.
		view.setWebViewClient(browser.webViewClient);
		view.setWebChromeClient(browser.webChromeClient);
	}

	final BrowserWebView getCurrentWebView() {
		return webViewManager.getCurrentWebView();
	}

	/**
	 * unregisterCallback blanks the current view's URL and moves the task back before the URL is
	 * handed to ACTION_VIEW; if no activity can take the intent, startActivity throws
	 * ActivityNotFoundException and the broadcast is not sent.
	 */
	final void saveWebConfig(String url) {
		unregisterCallback();
		Uri uri = Uri.parse(url);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		sendBroadcast(new Intent(ACTION_EXTERNAL_LAUNCH));
	}

	/**
	 * The suffix match is case-sensitive and sees the whole string, so "a.JPG" or "a.jpg?x=1" are
	 * not treated as images.
	 */
	static boolean isImageUrl(String url) {
		return url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".gif") || url.endsWith(".png");
	}

	static boolean isVideoUrl(String url) {
		return url.endsWith(".mp4") || url.endsWith(".avi");
	}

	static boolean isAudioUrl(String url) {
		return url.endsWith(".aac") || url.endsWith(".mp3") || url.endsWith(".wav");
	}

	final void onHttpAuthDialogClosed() {
		authDialog = null;
	}

	/**
	 * Open a video or audio URL in another application.
	 */
	final boolean launchMediaIntent(String url) {
		boolean started = false;
		Intent intent;
		try {
			// URI_INTENT_SCHEME also parses "intent:" URIs; a plain URL becomes a VIEW intent with
			// that URL as its data.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			if (isVideoUrl(url)) {
				intent.setDataAndType(intent.getData(), "video/mp4");
			} else if (isAudioUrl(url)) {
				intent.setDataAndType(intent.getData(), "audio/mp3");
			} else {
				intent = null;
			}
		} catch (URISyntaxException e) {
			intent = null;
		}
		if (intent != null) {
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Clearing the component stops an "intent:" URI from naming its own target, so the
			// system resolves the intent only from its data, type and the BROWSABLE category.
			intent.setComponent(null);
			try {
				// With request code -1, startActivityIfNeeded returns false when this activity
				// itself would be the best match, and in that case the URL is reported as not
				// launched.
				if (startActivityIfNeeded(intent, -1)) {
					started = true;
				}
			} catch (ActivityNotFoundException e) {
				// Do nothing.
			}
		}
		return started;
	}

	/**
	 * Only drops the stored authentication handler; the dialog and the stored host and realm are
	 * left untouched.
	 */
	final void setUrlFieldFocuse() {
		authHandler = null;
	}

	/**
	 * Dispatches a command in argument[0]; "VIDEO" and "DL_WP" also read argument[1], so they need
	 * at least two elements, and unknown commands are ignored.
	 */
	@Override
	public final void start(String... argument) {
		LogUtil.debug(TAG, "OnCallJavascript:" + argument[0]);
		if (argument[0].equals("VIDEO")) {
			LogUtil.debug(TAG, "videoUrl:" + argument[1]);
		} else if (argument[0].equals("DL_WP")) {
			LogUtil.debug(TAG, "downUrl :" + argument[1]);
			downloadUrl = argument[1];
			// An empty download URL is stored but opens no dialog.
			if (downloadUrl.length() > 0) {
				// << Show download dialog >>
				showDialog(IDD_DOWNLOAD_DIALOG);
			}
		} else if (argument[0].equals("URL_EXPORT")) {
			LogUtil.debug(TAG, "UrlExport");
			showExportDialog();
		}
	}

	/**
	 * The progress dialog is removed first in every case; the argument is treated as the
	 * downloaded file's path when non-empty, and an empty or null value leads to the storage check
	 * and the error dialog.
	 */
	@Override
	public final void onDownloadComplete(String errorMessage) {
		// << Remove progress dialog. >>
		removeDialog(IDD_PROGRESS);
		progressDialog = null;

		if (errorMessage == null || errorMessage.length() <= 0) {
			if (downloadSizeSource != null) {
				long contentLength = downloadSizeSource.getContentLength2();
				// A content length of zero skips the storage check and goes straight to the error
				// dialog; when storage is short, checkStorageAvailable decides what the user sees
				// and this method returns without another dialog.
				if (contentLength != 0) {
					// << Check storage size >>
					if (FileUtil.checkStorageAvailable(this, (int) contentLength) == false) {
						return;
					}
				}
			}
			// << Show IDD_DOWNLOAD_ERROR dialog >>
			showDialog(IDD_DOWNLOAD_ERROR);
		} else {
			// << Start MediaScannerConnection.>>
			downloadedFilePath = errorMessage;
			// The connection reports to mediaScanClient, which can read downloadedFilePath and
			// contentUri; the path is stored before connecting so it is set when the client is
			// called back.
			mediaScanner2 = new MediaScannerConnection(this, mediaScanClient);
			mediaScanner2.connect();
			// << Show save dialogs. >>
			// if download content is image.
			if (isImageUrl(errorMessage)) {
				// <<  IDD_SET_WALLPAPER >>.
				showDialog(IDD_SET_WALLPAPER);
			} else {
				// Image paths get the wallpaper dialog and audio paths get no dialog from here;
				// any other path gets the completion dialog.
				if (!isAudioUrl(errorMessage)) {
					// << Show IDD_DOWNLOAD_COMPLATE dialog >>
					showDialog(IDD_DOWNLOAD_COMPLETE);
				}
			}
		}
	}

	/**
	 * Updates arrive only while the progress dialog exists, because its field is set in
	 * onCreateDialog and cleared on completion or cancel; the maximum is refreshed each time from
	 * the task's content length, narrowed to int.
	 */
	@Override
	public final void onProgress(int progress) {
		if (progressDialog != null) {
			if (downloadSizeSource != null) {
				progressDialog.setMax((int) downloadSizeSource.getContentLength2());
			}
			progressDialog.setProgress(progress);
		}
	}

	@Override
	public final void onDownloadCancelled(String result) {
		removeDialog(IDD_PROGRESS);
		progressDialog = null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// While a full-screen custom view is shown, Back closes it through the chrome client
		// instead of leaving the activity.
		if (customView != null) {
			webChromeClient.onHideCustomView();
		} else {
			super.onBackPressed();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The switch uses the current view without a null check, so the buttons rely on the pool
		// always having a current view.
		final BrowserWebView webView = webViewManager.getCurrentWebView();
		switch (v.getId()) {
			case R.id.bottom_navigation_back: {
				// Go back.
				webView.goBack();
				break;
			}
			case R.id.bottom_navigation_forward: {
				// Go forward.
				webView.goForward();
				break;
			}
			case R.id.bottom_reload_button: {
				// Reload.
				LogUtil.debug(TAG, "reload");
				webView.reload();
				break;
			}
			case R.id.bottom_stop_button: {
				// Stop.
				LogUtil.debug(TAG, "stop");
				webView.stopLoading();
				break;
			}
			case R.id.button_to_top: {
				openMainActivity();
				break;
			}
			case R.id.button_export: {
				showExportDialog();
				break;
			}
			default: {
				break;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The auth dialog is rebuilt rather than kept: typed credentials, the checkbox and the
		// focused field are read back and passed to showHttpAuthDialog, with the stored host,
		// realm and handler.
		super.onConfigurationChanged(newConfig);
		if (authDialog != null) {
			String username = ((TextView) authDialog.findViewById(R.id.username_edit)).getText().toString();
			String password = ((TextView) authDialog.findViewById(R.id.password_edit)).getText().toString();
			boolean remember = ((CheckBox) authDialog.findViewById(R.id.remember_password)).isChecked();
			// Assumes some field in the dialog has focus; a null getCurrentFocus would throw here.
			int lastViewId = authDialog.getCurrentFocus().getId();
			authDialog.dismiss();
			showHttpAuthDialog(authHandler, authHostName, authRealm, username, password, remember, lastViewId);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers with the prefetch manager before building the pool, then sets up the buttons
		// disabled with Stop hidden until a page reports progress.
		LogUtil.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.browser);
		// prefetch
		attachPrefetch(this);
		// << WebView. >>
		ViewGroup parent = (ViewGroup) findViewById(R.id.web_view_parent);
		// The activity is passed twice, and the pool places its views inside web_view_parent.
		webViewManager = new BrowserWebViewPool(this, this, parent);
		// << Setting View. >>
		backButton = findViewById(R.id.bottom_navigation_back);
		forwardButton = findViewById(R.id.bottom_navigation_forward);
		reloadButton = findViewById(R.id.bottom_reload_button);
		stopButton = findViewById(R.id.bottom_stop_button);
		topButton = findViewById(R.id.button_to_top);
		exportButton = findViewById(R.id.button_export);

		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		reloadButton.setEnabled(false);
		stopButton.setEnabled(false);
		// << Add OnClickListener. >>
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		topButton.setOnClickListener(this);
		// Only the export button is optional in the layout; the other buttons are dereferenced
		// directly.
		if (null != exportButton) {
			exportButton.setOnClickListener(this);
		}
		// << Set Stop Button Invisivility. >>
		stopButton.setVisibility(View.GONE);
		// Both onCreate and onNewIntent read the same extras: IsPrefetch, ContentId (default -1),
		// URL and URLExportable.
		final Intent startIntent = getIntent();
		final boolean isPrefetch = startIntent.getBooleanExtra("IsPrefetch", false);
		final int id = startIntent.getIntExtra("ContentId", -1);
		final String startUrl = startIntent.getStringExtra("URL");
		final boolean exportable = startIntent.getBooleanExtra("URLExportable", false);
		// A prefetch launch only warms the pool and hides the task, so the title and the current
		// view are not touched.
		if (isPrefetch) {
			startPrefetch(id, startUrl, exportable);
			moveTaskToBack(true);
		} else {
			setTitleResource(R.string.title);
			// << Start URL load. >>
			autoStart = getIntent().getBooleanExtra("extras_autostart", false);
			// The top button is shown only for launches flagged with extras_autostart.
			topButton.setVisibility(autoStart ? View.VISIBLE :View.GONE);
			setExportButtonVisible(false);
			BrowserWebView webView = webViewManager.getCurrentWebView();
			webView.loadContent(id, startUrl, exportable);
			webView.requestFocus();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by showDialog the first time an id is shown after a removeDialog; unknown ids go
		// to the superclass.
		Dialog dialog;

		switch (id) {
			// The inflated layout supplies Open and Download buttons; cancelling the dialog runs a
			// listener that clears the pending URL.
			case IDD_DOWNLOAD_DIALOG: {
				// << Wallpaper Download >>
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.select_file_items, null);
				layout.findViewById(R.id.dialog_button_open).setOnClickListener(new OpenUrlClickListener(this));
				layout.findViewById(R.id.dialog_button_download).setOnClickListener(new DownloadClickListener(this));
				dialog = new AlertDialog.Builder(this)
						.setMessage(R.string.message_download)
						.setView(layout)
						.setNegativeButton(android.R.string.no, null)
						.setOnCancelListener(new ClearUrlOnCancelListener(this))
						.create();
				break;
			}
			// The new ProgressDialog is also stored in progressDialog, so onProgress and
			// onNewIntent can see it until the download finishes or is cancelled.
			case IDD_PROGRESS: {
				// << ProgressDialog display >>
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(R.string.title);
				progressDialog.setIcon(android.R.drawable.ic_menu_save);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Both the Cancel button and cancelling the dialog go to cancel listeners that
				// receive this activity.
				progressDialog.setButton(getString(android.R.string.cancel), new CancelDownloadClickListener(this));
				progressDialog.setOnCancelListener(new CancelDownloadOnCancelListener(this));
				dialog = progressDialog;
				break;
			}
			case IDD_DOWNLOAD_COMPLETE: {
				// Complete dialog.
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.title)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(R.string.message_download_complate)
						.setPositiveButton(R.string.consent, null)
						.create();
				break;
			}
			case IDD_DOWNLOAD_ERROR: {
				// Error dialog.
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.title)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(R.string.message_download_error)
						.setPositiveButton(R.string.consent, null)
						.create();
				break;
			}
			case IDD_SET_RINGTONE: {
				// << Ask the user whether to set ringtone. >>
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.title)
						.setMessage(R.string.confirm_set_ringtone)
						.setPositiveButton(android.R.string.ok, new SetRingtoneClickListener(this))
						.setNegativeButton(android.R.string.cancel, null)
						.create();
				break;
			}
			case IDD_ERROR_RINGTONE: {
				// << Show when the user can't set ringtone. >>
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.title)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(R.string.message_not_app_error)
						.create();
				break;
			}
			case IDD_URL_EXPORT: {
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.title)
						.setMessage(R.string.confirm_urlexport)
						.setPositiveButton(android.R.string.ok, new SaveSettingClickListener(this))
						.setNegativeButton(android.R.string.cancel, null)
						.create();
				break;
			}
			// The wallpaper dialog reads downloadedFilePath when it is built, so the path must be
			// set before showDialog, as onDownloadComplete does.
			case IDD_SET_WALLPAPER: {
				// Show set wallpaper dialog.
				dialog = buildWallpaperDialog(downloadedFilePath);
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Detaches from the prefetch manager so it no longer references a destroyed activity.
		LogUtil.debug(TAG, "onDestroy");
		attachPrefetch(null);
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.debug(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// A new intent is ignored while an auth prompt exists or a download is in progress, so
		// those dialogs are not torn down.
		if (authDialog != null || (progressDialog != null && progressDialog.isShowing())) {
			return;
		}
		final String startUrl = intent.getStringExtra("URL");
		final boolean isPrefetch = intent.getBooleanExtra("IsPrefetch", false);
		final int id = intent.getIntExtra("ContentId", -1);
		final boolean exportable = intent.getBooleanExtra("URLExportable", false);

		LogUtil.debug(TAG, "url : " + startUrl + ", id:" + id + ", isPrefetch:" + isPrefetch + ", urlExportable:"
				+ exportable);
		if (isPrefetch) {
			startPrefetch(id, startUrl, exportable);
			// A prefetch intent hides the task only when BrowserErase is set; otherwise the
			// browser stays in front.
			if (intent.getBooleanExtra("BrowserErase", false)) {
				moveTaskToBack(true);
			}
		} else {
			boolean autoStart = intent.getBooleanExtra("extras_autostart", false);
			// Start URL Load.
			LogUtil.debug(TAG, "showPrefechView id: " + id);
			// First tries to bring forward a pooled view already loaded for this content id; on
			// success the UI is refreshed from that view, the last page is saved, and leftover
			// dialogs and custom view are closed.
			boolean switchResult = webViewManager.setCurrentWebView(id);
			if (switchResult) {
				this.autoStart = autoStart;
				topButton.setVisibility(autoStart ? View.VISIBLE : View.GONE);
				final BrowserWebView webView = webViewManager.getCurrentWebView();
				updateNavigationButtons();
				updateExportButton();
				updateTitle();
				SettingUtility.saveLastViewPage(this, id, webView.getSourceName(), webView.isExportable());
				webView.requestFocus();
				if (customView != null) {
					webChromeClient.onHideCustomView();
				}
				removeAllDialogs();
			}
			LogUtil.debug(TAG, "showPrefechView : " + switchResult);
			// show page failure
			if (switchResult == false)
			{
				((TitleBarCalc) this.findViewById(R.id.title_bar)).titleCentered = true;
				setTitleResource(R.string.title);
				backButton.setEnabled(false);
				forwardButton.setEnabled(false);
				reloadButton.setEnabled(false);
				stopButton.setEnabled(false);
				stopButton.setVisibility(View.GONE);

				final BrowserWebView webView = webViewManager.getCurrentWebView();
				String startURL = webView.getCurrentUrl();
				LogUtil.debug(TAG, "Current startUrl : " + startURL);
				if (startURL != null && startURL.equalsIgnoreCase(startUrl)) {
					updateNavigationButtons();
					updateExportButton();
					updateTitle();
				} else {
					LogUtil.debug(TAG, "Change Start URL");
					this.autoStart = autoStart;
					topButton.setVisibility(autoStart ? View.VISIBLE : View.GONE);
					setExportButtonVisible(false);
					// The view is hidden while the new content loads.
					webView.setVisibility(View.GONE);
					webView.loadContent(id, startUrl, exportable);
					if (customView != null) {
						webChromeClient.onHideCustomView();
					}
					removeAllDialogs();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Closes any custom view and pauses the current view; exceptions from the view are
		// swallowed, and all managed dialogs are discarded so none survive into the next visit.
		LogUtil.debug(TAG, "onPause");
		super.onPause();
		// prefetch
		attachPrefetch(this);
		if (customView != null) {
			webChromeClient.onHideCustomView();
		}
		try {
			webViewManager.getCurrentWebView().onPause();
		} catch (Exception e) {
			// Do nothing.
		}
		// Remove all dialogs.
		removeAllDialogs();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Resumes the current view, ignoring any exception it throws.
		LogUtil.debug(TAG, "onResume");
		super.onResume();
		// prefetch
		attachPrefetch(this);
		try {
			webViewManager.getCurrentWebView().onResume();
		} catch (Exception e) {
			// Do nothing.
		}
	}

	/**
	 * Blanking the URL makes setUrl fail to parse, so the stored host and credentials keep their
	 * old values while currentUrl becomes empty.
	 */
	protected final void unregisterCallback() {
		LogUtil.debug(TAG, "Activity move to back, to finish");
		webViewManager.getCurrentWebView().setUrl("");
		moveTaskToBack(false);
	}

	/**
	 * Remove all dialogs.
	 */
	private void removeAllDialogs() {
		// Each id is removed even if it was never shown.
		removeDialog(IDD_DOWNLOAD_DIALOG);
		removeDialog(IDD_PROGRESS);
		removeDialog(IDD_SET_RINGTONE);
		removeDialog(IDD_ERROR_RINGTONE);
		removeDialog(IDD_DOWNLOAD_COMPLETE);
		removeDialog(IDD_DOWNLOAD_ERROR);
		removeDialog(IDD_URL_EXPORT);
		removeDialog(IDD_SET_WALLPAPER);
	}

	/**
	 * Derives the bottom button states from the current view; with no view, Back and Forward are
	 * disabled, Reload is hidden and Stop is visible but disabled.
	 */
	final void updateNavigationButtons() {
		boolean goBackVisible = false;
		boolean goForwardVisible = false;
		int reloadButtonVisibility = View.GONE;
		boolean reloadButtonEnabled = true;
		int stopButtonVisibility = View.VISIBLE;
		boolean stopButtonEnabled = false;

		final BrowserWebView webView = webViewManager.getCurrentWebView();
		if (webView != null) {
			goBackVisible = webView.canGoBack();
			goForwardVisible = webView.canGoForward();
			// Any recorded history depth disables both Back and Forward, even if the WebView
			// itself could navigate.
			if (webView.hasHistory()) {
				goBackVisible = goForwardVisible = false;
			}
			// A non-navigable page shows Reload instead of Stop; a navigable, finished page shows
			// an enabled Stop, and a navigable unfinished one shows a disabled Stop.
			if (!webView.isNavigable()) {
				reloadButtonVisibility = View.VISIBLE;
				stopButtonVisibility = View.GONE;
			} else if (webViewManager.getCurrentWebView().isFinished()) {
				stopButtonVisibility = View.VISIBLE;
				stopButtonEnabled = true;
			}
		}
		backButton.setEnabled(goBackVisible);
		forwardButton.setEnabled(goForwardVisible);
		reloadButton.setVisibility(reloadButtonVisibility);
		reloadButton.setEnabled(reloadButtonEnabled);
		stopButton.setVisibility(stopButtonVisibility);
		stopButton.setEnabled(stopButtonEnabled);
	}

	/**
	 * PrefetchManager.getInstance may return null, in which case nothing is registered.
	 */
	private static void attachPrefetch(Browser activity) {
		PrefetchManager pm = PrefetchManager.getInstance();
		if (pm != null) {
			pm.setBrowser(activity);
		}
	}

	/**
	 * Hands the content id and URL to the pool for background loading; the current view is not
	 * changed here.
	 */
	public final void startPrefetch(int id, String startUrl, boolean exportable) {
		LogUtil.debug(TAG, "startPrefetch id: " + id + ", url:" + startUrl);
		webViewManager.startPrefetch(id, startUrl, exportable);
	}

	/**
	 * Null host, realm, username or password keep the stored host and realm or the inflated
	 * defaults, which lets onConfigurationChanged rebuild the dialog from the fields.
	 */
	final void showHttpAuthDialog(HttpAuthHandler handler, String host, String realm, String username, String password,
	                              boolean remember, int lastViewId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.http_authentication, null);
		if (username != null) {
			((EditText) view.findViewById(R.id.username_edit)).setText(username);
		}
		if (password != null) {
			((EditText) view.findViewById(R.id.password_edit)).setText(password);
		}
		((CheckBox) view.findViewById(R.id.remember_password)).setChecked(remember);
		if (host != null) {
			authHostName = host;
		}
		if (realm != null) {
			authRealm = realm;
		}
		// The "%s1" and "%s2" markers in sign_in_to are replaced by host and realm; if either was
		// never stored, replace receives null and throws.
		String title = getText(R.string.sign_in_to).toString().replace("%s1", authHostName).replace("%s2", authRealm);
		authHandler = handler;
		// Create dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setIcon(android.R.drawable.ic_dialog_alert)
				.setView(view).setPositiveButton(R.string.action,
						new HttpAuthLoginClickListener(this, view, host, realm, handler)).setNegativeButton(
						android.R.string.cancel, new HttpAuthCancelClickListener(this, handler)).setOnCancelListener(
						new HttpAuthCancelListener(this, handler)).create();
		// Add internal flag (SOFT_INPUT_STATE_VISIBLE)
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Show dialog.
		dialog.show();
		// Focue editText.
		if (lastViewId != 0) {
			// lastViewId 0 means no earlier focus, so the username field gets focus.
			dialog.findViewById(lastViewId).requestFocus();
		} else {
			view.findViewById(R.id.username_edit).requestFocus();
		}
		// Storing the dialog lets onConfigurationChanged and onNewIntent detect an open prompt
		// until onHttpAuthDialogClosed clears it.
		this.authDialog = dialog;
	}

	/**
	 * The export dialog opens only when the current view was loaded as exportable.
	 */
	private void showExportDialog() {
		final BrowserWebView webView = webViewManager.getCurrentWebView();
		if (null != webView) {
			if (!webView.isExportable()) {
				LogUtil.debug(TAG, "URLExportable is unable");
			} else {
				showDialog(IDD_URL_EXPORT);
			}
		}
	}

	/**
	 * Adds per-view state to a WebView: the loaded content id, whether the page is navigable or
	 * finished, a history depth counter, the source name, and the host and credentials parsed from
	 * the last URL set.
	 */
	public static class BrowserWebView extends WebView {
		private static final String TAG = "Browser";

		/** ID of loaded entry. */
		private int loadedId = -1;
		/** True if loaded and navigable page */
		private boolean navigable = false;
		/** Depth of history */
		private int historyDepth = 0;
		/** True if page is finished */
		private boolean finished = false;
		/** Loaded source */
		private String sourceName = null;
		/** The URL of this WebView */
		private String currentUrl = null;
		/** The host of URL */
		private String currentHost = null;
		/** The userName of this WebView */
		private String userName = null;
		/** The password of this WebView */
		private String password = null;
		/** Export button visibility */
		private boolean exportable = false;

		public BrowserWebView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public BrowserWebView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public BrowserWebView(Context context) {
			super(context);
		}

		/**
		 * Decreases never go below zero, so extra clears leave the depth at 0.
		 */
		private void adjustHistoryDepth(final boolean increase) {
			if (increase) {
				++historyDepth;
			} else {
				historyDepth--;
				if (historyDepth < 0) {
					historyDepth = 0;
				}
			}
		}

		public final void clearId() {
			this.loadedId = -1;
		}

		/**
		 * Each load raises the history depth by one; for example two loads give depth 2, one
		 * clearHistoryIfNeeded brings it to 1, and hasHistory stays true.
		 */
		public final void loadContent(final int id, final String url, final boolean urlexportable) {
			LogUtil.debug(TAG, "id:" + id + ", url:" + url + ", exportable:" + urlexportable);
			this.exportable = urlexportable;
			// Adjust history depth.
			adjustHistoryDepth(true);
			// setUrl runs before loadUrl so the host and credentials are stored by the time the
			// page starts loading.
			setUrl(url);
			this.loadedId = id;
			// Load Url.
			loadUrl(url);
			// getUrl is read right after loadUrl; when it is non-empty, find-in-page highlights
			// and saved form data are cleared.
			String orgUrl = this.getUrl();
			if (null != orgUrl && 0 != orgUrl.length()) {
				this.clearMatches();
				clearFormData();
			}
		}

		public final void setSourceName(String sourceName) {
			this.sourceName = sourceName;
		}

		public final void setNavigable(boolean navigable) {
			this.navigable = navigable;
		}

		public final int getContentId() {
			return loadedId;
		}

		public final boolean isNavigable() {
			return navigable;
		}

		/**
		 * Lowers the depth by only one and clears the WebView's own history when any depth
		 * remains.
		 */
		public final void clearHistoryIfNeeded() {
			if (historyDepth > 0) {
				adjustHistoryDepth(false);
				clearHistory();
			}
		}

		public final boolean hasHistory() {
			return historyDepth > 0;
		}

		public final void markFinished() {
			finished = true;
		}

		public final boolean isFinished() {
			return finished;
		}

		public final String getSourceName() {
			return sourceName;
		}

		public final void setUrl(String url) {
			currentUrl = url;
			String value = currentUrl;
			UsernamePasswordCredentials creds;
			try {
				currentHost = (new URL(value)).getHost();
				String userInfo = (new URL(value)).getUserInfo();
				// A URL without user info leaves userName and password from the previous URL in
				// place.
				if (userInfo != null) {
					creds = new UsernamePasswordCredentials(userInfo);
					userName = creds.getUserName();
					password = creds.getPassword();
				}
			} catch (MalformedURLException e) {
				// Do nothing.
			}
		}

		public final String getCurrentUrl() {
			return currentUrl;
		}

		public final String getCurrentHost() {
			return currentHost;
		}

		public final String getUserName() {
			return userName;
		}

		public final String getPassword() {
			return password;
		}

		public final boolean isExportable() {
			return exportable;
		}

	}
}
