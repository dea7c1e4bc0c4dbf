/*
 * Wraps one private SharedPreferences file, "info_sound_preferences", with static getters and
 * setters for sync timestamps, a client serial number and a microphone flag. Every method opens
 * the file afresh from the given Context, so callers share state only through that file and need
 * no setup order. Setters write with commit(), which blocks until the write finishes and returns
 * false if it fails, so they suit background threads rather than the UI thread.
 */
package com.dalratix.android.infosound.service.utility;

import android.content.Context;
import android.content.SharedPreferences;

public final class InfoSoundPreferences {
    /**
     * Returns 0 when no timestamp has been stored yet, so callers should treat 0 as never set.
     */
    public static long getServerListTimestamp(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read or write the file.
        SharedPreferences pref = context.getSharedPreferences("info_sound_preferences", 0);
        return pref.getLong("ServerListTimestamp", 0);
    }

    public static boolean setServerListTimestamp(Context context, long timestamp) {
        SharedPreferences pref = context.getSharedPreferences("info_sound_preferences", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("ServerListTimestamp", timestamp);
        return editor.commit();
    }

    /**
     * Setter and getter both use the key "veriftClientSerialNumber" exactly as written; changing
     * it in one place would orphan values already stored under the other.
     */
    public static boolean setVerifyClientSerialNumber(Context cxt, long num) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        return pref.edit().putLong("veriftClientSerialNumber", num).commit();
    }

    /**
     * Returns -1 when nothing is stored, so -1 is reserved to mean no serial number.
     */
    public static long getVerifyClientSerialNumber(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        return pref.getLong("veriftClientSerialNumber", -1);
    }

    public static boolean setClientListLastUpdateSuccessTime(Context cxt, long num) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        return pref.edit().putLong("ClientListLastUpdateSuccessTime", num).commit();
    }

    public static boolean setServerListLastUpdateSuccessTime(Context cxt, long num) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        return pref.edit().putLong("ServerListLastUpdateSuccessTime", num).commit();
    }

    public static boolean setServerTokenLastUpdateSuccessTime(Context cxt, long num) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        return pref.edit().putLong("ServerTokenLastUpdateSuccessTime", num).commit();
    }

    public static boolean setVerifyClientJsonTimestamp(Context cxt, String timestamp) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        return pref.edit().putString("VerifyClientJsonTimestamp", timestamp).commit();
    }

    /**
     * Defaults to an empty string, unlike getJsonTimestamp, which defaults to null; callers must
     * check for the matching case of each.
     */
    public static String getVerifyClientJsonTimestamp(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        return pref.getString("VerifyClientJsonTimestamp", "");
    }

    /**
     * Returns null until setJsonTimestamp has stored a value.
     */
    public static String getJsonTimestamp(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        return pref.getString("JSON_TIMESTAMP", null);
    }

    public static boolean setJsonTimestamp(Context cxt, String timestamp) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("JSON_TIMESTAMP", timestamp);
        return editor.commit();
    }

    public static boolean setMd5Timestamp(Context cxt, String timestamp) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("MD5_TIMESTAMP", timestamp);
        return editor.commit();
    }

    public static boolean setUse1stMic(Context cxt, boolean useFirstMicorphone) {
        SharedPreferences pref = cxt.getSharedPreferences("info_sound_preferences", 0);
        SharedPreferences.Editor editor = pref.edit();
        return editor.putBoolean("Use1stMic", useFirstMicorphone).commit();
    }
}
