/*
 * Orders browsing history entries newest first by comparing their timestamps, for sorting lists of
 * HistoryInfo objects.
 */
package com.dalratix.android.infosoundbrowser.service;

import com.dalratix.android.infosoundbrowser.HistoryInfo;

import java.util.Comparator;

/**
 * ブラウジング情報履歴のソート用Comparatorクラス.
 */
public final class ItemOrderComparator implements Comparator {

    /** サービス */
    final InfosoundBrowserService service;

    /**
     * コンストラクタ.
     * 引数にInfosoundBrowserServiceインスタンスを指定する.
     *
     * @param service InfosoundBrowserService
     */
    public ItemOrderComparator(InfosoundBrowserService service) {

        this.service = service;
    }

    /**
     * ブラウジング情報履歴のソートの比較処理を行う.
     *
     * @param o1 HistoryInfoインスタンス
     * @param o2 HistoryInfoインスタンス
     * @return ソートの並び順を表す数値。負の数、0、正の数のいずれか
     */
    @Override
    public final int compare(Object o1, Object o2) {

        int status = 0;

        // This is a raw Comparator, so each argument is cast here; any object other than a
        // HistoryInfo throws ClassCastException.
        HistoryInfo history1 = (HistoryInfo) o1;
        HistoryInfo history2 = (HistoryInfo) o2;

        // タイムスタンプが新しい順に並び替え
        if (history1.timestamp > history2.timestamp) {

            // A larger timestamp sorts earlier: with timestamps 200 and 100, compare returns -1
            // and the 200 entry comes first, while equal timestamps return 0 and keep their
            // relative order under a stable sort.
            status = -1;
        } else if (history1.timestamp < history2.timestamp) {

            status = 1;
        } else {

            status = 0;
        }

        return status;
    }

}
