/*
 * Application subclass that, at process start, stores the version name and the debuggable flag in
 * static fields, then creates CustomSetting and records in settingsLoaded whether loadSettings
 * succeeded.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalratix.android.infosoundbrowser.R;

public class InfosoundBrowserApp extends Application {

    public static boolean isEnabled = true;
    public boolean settingsLoaded = false;

    public CustomSetting settings;

    public static String versionName;
    public static boolean debuggable;

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // The package's versionName gets a fixed suffix appended; if the package lookup fails,
            // the "unknown" string resource is used instead.
            versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName + "(2.27)";
        } catch (PackageManager.NameNotFoundException e) {
            versionName = getString(R.string.unknown);
        }

        try {
            PackageManager manager = this.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(getPackageName(), 0);
            // The flag is taken from FLAG_DEBUGGABLE in the installed ApplicationInfo and falls
            // back to false if the lookup fails.
            debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            debuggable = false;
        }

        this.settings = new CustomSetting(this);
        // settingsLoaded holds the boolean returned by loadSettings, so settings exists even when
        // loading fails.
        this.settingsLoaded = this.settings.loadSettings();
    }
}
