package com.dalratix.android.infosoundbrowser.utility;

import android.util.Log;

import com.dalratix.android.infosoundbrowser.control.InfosoundBrowserApp;

/**
 * Logの出力を行うユーティリティークラス.
 * デバッグ可能な場合のみ出力する.
 */
public final class LogUtil {

    /**
     * デバッグログレベルでログを出力する.
     * @param tag タグ
     * @param msg メッセージ
     * @return 出力したバイト数。出力しない場合は0
     * @see android.util.Log#d(String, String)
     */
    public static int debug(String tag, String msg) {
        int result = 0;
        // Nothing is logged unless InfosoundBrowserApp.debuggable is true; the result is then 0,
        // so callers can't tell suppression from output.
        if (InfosoundBrowserApp.debuggable) {
            result = android.util.Log.d(tag, msg);
        }
        return result;
    }

    /**
     * エラーログレベルでログを出力する.
     * @param tag タグ
     * @param msg メッセージ
     * @param tr 例外
     * @return 出力したバイト数。出力しない場合は0
     * @see android.util.Log#e(String, String, Throwable)
     */
    public static int error(String tag, String msg, Throwable tr) {
        int result = 0;
        // Same gate as debug; the Throwable is dropped too when not debuggable.
        if (InfosoundBrowserApp.debuggable) {
            result = Log.e(tag, msg, tr);
        }
        return result;
    }

    /**
     * ワーニングログレベルでログを出力する.
     * @param tag タグ
     * @param msg メッセージ
     * @return 出力したバイト数。出力しない場合は0
     * @see android.util.Log#w(String, String)
     */
    public static int warn(String tag, String msg) {
        int result = 0;
        if (InfosoundBrowserApp.debuggable) {
            result = Log.w(tag, msg);
        }
        return result;
    }
}
