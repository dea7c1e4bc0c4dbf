/*
 * Bridge object whose three @JavascriptInterface methods can be called from page JavaScript. Each
 * forwards to the StorageTaskStarter with a fixed command tag (DL_WP, VIDEO or URL_EXPORT) plus
 * its argument, and does nothing when no listener was given.
 */
package com.dalratix.android.infosoundbrowser.control;

public class JavascriptInterface {

	public static final String START_PLAY 	= "VIDEO";
	public static final String URL_EXPORT 	= "URL_EXPORT";
	public static final String DL_WP 	= "DL_WP";
	/**
	 * May be null, so every bridge method checks it before forwarding.
	 */
	private StorageTaskStarter mOnJavascriptListener = null;

	public JavascriptInterface(StorageTaskStarter onJavascriptListener) {
		mOnJavascriptListener = onJavascriptListener;
	}

	@android.webkit.JavascriptInterface
	public void downloadWallpaper(String target) {
		if (mOnJavascriptListener != null) {
			mOnJavascriptListener.start(DL_WP, target);
		}
	}

	@android.webkit.JavascriptInterface
	public void startPlay(String signature) {
		if (mOnJavascriptListener != null) {
			mOnJavascriptListener.start(START_PLAY, signature);
		}
	}

	/**
	 * URL export carries no argument, so it uses the one-argument start.
	 */
	@android.webkit.JavascriptInterface
	public void startUrlExport() {
		if (mOnJavascriptListener != null) {
			mOnJavascriptListener.start(URL_EXPORT);
		}
	}
}
