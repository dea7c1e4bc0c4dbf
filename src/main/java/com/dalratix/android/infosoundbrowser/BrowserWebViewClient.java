/*
 * Handles page events for every web view the browser owns, both the shown one and the hidden
 * prefetch views. Each page callback updates the BrowserWebView itself, but toolbar updates,
 * saving the last page, auth dialogs and link interception happen only when the view is the
 * browser's current one. Media links are held in the browser's downloadUrl while a choice dialog
 * is shown, and the same field lets a chosen link load on its second pass.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

final class BrowserWebViewClient extends WebViewClient {

	final Browser browser;

	BrowserWebViewClient(final Browser browser0) {
		super();
		browser = browser0;
	}

	@Override
	public final void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
		LogUtil.debug("Browser", "doUpdateVisitedHistory url:" + url);
		super.doUpdateVisitedHistory(view, url, isReload);
		Browser.BrowserWebView currentView = (Browser.BrowserWebView) view;
		if (currentView != null) {
			currentView.markFinished();
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		LogUtil.debug("Browser", "onPageFinished url:" + url);
		Browser.BrowserWebView bwView = (Browser.BrowserWebView)view;
		if (bwView != null) {
			// Pairs with onPageStarted, which sets navigable back to true.
			bwView.setNavigable(false);
			bwView.setSourceName(url);
			bwView.clearHistoryIfNeeded();
		}
		
		if (browser.isCurrentBrowserWebView(view)) {
			browser.updateNavigationButtons();
			browser.updateExportButton();
			browser.getCurrentWebView().setVisibility(View.VISIBLE);
			browser.updateTitle();
			// The page is saved together with the view's content id and exportable flag.
			SettingUtility.saveLastViewPage(browser, bwView.getContentId(), url, bwView.isExportable());
		}
		
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogUtil.debug("Browser", "onPageStart url:" + url);
		Browser.BrowserWebView bwView = (Browser.BrowserWebView)view;
		if (bwView != null) {
			bwView.setNavigable(true);
		}
		if (browser.isCurrentBrowserWebView(view)) {
			browser.updateNavigationButtons();
		}

	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		LogUtil.debug("Browser", "onReceivedError: " + errorCode + ", " + description + ", " + failingUrl);
		// The error page replaces the failing page in that same view, whether it is current or a
		// prefetch view.
		view.loadUrl("file:///android_asset/Error.html");
	}

	@Override
	public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		String username = null;
		String password = null;
		
		// Credentials are tried in order: the WebView's stored pair when the handler allows reuse,
		// then the pair saved on the BrowserWebView for its current host, then a dialog.
		boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();
		
		if (reuseHttpAuthUsernamePassword && (view != null)) {
			String[] credential = view.getHttpAuthUsernamePassword(host, realm);
			if (credential != null && credential.length == 2) {
				username = credential[0];
				password = credential[1];
			}
		}
		
		String hostName;
		
		try {
            // Prefixing a scheme lets URL parse the host, and the port is dropped: host:8080 gives
            // host, so a port does not stop the match below.
            hostName = new URL("http://"+host).getHost();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			hostName = "";
		}
		
		String currentHost = null;
		String savedUserName = null;
		String savedPassWord = null;
		
		Browser.BrowserWebView webView = (Browser.BrowserWebView) view;
		if (webView != null) {
			currentHost = webView.getCurrentHost();
			savedUserName = webView.getUserName();
			savedPassWord = webView.getPassword();
		}

		if ((username != null) && (password != null)) {
			handler.proceed(username, password);
		} else if ((savedUserName != null) && (savedPassWord != null) && (hostName.equalsIgnoreCase(currentHost))) {
			// The saved pair is also stored on the WebView, so the first branch can reuse it on
			// the next request.
			view.setHttpAuthUsernamePassword(host, realm, savedUserName, savedPassWord);
			handler.proceed(savedUserName, savedPassWord);
		} else {
			// Only the visible view may prompt; a hidden prefetch view cancels the request instead
			// of opening a dialog.
			if (browser.isCurrentBrowserWebView(view)) {
				browser.showHttpAuthDialog(handler, host, realm, null, null, true, 0);
			} else {
				handler.cancel();
			}
		}

	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		boolean result = false;
		LogUtil.debug("Browser", "shouldOverrideUrlLoading: url=" + url);

		// Non-current views get false, so their loads always proceed inside the WebView.
		if (browser.isCurrentBrowserWebView(view)) {

			if (url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("vnd.youtube")) {
				Intent intent;
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException ex) {
					ex.printStackTrace();
					// A URI that cannot be parsed falls back to false, which lets the WebView try
					// to load it.
					return result;
				}
				
				// The browsable category with no component lets only apps that accept browser
				// links receive it; a request code of -1 means no result is expected.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				
				try {
					if (browser.startActivityIfNeeded(intent, -1)) {
						return true;
					}
				} catch (ActivityNotFoundException e) {
				}
				
				return super.shouldOverrideUrlLoading(view, url);
				
			} else if (browser.downloadUrl != null && browser.downloadUrl.equalsIgnoreCase(url)) {
				browser.downloadUrl = null;
				return result;
			} else if (Browser.isImageUrl(url) || Browser.isVideoUrl(url) || Browser.isAudioUrl(url)) {
				// Image, video and audio links are blocked and kept in downloadUrl; dialog 100
				// then offers the choices that DownloadClickListener and OpenUrlClickListener
				// handle.
				browser.downloadUrl = url;
				browser.showDialog(100);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}
}
