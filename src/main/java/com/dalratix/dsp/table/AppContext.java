package com.dalratix.dsp.table;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key material of the app's own device-id cache files. It holds no activation key: the keys here
 * are computed on the device (the SHA-256 digest of Build.FINGERPRINT) and guard only those files.
 */
public final class AppContext {
	private static final AppContext instance = new AppContext();

	private AppContext() {
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static byte[] getCryptKey() {
		try {
			return MessageDigest.getInstance("SHA-256").digest(Build.FINGERPRINT.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] getKeySeed() {
		return getCryptKey();
	}
}
