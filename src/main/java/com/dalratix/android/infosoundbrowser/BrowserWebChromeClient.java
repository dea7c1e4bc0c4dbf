/*
 * Shows a web view's fullscreen custom view, such as a video, over the browser layout, and
 * restores the layout when it is hidden. onShowCustomView adds the view to browser_main and hides
 * the current web view, title bar and bottom buttons; onHideCustomView undoes each of those steps.
 * The view and its callback are kept on the browser, and a non-null customView marks fullscreen as
 * active.
 */
package com.dalratix.android.infosoundbrowser;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

final class BrowserWebChromeClient extends WebChromeClient {

	final Browser browser;

	BrowserWebChromeClient(final Browser browser0) {
		super();
		browser = browser0;
	}

	@Override
	public final View getVideoLoadingProgressView() {
		// Inflated on the first call and cached on the browser, so later calls return the same
		// view.
		if (browser.videoView == null) {
			LayoutInflater inflater = LayoutInflater.from(browser);
			browser.videoView = inflater.inflate(R.layout.video_loading_progress, null);
		}
		return browser.videoView;
	}

	@Override
	public final void onHideCustomView() {
		if (browser.customView != null) {
			((ViewGroup) browser.findViewById(R.id.browser_main)).removeView(browser.customView);
			browser.getCurrentWebView().setVisibility(View.VISIBLE);
			browser.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
			browser.findViewById(R.id.bottom_buttons).setVisibility(View.VISIBLE);

			// The callback is told before both fields are cleared, so the next show starts from an
			// empty state.
			browser.customViewCallback.onCustomViewHidden();
			browser.customViewCallback = null;
			browser.customView = null;
		}
	}

	@Override
	public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// A second request while one is already shown is refused at once by reporting it hidden.
		if (browser.customView != null) {
			// Already in fullscreen;
			callback.onCustomViewHidden();
		} else {
			ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			((ViewGroup) browser.findViewById(R.id.browser_main)).addView(view, params);
			browser.customView = view;
			browser.customViewCallback = callback;
			browser.getCurrentWebView().setVisibility(View.GONE);
			browser.findViewById(R.id.title_bar).setVisibility(View.GONE);
			browser.findViewById(R.id.bottom_buttons).setVisibility(View.GONE);
		}
	}
}
