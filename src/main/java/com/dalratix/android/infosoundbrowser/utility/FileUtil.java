/*
 * Static file helpers: creating temp files on external or internal storage, choosing a
 * non-clashing path by adding a timestamp, checking and deleting files, checking free external
 * space, and reading text assets. The free-space check shows an alert dialog when it fails. The
 * methods share no state. createUniqueFilePath relies on fileExists for its clash check, and
 * checkStorageAvailable uses DismissDialogListener for its dialog button.
 */
package com.dalratix.android.infosoundbrowser.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.dalratix.android.infosoundbrowser.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ファイル操作関連のユーティリティクラス.
 */
public final class FileUtil {

    /**
     * %ExternalStorage%/InfosoundにInfosoundのtempファイルを作成する
     * @return tempファイル
     */
    public static File createExternalTempFile() {

        File file = null;

        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/" + "Infosound";
        File dir = new File(dirPath);
        boolean exists = dir.exists();
        if (!exists) {
            // The directory is created on demand; if mkdirs fails, no file is made and null is
            // returned.
            exists = dir.mkdirs();
        }
        if (exists) {
            try {
                // A null suffix makes File.createTempFile use ".tmp"; an IOException leaves the
                // result null.
                file = File.createTempFile("Infosound", null, dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * アプリケーション固有ディレクトリにtempファイルを作成する
     * @return tempファイル
     */
    public static File createInternalTempFile(Context context, String fileName) {

        File file = null;
        File dir = context.getFilesDir();
        String header = fileName;
        if (header == null) {
            // A null name falls back to the "Infosound" prefix; File.createTempFile needs a prefix
            // of at least three characters and otherwise throws IllegalArgumentException, which is
            // not caught here.
            header = "Infosound";
        }
        try {
            file = File.createTempFile(header, null, dir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }


    /**
     * 同じファイル名が存在する場合リネームしたファイル名を返す.
     * @param favedir ルートフォルダパス
     * @param filename ファイル名
     * @return パス
     */
    public static String createUniqueFilePath(String favedir, String filename) {

        String rootdir = Environment.getExternalStorageDirectory().getPath() + "/" + favedir;
        //ルートディレクトリ作成
        String dirname = null;
        File dir = new File(rootdir);
        if (dir.exists()) {
            dirname = rootdir;
        } else {
            // If the directory neither exists nor can be created, dirname stays null and the
            // method returns null.
            if (dir.mkdirs()) {
                dirname = rootdir;
            }
        }

        String filepath = null;
        if (dirname != null) {
            filepath = dirname + "/" + filename;
            // ファイルの存在チェック
            if (fileExists(filepath)) {
                String sDataFilePath = dirname + "/";
                if (filename != null) {
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String syymmddhh = sdf.format(date);
                    String fileExtention = "";
                    int pos = filename.lastIndexOf(".");
                    // The check pos > 0 ignores a dot in the first position, so a name like
                    // ".nomedia" keeps no extension and gets the timestamp appended at its end.
                    if (pos > 0) {
                        fileExtention = filename.substring(pos);
                        filename = filename.substring(0, pos);
                    }
                    String filepath1 = filename + "_";
                    String filepath2 = fileExtention;
                    // For an existing "song.mp3" this yields "song_" plus the 14-digit
                    // yyyyMMddHHmmss time plus ".mp3".
                    filename = filepath1 + syymmddhh + filepath2;
                    LogUtil.debug("FileUtil", "filename :" + filename);

                }
                sDataFilePath += filename;
                filepath = sDataFilePath;
            }
        }

        return filepath;
    }

    /**
     * ファイルが存在するかチェックする.
     * ファイルの存在チェックにはJavaのAPIを使用している。
     * ファイルのOpen状態によってはこの判定が取れない場合があるので、使用時には気をつける。
     * @param filepath ファイルパス
     * @return true=存在する false=存在しない
     */
    public static boolean fileExists(String filepath) {

        boolean b = false;
        if (filepath != null) {
            File files = new File(filepath);
            if (files.exists()) {
                b = true;
            }
        }
        return b;
    }

    /**
     * 空き容量を取得しサイズをチェックする.
     * 容量不足またはSDカードが無い場合はエラーダイアログを表示する.
     *
     * @param context コンテキスト
     * @param reqsize 必要になるファイルバイトサイズ
     * @return OKなら true, NGなら false
     *
     */
    public static boolean checkStorageAvailable(Context context, int reqsize) {

        int messageId;
        String st = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(st)) {

            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs stat = new StatFs(path);
            // ブロック数
            long avail = stat.getAvailableBlocks();

            // ブロック×サイズ＝バイト数
            if (avail * stat.getBlockSize() > reqsize * 2) {

                return true;
            }
            messageId = R.string.message_out_of_memory_sd_error;
        } else {

            messageId = R.string.message_not_sd_error;
        }
        // Reached when the card is missing or too full; the dialog is shown with the given context
        // and false is returned at once, without waiting for the user.
        new AlertDialog.Builder(context).setTitle(R.string.title)
                .setMessage(messageId)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, new DismissDialogListener()).show();

        return false;
    }

    /**
     * Assetsに格納されたtxtファイルの中身を文字列で返す
     * @param context コンテキスト
     * @param fileName ファイル名
     * @return テキストデータ
     */
    public static String readAssetText(Context context, String fileName) {

        String data = "";
        try {
            // assetファイル読み込み
            InputStream is = context.getResources().getAssets().open(fileName);

            // 文字コード指定
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line;
            StringBuffer buf = new StringBuffer();
            while ((line = br.readLine()) != null) {
                // readLine strips line endings and none are added back, so all lines are joined
                // without separators.
                buf.append(line);
            }
            is.close();

            // Any exception, including a missing asset, leaves data as the empty string.
            data = buf.toString();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * ファイルを削除する.
     * 本メソッドでのチェックは省略しているため、メソッド発行前に存在確認を取ること。
     * @param filepath ファイルパス
     */
    public static void deleteFile(String filepath) {

        if (filepath != null) {
            File files = new File(filepath);
            // The boolean result of delete is ignored, so a failed delete or an absent file is not
            // reported.
            files.delete();
        }
    }
}
