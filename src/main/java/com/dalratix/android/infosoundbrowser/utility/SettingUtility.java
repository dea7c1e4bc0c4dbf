package com.dalratix.android.infosoundbrowser.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 設定に関するユーティリティークラス.
 */
public final class SettingUtility {

    /**
     * 着信通知の種類.
     */
    public enum RECEIVE_NOTIFICATION_TYPE {
        /** 着信通知なし. */
        NONE,
        /** サウンド通知のみ.　*/
        SOUND,
        /** バイブレーション通知のみ. */
        VIBRATION,
        /** サウンド通知 ＋ バイブレーション通知.  */
        SOUND_AND_VIBRATION,
    }

    /**
     * 最後に開いたページを保存する.
     * 
     * @param context コンテキスト
     * @param num     pageId
     * @param uri     uri
     * @param isContentScene エキスポートUrlかどうかを示すフラグ
     */
    public static void saveLastViewPage(Context context, int num, String uri, boolean isContentScene) {

        // All three values go into one commit, so readers see page, id and flag together.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();

        if (e != null) {
            e.putString("last_view_page", uri);
            e.putInt("last_view_page_id", num);
            e.putBoolean("last_view_page_urlexportable", isContentScene);
            e.commit();
        }

    }

    /** サーバーリストファイルの更新日時のキー */
    private static final String KEY_SERVER_LIST_FILE_UPDATE = "server_list_file_update";

    /**
     * サーバーリストファイルの更新日時を保存する.
     * @param context コンテキスト
     * @param lastUpdate 更新日時
     */
    public static void saveServerListFileUpdate(Context context, String lastUpdate) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();

        // commit writes to storage before returning.
        e.putString(KEY_SERVER_LIST_FILE_UPDATE, lastUpdate).commit();
    }

    /**
     * オートコネクトの設定値を返す.
     * @param context コンテキスト
     */
    public static boolean isAutoConnectEnabled(Context context) {

        // Defaults to true when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("auto_connect", true);
    }

    /**
     * デコードの時間設定値を返す.
     * @param context コンテキスト
     */
    public static int getDecodeTime(Context context) {

        // Stored as a string, defaulting to "0". A value that isn't a decimal integer throws
        // NumberFormatException.
        return Integer.valueOf(((PreferenceManager.getDefaultSharedPreferences(context))
            .getString("decode_time", "0")));
    }

    /**
     * デコードの時間設定値が0秒かどうかを返す.
     * @param context コンテキスト
     */
    public static boolean isDecodeTimeZero(Context context) {

        // Also true when the setting was never written, since the default is "0".
        int num = getDecodeTime(context);

        if (num == 0) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * 中断した録音を再開するか否かを返す.
     * Only continuous decoding (decode time 0) resumes after a screen-off or a call; a timed
     * decode is not restarted.
     * @param context コンテキスト
     */
    public static boolean isAutoResume(Context context) {
        return isDecodeTimeZero(context);
    }

    /**
     * Accelerometerの設定値を返す.
     * @param context コンテキスト
     */
    public static boolean isAccelerometerEnabled(Context context) {

        // Defaults to true when unset, as do auto_connect and starting_decode.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("accelerometer", true);
    }

    /**
     * 起動時にDecodeを開始するか否かの設定値を返す.
     * @param context コンテキスト
     */
    public static boolean isStartingDecodeEnabled(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("starting_decode", true);
    }

    /**
     * 利用規約に同意済みかどうかを返す.
     * @param context コンテキスト
     * @return 利用規約に同意済みの場合はtrue.
     */
    public static boolean isTermsAccepted(Context context) {

        // Defaults to false, so the terms count as unaccepted until setTermsAccepted runs.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("terms_and_conditions", false);
    }

    /**
     * 利用規約に同意した.
     * @param context コンテキスト
     */
    public static void setTermsAccepted(Context context) {

        // Only ever writes true; nothing in this class clears the flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("terms_and_conditions", true).commit();
    }
}
