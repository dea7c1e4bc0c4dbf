/*
 * Caches two package facts, whether the installed app carries the debuggable flag and its version
 * name, and fills them once from the PackageManager in initAppInfo. isDebuggable reads the cached
 * flag; getVersionString is independent of both fields.
 */
package com.dalratix.android.infosound.service.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * アプリケーションパラメータ
 */
final public class AppInfoUtil {
	/**
	 * デバッガブルモードフラグ
	 */
	private static Boolean debuggable = null;

	private static String versionName = null;

	public static void initAppInfo(final Context context) {
		if (debuggable == null) {
			// Set to false before the lookup so that a failed lookup still leaves a non-null
			// value, and later calls skip the query.
			debuggable = false;
			final PackageManager pm = context.getPackageManager();
			try {
				final ApplicationInfo appInfo = pm.getApplicationInfo(
						context.getPackageName(), 0);
				final boolean blnDebuggeble = ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
				if (blnDebuggeble) {
					debuggable = true;
				} else {
					debuggable = false;
				}
			} catch (PackageManager.NameNotFoundException exception) {
				// ApplicationのFlagsチェックエラー
			}
		}
		if (versionName == null) {
			try {
				versionName = context.getPackageManager()
						.getPackageInfo(context.getPackageName(),
								PackageManager.GET_META_DATA).versionName;
			} catch (final PackageManager.NameNotFoundException e) {
				// A missing package gives this fixed text, so versionName is non-null after the
				// first call either way.
				versionName = "unknown";
			}
  		}
	}

	public static boolean isDebuggable() {
		// Before initAppInfo has run the flag is null and this reports false.
		if (debuggable != null) {
			return debuggable.booleanValue();
		} else {
			return false;
		}
	}

	/**
	 * バージョン文字列を返す
	 * @return version string
	 */
	final public static String getVersionString() {
		// Concatenating the int 2, "." and the int 27 yields the text "2.27"; the cached
		// versionName is not read.
		return 2 + "." + 27;
	}
}
