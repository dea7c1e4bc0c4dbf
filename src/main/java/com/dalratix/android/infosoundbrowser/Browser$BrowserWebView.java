package com.dalratix.android.infosoundbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.auth.UsernamePasswordCredentials;

public class Browser$BrowserWebView extends WebView {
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

	public Browser$BrowserWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Browser$BrowserWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Browser$BrowserWebView(Context context) {
		super(context);
	}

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

	public final void loadContent(final int id, final String url, final boolean urlexportable) {
		LogUtil.debug(TAG, "id:" + id + ", url:" + url + ", exportable:" + urlexportable);
		this.exportable = urlexportable;
		// Adjust history depth.
		adjustHistoryDepth(true);
		setUrl(url);
		this.loadedId = id;
		// Load Url.
		loadUrl(url);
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

	public final int getLoadedId() {
		return loadedId;
	}

	public final boolean isNavigable() {
		return navigable;
	}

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
