/*
 * Encrypts and decrypts strings, byte arrays and serialized objects with AES/CBC/PKCS5Padding.
 * Keys are built either by copying material into a 16-byte array with zero padding
 * (makeAesKeySpec) or by seeding a SHA1PRNG that feeds a KeyGenerator (deriveKey). The device
 * variants key from DeviceIdUtil.getDeviceId2 and use the IV from toIv("012345678901234"), so data
 * they encrypt only decrypts while the same device id is returned. Cipher failures are wrapped as
 * CryptUtilException by the private byte methods, and most public wrappers print them and return
 * null.
 */
package com.dalratix.android.infosound.service.utility;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptUtil {
	/**
	 * Decodes the plaintext as UTF-8. Returns null when buf is null, and also when the charset is
	 * reported unsupported, since that exception is printed and swallowed; cipher failures still
	 * propagate.
	 */
	public static String decryptString(final byte[] buf,
			final Key key, final AlgorithmParameterSpec iv)
			throws CryptUtilException {
		String decryptedString = null;
		try {
			decryptedString = decryptString(buf, key, iv, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decryptedString;
	}

	private static String decryptString(final byte[] buf,
			final Key key, final AlgorithmParameterSpec iv, final String encode)
			throws CryptUtilException, UnsupportedEncodingException {
		String decryptedString = null;
		byte[] decryptedBuf = null;
		decryptedBuf = decryptBytes(buf, key, iv);
		if (decryptedBuf != null) {
			// Only a null result from decryptBytes skips decoding; encode is a charset name handed
			// to the String constructor.
			decryptedString = new String(decryptedBuf, encode);
		}
		return decryptedString;
	}

	/**
	 * The iv bytes go into IvParameterSpec as given, while the key material is cut or zero-padded
	 * to 16 bytes. Cipher failures, including an IV whose length is not 16, are printed and give
	 * null, but an unsupported encode name propagates.
	 */
	public static String decryptWithKeyBytes(byte[] buf, byte[] keymaterial
			, byte[] iv, String encode) throws UnsupportedEncodingException {
		String encryptedString = null;
		IvParameterSpec ivParam = new IvParameterSpec(iv);
		Key key = toAesKey(keymaterial);
		try {
			encryptedString = decryptString(buf, key, ivParam, encode);
		} catch (CryptUtilException e) {
			e.printStackTrace();
		}
		return encryptedString;
	}

	/**
	 * Seeds a SHA1PRNG with the UTF-8 bytes of keyMaterial before any output is drawn, then lets a
	 * KeyGenerator for the given algorithm name draw a 128-bit key from it. Returns null when the
	 * PRNG or the algorithm is unavailable.
	 */
	private static Key deriveKey(final String aesOrDes, final String keyMaterial) {
		SecretKey key = null;
		try {
			SecureRandom secureRandom = SecureRandom
					.getInstance("SHA1PRNG");
			secureRandom.setSeed(keyMaterial.getBytes("UTF-8"));

			KeyGenerator keyGen = KeyGenerator.getInstance(aesOrDes);
			int bits128 = 128;
			keyGen.init(bits128, secureRandom);

			key = keyGen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return key;
	}

	public static Key toAesKey(byte[] keymaterial){
		Key key = null;
		key = makeAesKeySpec(keymaterial);
		return key;
	}

	/**
	 * Copies at most the first 16 UTF-8 bytes of ivMaterial and zero-fills the rest. For example,
	 * the 15-character "012345678901234" gives its 15 bytes plus one 0 byte, and longer material
	 * is cut at 16.
	 */
	public static IvParameterSpec toIv(final String ivMaterial) {
		byte[] ivBytes = new byte[16];
		try {
			final byte[] bytes = ivMaterial.getBytes("UTF-8");
			for (int i = 0; i < ivBytes.length; ++i) {
				if (i < bytes.length) {
					ivBytes[i] = bytes[i];
				} else {
					ivBytes[i] = 0;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new IvParameterSpec(ivBytes);
	}
	/**
	 * Keys from the device id string through keyFromString, using the same IV as
	 * decryptDeviceString. Returns null when plain is null or the cipher fails.
	 */
	public static byte[] encryptDeviceString(final Context context, final String plain) {
		byte[] encriptBytes = null;
		try {
			encriptBytes = encryptString(plain, keyFromString(DeviceIdUtil.getDeviceId2(context)), toIv("012345678901234"));
		} catch (CryptUtilException e1) {
			e1.printStackTrace();
		}
		return encriptBytes;
	}
	public static byte[] encryptDeviceBytes(final Context context, final byte[] plain) {
		byte[] encriptBytes = null;
		try {
			encriptBytes = encryptBytes(plain, keyFromString(DeviceIdUtil.getDeviceId2(context)), toIv("012345678901234"));
		} catch (CryptUtilException e) {
			e.printStackTrace();
		}
		return encriptBytes;
	}
	public static byte[] encryptObject(final Object obj, 
			final Key key, 
			final AlgorithmParameterSpec iv) throws CryptUtilException {
		byte[] buf = SerializationUtil.serialize(obj);
		return encryptBytes(buf, key, iv);
	}

	/**
	 * A null plain returns null without touching the cipher. The text is encrypted as UTF-8, which
	 * is what decryptString decodes with.
	 */
	public static byte[] encryptString(final String plain, 
			final Key key,
			final AlgorithmParameterSpec iv) 
					throws CryptUtilException {
		byte[] buf = null;
		try {
			if(plain != null){
				buf = plain.getBytes("UTF-8");
				buf = encryptBytes(buf, key, iv);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buf;
	}

	/**
	 * Seeds deriveKey with prefix followed by the device id, so different prefixes give different
	 * seed material on the same device.
	 */
	public static Key deriveDeviceKey(final Context context, final String prefix) {
		String keyMaterial = DeviceIdUtil.getDeviceId2(context);
		return deriveKey("AES", prefix + keyMaterial);
	}
	/**
	 * Uses the UTF-8 bytes of the string as raw key material, truncated or zero-padded to 16
	 * bytes.
	 */
	private static Key keyFromString(String str){
		byte[] bytes = null;
		try {
			bytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return makeAesKeySpec(bytes);
	}
	/**
	 * Always yields a 16-byte AES-128 key: shorter material is padded with zeros and longer
	 * material is truncated. For example, a 15-digit id gives its 15 bytes plus one 0.
	 */
	public static Key makeAesKeySpec(final byte[] aesKey) {
		final int keySize = 16;
		byte[] key = new byte[keySize];
		for (int i = 0; i < key.length; ++i) {
			if (i < aesKey.length) {
				key[i] = aesKey[i];
			} else {
				key[i] = 0;
			}
		}
		return new SecretKeySpec(key, "AES");
	}

	private static byte[] encryptBytes(final byte[] plain, 
			final Key key,
			final AlgorithmParameterSpec iv) throws CryptUtilException {
		byte[] encryptedBytes = null;
		// Null input yields null rather than an exception. A fresh Cipher is created per call, so
		// no cipher state is shared between calls.
		if (plain == null) {
		} else {
			try {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key, iv);
				encryptedBytes = cipher.doFinal(plain);
			} catch (NoSuchAlgorithmException e) {
				throw new CryptUtilException(e);
			} catch (NoSuchPaddingException e) {
				throw new CryptUtilException(e);
			} catch (InvalidKeyException e) {
				throw new CryptUtilException(e);
			} catch (InvalidAlgorithmParameterException e) {
				throw new CryptUtilException(e);
			} catch (IllegalBlockSizeException e) {
				throw new CryptUtilException(e);
			} catch (BadPaddingException e) {
				throw new CryptUtilException(e);
			}
		}
		return encryptedBytes;
	}

	/**
	 * Counterpart of encryptDeviceString with the same key derivation and IV; a different device
	 * id gives a different key, and the failure is printed and null returned.
	 */
	public static String decryptDeviceString(final Context context, final byte[] encripString) {
		String encryptedString = null;
		try {
			encryptedString = decryptString(encripString, keyFromString(DeviceIdUtil.getDeviceId2(context)), toIv("012345678901234"));
		} catch (CryptUtilException e1) {
			e1.printStackTrace();
		}
		return encryptedString;
	}

	public static byte[] decryptDeviceBytes(final Context context, final byte[] encriptBytes) {
		byte[] decriptBytes = null;
		try {
			decriptBytes = decryptBytes(encriptBytes, keyFromString(DeviceIdUtil.getDeviceId2(context)), toIv("012345678901234"));
		} catch (CryptUtilException e) {
			e.printStackTrace();
		}		
		return decriptBytes;
	}

	/**
	 * A wrong key or corrupted data usually surfaces as BadPaddingException, and ciphertext that
	 * is not a multiple of 16 bytes as IllegalBlockSizeException; both are wrapped like every
	 * other checked cipher failure.
	 */
	private static byte[] decryptBytes(final byte[] plain, 
			final Key key,
			final AlgorithmParameterSpec iv) throws CryptUtilException {
		byte[] decryptedBytes = null;
		if (plain == null) {
		} else {
			try {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, key, iv);
				decryptedBytes = cipher.doFinal(plain);
			} catch (NoSuchAlgorithmException e) {
				throw new CryptUtilException(e);
			} catch (NoSuchPaddingException e) {
				throw new CryptUtilException(e);
			} catch (InvalidKeyException e) {
				throw new CryptUtilException(e);
			} catch (InvalidAlgorithmParameterException e) {
				throw new CryptUtilException(e);
			} catch (IllegalBlockSizeException e) {
				throw new CryptUtilException(e);
			} catch (BadPaddingException e) {
				throw new CryptUtilException(e);
			}
		}
		return decryptedBytes;
	}

	/**
	 * Checked wrapper whose cause is the original cipher exception; the constructor is
	 * package-private, so only this package creates it.
	 */
	public static class CryptUtilException extends Exception {
		/**
		 * Serialization version.
		 */
		private static final long serialVersionUID = 1L;

		CryptUtilException(final Exception ex) {
			super(ex);
		}
	}
}
