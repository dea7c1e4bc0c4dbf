/*
 * Supplies a device id string and keeps it in a static field after the first lookup. The id comes
 * from the telephony id if there is one, else from an encrypted private file, else from a 15-digit
 * value built from the current time, which is then encrypted and saved. Saving and reading use a
 * key from AppContext.getCryptKey and the same fixed IV. A file that can't be read or decrypted is
 * deleted, so the next lookup without a telephony id generates a new one.
 */
package com.dalratix.android.infosound.service.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.dalratix.android.infosound.service.utility.CryptUtil.CryptUtilException;
import com.dalratix.dsp.table.AppContext;

public class DeviceIdUtil {	
	/**
	 * Stored in the app's private files area under the class's fully qualified name plus ".dat".
	 */
	private static final String deviceIdFileName = DeviceIdUtil.class.getName() + ".dat";
	private static String cachedDeviceId = null;

	/**
	 * 端末IDを取得する。
	 * 取得できない場合は保存済みの端末IDを読み込み、それもない場合はシステム時間から端末IDを生成して保存する。
	 * @param context
	 * @return 端末ID
	 */

	public static String getDeviceId2(final Context context) {
		// The cache is written only at the end, and a null result is stored as null, so a failed
		// lookup is retried on the next call.
		if (DeviceIdUtil.cachedDeviceId != null) {
			return DeviceIdUtil.cachedDeviceId;
		}

		final TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String _deviceId = telephonyManager.getDeviceId();
		if (_deviceId == null) {
			_deviceId = DeviceIdUtil.readDeviceId(context);
		}

		if (_deviceId == null) {
			// Takes the decimal digits of the time from the lowest upward and pads them to 15 with
			// '0'. For example, 12345 becomes "543210000000000"; a value with more than 15 digits
			// would keep only its lowest 15.
			final long sysTime1 = System.currentTimeMillis();
			final String sysTime2 = String.valueOf(sysTime1);
			final int digits = 15;
			final char pad = '0';
			final int tailIdx = sysTime2.length();
			final StringBuffer buf = new StringBuffer();
			for (int i = 0; i < digits; i++) {
				char c = pad;
				if (tailIdx > i) {
					c = sysTime2.charAt(tailIdx - 1 - i);
				}
				buf.append(c);
			}
			_deviceId = buf.substring(0);

			if (_deviceId != null) {
				try {
					DeviceIdUtil.saveDeviceId(context, _deviceId);
				} catch (final IOException e) {
					e.printStackTrace();
					// Only an IOException clears the id; a false return from saveDeviceId keeps
					// the generated id even though nothing was stored.
					_deviceId = null;
				}
			}
		}

		DeviceIdUtil.cachedDeviceId = _deviceId;

		return _deviceId;
	}

	/**
	 * 端末IDを保存する
	 * @param context
	 * @param deviceId 端末ID
	 * @return 保存に成功した場合は、true、失敗した場合はfalse
	 * @throws IOException 入出力例外が発生した場合
	 */

	private static boolean saveDeviceId(final Context context, final String deviceId)
	throws IOException {
		boolean isOk = false;
		FileOutputStream out = null;
		if (deviceId != null) {
			try {
				out = context.openFileOutput(DeviceIdUtil.deviceIdFileName,
						Context.MODE_PRIVATE);
				// The key and IV must match those in readDeviceId, or the saved file can't be read
				// back.
				final byte[] eid = CryptUtil.encryptString(deviceId,
						CryptUtil.makeAesKeySpec(AppContext.getCryptKey()),
						CryptUtil.toIv("012345678901234"));
				out.write(eid);
				out.flush();
				isOk = true;
			} catch (final FileNotFoundException e) {
			} catch (final CryptUtilException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
		return isOk;
	}

	/**
	 * 端末IDを読み込む
	 * @param context
	 * @return 読み込みに成功した場合は、端末IDを、失敗した場合はnullを返す
	 */

	private static String readDeviceId(final Context context) {
		String deviceId = null;
		FileInputStream in = null;
		ByteArrayOutputStream bos = null;
		try {
			in = context.openFileInput(DeviceIdUtil.deviceIdFileName);
			bos = new ByteArrayOutputStream();
			final byte[] buffer = new byte[10];
			int length;
			// Reads in 10-byte chunks until read returns -1 at end of stream.
			while ((length = in.read(buffer)) >= 0) {
				bos.write(buffer, 0, length);
			}
			final byte[] eid = bos.toByteArray();
			deviceId = CryptUtil.decryptString(eid, CryptUtil.toAesKey(AppContext.getCryptKey()), CryptUtil.toIv("012345678901234"));
		} catch (final FileNotFoundException e) {
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final CryptUtilException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Any failure, including a missing file, leaves null here and removes the file.
		if (deviceId == null) {
			final File file = context.getFileStreamPath(DeviceIdUtil.deviceIdFileName);
			if (file != null) {
				file.delete();
			}
		}
		return deviceId;
	}
}
