/*
 * Provides helpers for files in the app's private files directory, addressed by bare file names
 * through Context: an existence check, deletion, whole-file reads as a String or as bytes, and a
 * move done as a copy followed by a delete. Errors are printed or logged and turned into a false
 * result, an empty string or an empty array rather than thrown.
 */
package com.dalratix.android.infosound.service.utility;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileUtil {

	/**
	 * ファイル移動
	 * @param fromFileName
	 * @param toFileName
	 */
	public static void moveFile(final Context context, final String fromFileName, final String toFileName) {

		// Skips null names and a move onto itself; opening the target for writing would truncate
		// the source before it was read. The source is deleted only when the copy reports success.
		if (fromFileName != null && toFileName != null && !fromFileName.equals(toFileName)) {

			if (FileUtil.copyFile(context, fromFileName, toFileName)) {
				FileUtil.deleteFile(context, fromFileName);
			}
		}
	}

	/**
	 * ファイルの存在確認
	 * @param context
	 * @param fileName
	 */
	public static boolean fileExists(final Context context, final String fileName) {
		boolean result = false;

		// A null context gives false; the name is resolved under getFilesDir.
		if (context != null) {
			final File file = context.getFilesDir();
			final File decodeFile = new File(file, fileName);
			result = decodeFile.exists();
		}
		return result;
	}

	/**
	 * ファイル削除
	 * @param context
	 * @param fileName
	 */
	public static void deleteFile(final Context context, final String fileName) {
		if (context != null && fileName != null) {
			context.deleteFile(fileName);
		}
	}

	/**
	 * 指定ファイル名のファイルを別の指定ファイル名でコピーして保存する
	 * @param context
	 * @param fromFileName
	 * @param toFileName
	 * @return 成否を返す
	 */
	private static boolean copyFile(final Context context, final String fromFileName, final String toFileName) {
		boolean result =false;
		if (fromFileName != null && toFileName != null) {
			// Empty names are rejected, so "" never copies. Any exception during the copy is
			// printed and leaves false.
			if (fromFileName.length() != 0 && toFileName.length() != 0) {
				try {
					final FileInputStream fin = context.openFileInput(fromFileName);
					final FileOutputStream fos = context.openFileOutput(toFileName, Context.MODE_PRIVATE);
					// Reads the whole file into one buffer sized by available(), relying on that
					// to report the full local file length.
					final byte[] data = new byte[fin.available()];
					fin.read(data);
					fos.write(data);
					fin.close();
					fos.close();
					result = true;
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 指定ファイル名のファイルの内容を文字列で取得する
	 * @param context
	 * @param fileName
	 * @return ファイルの内容。取得できない場合は空文字
	 */
	public static String readFileString(final Context context, final String fileName) {
		String ret = "";
		try {
			File file;
			file = context.getFileStreamPath(fileName);
			// A missing file returns "" without opening it. The bytes are decoded with the
			// platform default charset.
			if (file.exists()) {
				final FileInputStream fileInputStream = context.openFileInput(fileName);
				final byte[] by = new byte[fileInputStream.available()];
				fileInputStream.read(by);
				fileInputStream.close();

				ret = new String(by);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Log.e("FileUtil", "getFileString():Error");
			Log.e("FileUtil", e.toString(), e);
		}
		return ret;
	}

	/**
	 * 指定ファイル名のファイルの内容をバイト配列で取得する
	 * @param context
	 * @param fileName
	 * @return ファイルの内容。取得できない場合は空の配列
	 */
	public static byte[] readFileBytes(final Context context, final String fileName) {
		// Returns an empty array, never null, when the file is absent or reading fails.
		byte[] ret = new byte[]{};
		try {
			File file;
			file = context.getFileStreamPath(fileName);
			if (file.exists()) {
				final FileInputStream fileInputStream = context.openFileInput(fileName);
				final byte[] data = new byte[fileInputStream.available()];
				fileInputStream.read(data);
				fileInputStream.close();
				ret = data;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Log.e("FileUtil", "getFileByteArr():Error");
			Log.e("FileUtil", e.toString(), e);
		}
		return ret;
	}
}
