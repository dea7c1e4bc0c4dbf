/*
 * Wraps AES/CBC/PKCS5Padding encryption and decryption, plus helpers that build 16-byte AES keys
 * and IVs by cutting or zero-padding input bytes. A key can come from the string that
 * DeviceInfoUtil.getImei returns, from raw bytes, or from a caller-supplied Key. decryptObject
 * chains decrypt with SerializationUtil.deserialize. Checked JCE exceptions from cipher calls are
 * wrapped in CryptUtilException. Encoding errors are printed and end in null results, and null
 * input text or bytes also gives null instead of an exception.
 */
package com.dalratix.android.infosound.service.api;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.SerializationUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化・復号に関するUtilクラス
 */
final class CryptUtil {

    /**
     * 端末の IMEI を元に、 {@link Key} を作成する.
     * @param context コンテキスト
     * @return {@link Key}
     */
    public static Key keyFromContext(final Context context) {
    	// The string is turned into UTF-8 bytes and fitted to 16 bytes by createAesKey, so only
    	// its first 16 bytes affect the key.
    	return CryptUtil.keyFromString(DeviceInfoUtil.getImei(context));
    }
    
    /**
     * バイト配列を元に、 {@link Key} を作成する.
     */
    public static SecretKeySpec keyFromBytes(byte[] seed) {
    	// Uses the same cut-or-pad rule as createAesKey, so a seed longer than 16 bytes loses its
    	// tail.
    	return CryptUtil.createAesKey(seed);
    }

    /**
     * Copies at most 16 UTF-8 bytes of iv and fills the rest with zeros. For example, a
     * 15-character ASCII string gives its 15 bytes followed by one 0, and a 20-character one keeps
     * only its first 16. A null iv throws NullPointerException at getBytes.
     */
    public static IvParameterSpec toIvParameterSpec(String iv) {
        
        byte[] temp = new byte[16];
        try {
            byte[] lv = iv.getBytes("UTF-8");
            
            for (int i = 0; i < 16; i++) {
                if (i < lv.length) {
                    temp[i] = lv[i];
                } else {
                    temp[i] = 0;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return new IvParameterSpec(temp);
    }


    /**
     * 文字列の暗号化を行う.
     * @param text 暗号化する文字列
     * @param key {@link Key}
     * @param iv {@link AlgorithmParameterSpec}
     * @return 暗号化済みバイト配列
     * @throws CryptUtilException CryptUtil内の処理で発生する例外のラッピング
     */
    public static byte[] encryptString(final String text, final Key key, final AlgorithmParameterSpec iv) throws CryptUtilException {

        // Null text returns null without touching the cipher.
        if (text == null) {
            return null;
        }

        try {
            // If the encoding step throws, control falls through to the final return null.
            return CryptUtil.encrypt(text.getBytes("UTF-8"), key, iv);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * バイト配列の暗号化を行う.
     * @param bytes 暗号化するバイト配列
     * @param key {@link Key}
     * @param iv {@link AlgorithmParameterSpec}
     * @return 暗号化済みバイト配列
     * @throws CryptUtilException CryptUtil内の処理で発生する例外のラッピング
     */
    public static byte[] encrypt(final byte[] bytes, final Key key, final AlgorithmParameterSpec iv) throws CryptUtilException {
        // Null input returns null instead of reaching doFinal.
        if (bytes == null) {
            return null;
        }

        try {
            // A new Cipher is made for each call. AES needs a 16-, 24- or 32-byte key and CBC
            // needs a 16-byte IV, which createAesKey and toIvParameterSpec produce. PKCS5 padding
            // always adds 1 to 16 bytes, so 20 input bytes give 32 output bytes and 16 give 32.
            Cipher cipher = Cipher.getInstance("AES" + "/" + "CBC" + "/" + "PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(bytes);

        } catch (NoSuchAlgorithmException ex) {
            // Each checked exception is wrapped with the original as its cause, so callers catch
            // only one type.
            throw new CryptUtilException(ex);
        } catch (NoSuchPaddingException ex) {
            throw new CryptUtilException(ex);
        } catch (InvalidKeyException ex) {
            throw new CryptUtilException(ex);
        } catch (InvalidAlgorithmParameterException ex) {
            throw new CryptUtilException(ex);
        } catch (IllegalBlockSizeException ex) {
            throw new CryptUtilException(ex);
        } catch (BadPaddingException ex) {
            throw new CryptUtilException(ex);
        }
    }
    
    // 文字列を元にキーを生成する
    private static Key keyFromString(final String seed) {

        byte[] temp = null;

        try {
            // If this throws, temp stays null and createAesKey then throws NullPointerException at
            // seed.length. A null seed string fails earlier, at getBytes.
            temp = seed.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return CryptUtil.createAesKey(temp);
    }
    
    /**
     * Always yields a 16-byte key. A 5-byte seed gives those 5 bytes plus 11 zeros, and a 20-byte
     * seed keeps bytes 0 to 15.
     */
    public static SecretKeySpec createAesKey(byte[] seed) {
        byte[] temp = new byte[16];
        
        for (int i = 0; i < temp.length; i++) {
            if (i < seed.length) {
                temp[i] = seed[i];
            } else {
                /* 不足分は 0 で埋める */
                temp[i] = 0;
            }
        }

        SecretKeySpec aesKey = new SecretKeySpec(temp, "AES");
        
        return aesKey;
    }


    /**
     * バイト配列の復号
     * @param bytes 復号するバイト配列
     * @param key 復号用{@link Key}
     * @param iv {@link AlgorithmParameterSpec}
     * @return 復号済みバイト配列
     * @throws CryptUtilException CryptUtil内の処理で発生する例外のラッピング
     */
    public static byte[] decrypt(final byte[] bytes, final Key key, final AlgorithmParameterSpec iv) throws CryptUtilException {
        // Null input returns null, so decryptToString and decryptObject also get null.
        if (bytes == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES" + "/" + "CBC" + "/" + "PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // IllegalBlockSizeException arises when the input length is not a multiple of 16.
            // BadPaddingException arises when the last block's padding does not check out, as
            // happens with a wrong key or IV or with altered data.
            return cipher.doFinal(bytes);

        } catch (NoSuchAlgorithmException ex) {
            throw new CryptUtilException(ex);
        } catch (NoSuchPaddingException ex) {
            throw new CryptUtilException(ex);
        } catch (InvalidKeyException ex) {
            throw new CryptUtilException(ex);
        } catch (InvalidAlgorithmParameterException ex) {
            throw new CryptUtilException(ex);
        } catch (IllegalBlockSizeException ex) {
            throw new CryptUtilException(ex);
        } catch (BadPaddingException ex) {
            throw new CryptUtilException(ex);
        }
    }

    /**
     * 復号済み文字列
     * @param bytes 復号するバイト配列
     * @param key 復号用{@link Key}
     * @param iv {@link AlgorithmParameterSpec}
     * @return 復号済み文字列
     * @throws CryptUtilException CryptUtil内の処理で発生する例外のラッピング
     */
    public static String decryptToString(final byte[] bytes, final Key key, final AlgorithmParameterSpec iv) throws CryptUtilException {

        try {
            // CryptUtilException from decrypt passes through to the caller. Only the UTF-8
            // conversion failure is swallowed, which leads to null.
            byte[] temp = decrypt(bytes, key, iv);
            if (temp != null) {
                return new String(temp, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    // 復号したバイト配列からオブジェクトを復元する
    public static Object decryptObject(final byte[] bytes, final Key key, final AlgorithmParameterSpec iv) throws CryptUtilException {
        // Decryption failures throw before deserialization starts. The result is a plain Object
        // that the caller casts to the type it expects.
        return SerializationUtil.deserialize(CryptUtil.decrypt(bytes, key, iv));
    }

    /**
     * A checked wrapper, so callers of this package-private class handle one exception type while
     * getCause keeps the original JCE exception.
     */
    static class CryptUtilException extends Exception {
        // ===========================================================
        // Constants
        // ===========================================================

        private static final long serialVersionUID = 1;

        // ===========================================================
        // Constructors
        // ===========================================================

        /**
         * CryptUtil内で発生した例外をラッピングするコンストラクタ。
         * 
         * @param exception ラッピング対象元例外
         */
        CryptUtilException(final Exception exception) {
            super(exception);
        }
    }
}
