/*
 * Display helpers: scaling album art to a thumbnail sized in density-independent units, and
 * formatting millisecond times for the screen.
 */
package com.dalratix.android.infosoundbrowser.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * デバイス依存性が高い、メディアに関する特殊なユーティリティクラス.
 */
public final class MediaUtil {

    /**
     * サムネイル画像を作成する.
     *
     * @param context アプリケーションコンテキスト
     * @param ab アルバムbitmap
     * @return サムネイル画像のbitmap
     */
    public static Bitmap createThumbnail(Context context, Bitmap ab) {

        // サムネイルのサイズを決める
        Resources resource = context.getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();

        float dpRatio = dm.density;

        // Converts 60 dp to pixels: density 1.5 gives 60 × 1.5 + 0.5 = 90.5, which the int cast
        // truncates to 90.
        int size = (int) (60 * dpRatio + 0.5f);

        int w = ab.getWidth();
        int h = ab.getHeight();

        float ratio;
        if (w < h) {
            ratio = (float) h / size;
        } else {
            // Dividing both sides by the longer side's ratio keeps the aspect ratio: a 180x120
            // image with size 90 gets ratio 2.0 and becomes 90x60, and images smaller than size
            // are enlarged.
            ratio = (float) w / size;
        }

        // アルバムアートは正方形とは限らないため、縦横比を保って長辺をサムネイルのサイズに合わせる
        int bmW = (int) (w / ratio);
        int bmH = (int) (h / ratio);

        // Bitmap作成
        Bitmap bm = Bitmap.createScaledBitmap(ab, bmW, bmH, true);
        return bm;
    }

    /**
     * 日時をフォーマットする.
     *
     * @param dateTimeMilliSec 時間(ミリ秒)
     * @return 画面用の日時情報表示文字列
     */
    public static String formatDateTime(long dateTimeMilliSec) {

        // [日時書式]
        final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

        String format = DATE_TIME_FORMAT;
        // A new SimpleDateFormat is made on each call, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        /** 履歴日時 */
        Date date = new Date(dateTimeMilliSec);
        String ret = dateFormat.format(date);
        return ret;
    }

}
