/*
 * Static helpers with no shared state: one hashes a string of hex digits with MD5, the other reads
 * the device ID from TelephonyManager.
 */
package com.dalratix.android.infosoundbrowser.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ダイジェストユーティリティクラス.
 */
public final class DigestUtil {

    /**
     * 16進数文字列の各桁をバイトとしてMD5で変換する.
     * @param inputText 入力文字列
     * @return 変換後文字列
     */
    public static String md5Hex(String inputText) {

        // Null or empty input returns an empty string without hashing.
        if (inputText == null || inputText.length() == 0) {
            return "";
        }

        try {
            byte[] hex = new byte[inputText.length()];
            for (int i = 0; i < inputText.length(); i++) {
                // Each character is parsed as a single hex digit into its own byte, not paired
                // with the next one: "a1" gives the bytes 10 and 1. A non-hex character throws
                // NumberFormatException, which is caught below so the method returns "".
                hex[i] = Byte.valueOf(inputText.substring(i, i + 1), 16);
            }

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(hex);
            byte[] md5 = digest.digest();

            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < md5.length; i++) {
                // Masking with 0xff turns the signed byte into the range 0 to 255, so each byte
                // prints as exactly two lowercase hex digits, giving 32 characters for the 16-byte
                // digest.
                buf.append(String.format("%02x", Integer.valueOf(md5[i] & 0xff)));
            }

            //結果
            String md5hex = buf.toString();
            return md5hex;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * デバイスIDを取得する.
     * TelephonyManagerクラスのgetDeviceId()メソッドを使う。
     *
     * @param context コンテキスト
     * @return デバイスID
     */
    public static String getDeviceId3(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tMgr.getDeviceId();
        return deviceid;
    }
}
