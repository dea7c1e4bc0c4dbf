/*
 * Holds one version rule, read as an OS string and an SDK string from a JSON object, and tests a
 * device's OS and SDK versions against both. Each rule string starts with a kind marker: ">" and
 * "<" compare up to four numeric dot-separated parts, while "=" is a plain string-prefix test, so
 * "=2.2" accepts "2.2", "2.2.1" and also "2.21". Any other leading character never matches.
 */
package com.dalratix.android.infosound.service.server;

import com.dalratix.android.infosound.service.utility.JsonUtil;

/**
 * クライアントルール
 *
 */
final class ClientVersionRule {
    // Client OS Version Point
    private String os;
    // Client OS SDK Version Point
    private String sdk;

    /**
     * コンストラクタ
     *
     * @param _json_string ルールJSON
     */
    public ClientVersionRule(String _json_string) {
        // Either value stays null when its key is absent, and matches then always returns false.
        os = JsonUtil.getString(_json_string, "OS",
                null);
        sdk = JsonUtil.getString(_json_string, "SDK",
                null);
    }

    /**
     * バージョン文字列を解析する
     *
     * @param _target バージョン文字列
     * @return 解析結果
     */
    private static int[] parseVersion(String _target) {
        // Parts past the fourth are ignored and absent parts stay 0, so "3.1.5" gives [3,1,5,0].
        int[] result = new int[4];
        // ドット”.”で分離
        String[] tmp = _target.split("\\.");
        for (int i = 0; i < tmp.length && i < 4; i++) {
            int t = 0;
            try {
                // 10進数に変換
                t = Integer.parseInt(tmp[i]);
            } catch (Exception ex) {
                // A part that is not a decimal number counts as 0, so "2.x" parses as [2,0,0,0].
                t = 0;
            }

            result[i] = t;
        }

        return result;
    }

    /**
     * バージョン比較
     * @param _version OSバージョン
     * @param source ルール文字列
     * @return ルールに一致する場合はtrue
     */
    private static boolean compareVersion(String _version, String source) {
        // ルール種類判断
        if (source.startsWith(">")) {
            // 解析
            int[] device = parseVersion(_version);
            // Compares part by part and decides at the first difference; for example "3.1.5"
            // against ">3.1" gives [3,1,5,0] against [3,1,0,0], and part 2 (5 > 0) returns true.
            int[] rule = parseVersion(source.substring(1));
            for (int i = 0; i < 4; i++) {
                if (device[i] > rule[i])
                    return true;
                // 古い
                if (device[i] < rule[i])
                    return false;
            }
            // =
            return false;
        } else if (source.startsWith("="))
            return _version.startsWith(source.substring(1));
        else if (source.startsWith("<")) {
            // 解析
            int[] device = parseVersion(_version);
            // Mirrors the ">" branch, so equal versions such as "2.2" against "<2.2.0" fall
            // through the loop and return false.
            int[] rule = parseVersion(source.substring(1));
            for (int i = 0; i < 4; i++) {
                if (device[i] < rule[i])
                    return true;
                if (device[i] > rule[i])
                    return false;
            }
            // =
            return false;
        } else {
            // 不明なルール種類
            return false;
        }
    }

    /**
     * ルール一致チェック
     *
     * @param _device_os_version
     *            OSバージョン（例: 2.2, 3.1.5, etc）
     * @param _device_sdk_version
     *            SDKバージョン（例: 5, 8, etc）
     * @return 適切な場合はtrue
     */
    final boolean matches(String _device_os_version, String _device_sdk_version) {
        // return (デバイスOSバージョンはルールと一致) &&
        // (デバイスSDKバージョンはルールと一致)
        return os != null && sdk != null
                && compareVersion(_device_os_version, os)
                && compareVersion(_device_sdk_version, sdk);
    }

}
