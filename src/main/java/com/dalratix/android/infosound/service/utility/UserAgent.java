/*
 * Builds the client's HTTP User-Agent string and the MD5 digest embedded in it. buildUserAgent
 * combines the OS release, a lower-case locale tag, the hash from md5OfHexBytes, the app version,
 * and the caller's serial and library version; md5Hex exposes the same hash.
 */
package com.dalratix.android.infosound.service.utility;

import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class UserAgent {

    public static String md5Hex(String src) {
        return md5OfHexBytes(src);
    }

    public static String buildUserAgent(String user_agent_hex, String infosoundlib_version, String nmrs_serno) {
        final String version = AppInfoUtil.getVersionString();
        final Locale locale = Locale.getDefault();
        final String lang = locale.getLanguage();

        StringBuffer sb = new StringBuffer();
        // Produces tags such as "ja-jp", or just "ja" when the country is empty.
        if (null != lang) {
            sb.append(lang.toLowerCase());
            final String country = locale.getCountry();
            if (null != country && 0 != country.length()) {
                sb.append("-").append(country.toLowerCase());
            }
        } else {
            sb.append("en");
        }

        return String.format("INFOSOUND/1.0 (Android %s; %s; ISUV %s; %s; %s) %s", Build.VERSION.RELEASE,
                sb.toString(), md5OfHexBytes(user_agent_hex), version, nmrs_serno, infosoundlib_version);
    }

    // Each character is parsed as a single hex digit into its own byte before hashing
    private static String md5OfHexBytes(String src) {
        String ret = "";
        if (null != src && 0 != src.length()) {
            try {
                // For "a1" this yields bytes {10, 1}, not {0xa1}, so the digest differs from
                // hashing the decoded hex string.
                byte[] pubkey_bytes = new byte[src.length()];
                for (int i = 0; i < src.length(); ++i) {
                    String hb = src.substring(i, i + 1);
                    // Any non-hex character throws NumberFormatException, which is logged and
                    // leaves the result as an empty string.
                    pubkey_bytes[i] = Byte.valueOf(hb, 16);
                }

                // MD5
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(pubkey_bytes);
                byte[] md5 = md.digest();

                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < md5.length; i++) {
                    // Masking gives 0..255 and %02x pads to two digits, so a successful hash is 32
                    // lower-case hex digits.
                    buf.append(String.format("%02x", md5[i] & 0xff));
                }
                ret = buf.toString();
            } catch (NoSuchAlgorithmException e) {
                Log.e("WebSettingsUtil", e.toString(), e);
            } catch (NumberFormatException e) {
                Log.e("WebSettingsUtil", e.toString(), e);
            }
        }
        return ret;
    }
}
