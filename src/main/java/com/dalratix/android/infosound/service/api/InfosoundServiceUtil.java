/*
 * Finds the Infosound service component and reports on it. It looks in the calling app's own
 * package first and uses the separately installed service package only when that lookup fails.
 * createServiceIntent builds the explicit intent for either package, and
 * isLocalInfosoundServiceExist resolves it through PackageManager. The other helpers branch on
 * that result, and Version holds a major/minor pair.
 */
package com.dalratix.android.infosound.service.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

public class InfosoundServiceUtil {

	private static Intent createServiceIntent(String packageName) {
		Intent intent = new Intent("com.dalratix.android.infosound.service.InfosoundService");
		intent.setClassName(packageName, "com.dalratix.android.infosound.service.InfosoundService");
		return intent;
	}

	private static String getRemoteVersionName(Context context) {
		String remoteVerionName = null;
		// The installed package's version name is read only when no local service exists, so a
		// local service makes this return null.
		if (! isLocalInfosoundServiceExist(context)) {
			PackageManager manager = context.getPackageManager();
			try {
				PackageInfo localInfo = manager.getPackageInfo("com.dalratix.android.infosound.service", PackageManager.GET_META_DATA);
				remoteVerionName = localInfo.versionName;
			} catch (NameNotFoundException e) {
				// do nothing
			}
		}

		return remoteVerionName;
	}

	public static Intent getBindInfosoundServiceIntent(Context context) {
		String packageName = null;
		if (isLocalInfosoundServiceExist(context)) {
			packageName = context.getPackageName();
		} else {
			packageName = "com.dalratix.android.infosound.service";
		}
		// Both branches end in the same explicit intent form, so only the target package differs.
		return createServiceIntent(packageName);
	}

	public static Version getJarVersion() {
		return new Version();
	}

	public static Uri getServiceMarketUri(Context context) {
		Uri marketUri = null;

		// A store link is built only for the external package; a local service yields null.
		if (!isLocalInfosoundServieExist(context)) {
			marketUri = Uri.parse(String.format("market://details?id=%s", "com.dalratix.android.infosound.service"));
		}

		return marketUri;
	}

	public static Version getServiceVersion(Context context) {
		Version version = null;

		if (!isLocalInfosoundServieExist(context)) {
			String versionName = getRemoteVersionName(context);
			if (versionName != null) {
				// Example: "2.16 beta" splits to "2.16", dotIndex is 1, major is "2" and minor is
				// "16"; for "2.16a" the replaceFirst strips from the first non-digit, leaving
				// "16". A name without a dot leaves version null.
				String[] versions = versionName.split(" ");
				if (versions != null) {
					int dotIndex = versions[0].indexOf(".");
					if (dotIndex != -1) {
						String major = versions[0].substring(0, dotIndex);
						String minor = versions[0].substring(dotIndex + 1).replaceFirst("\\D.*", "");

						// A major or minor part that is empty or not numeric makes Integer.valueOf
						// throw NumberFormatException.
						int intMajor = Integer.valueOf(major);
						int intMinor = Integer.valueOf(minor);

						version = new Version(intMajor, intMinor);
					}
				}
			}
		}

		return version;
	}

	public static boolean isLocalInfosoundServieExist(Context context) {
		return isLocalInfosoundServiceExist(context);
	}

	public static boolean isLocalInfosoundServiceExist(Context context) {
		Intent serviceIntent = createServiceIntent(context.getPackageName());
		PackageManager manager = context.getPackageManager();
		// resolveService returns null when nothing in the app's own package matches the explicit
		// intent.
		return manager.resolveService(serviceIntent, 0) != null;
	}

	public static boolean isServiceInstalled(Context context) {
		// Starts true because a local service counts as installed; only a missing external package
		// sets it false.
		boolean bRet = true;

		if (!isLocalInfosoundServiceExist(context)) {
			PackageManager manager = context.getPackageManager();
			try {
				ApplicationInfo localInfo = manager.getApplicationInfo("com.dalratix.android.infosound.service", 0);
				if (null == localInfo) {
					bRet = false;
				}
			} catch (NameNotFoundException e) {
				bRet = false;
			}
		}

		return bRet;
	}

	/**
	 * Definition of the version of Service
	 * 
	 */
	public static class Version {

		/**
		 * Major version
		 */
		private final int major;

		/**
		 * Minor version
		 */
		private final int minor;

		/**
		 * Fixed version returned by getJarVersion.
		 */
		public Version() {
			this(2
				, 16
			);
		}

		/**
		 * Constractor
		 * 
		 * @param major
		 *            Major version
		 * @param minor
		 *            Minor version
		 */
		protected Version(int major, int minor) {
			this.major = major;
			this.minor = minor;
		}

		/**
		 * Acquisition of Major version
		 * 
		 * @return Major version
		 */
		public int getMajar() {
			return major;
		}

		/**
		 * Acquisition of Minor version
		 * 
		 * @return Minor version
		 */
		public int getMinor() {
			return minor;
		}
	}
}
