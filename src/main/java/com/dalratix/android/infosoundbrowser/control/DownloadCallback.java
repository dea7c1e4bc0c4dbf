package com.dalratix.android.infosoundbrowser.control;

public interface DownloadCallback {

	/**
	 * プログレスバーの進捗状況が更新された時に呼ばれる。
	 * @param value
	 */
	void onProgress(int value);
	
	/**
	 * ダウンロードのタスクがキャンセルされた時に呼ばれる。
	 * @param result 保存先ファイルの絶対パス文字列。
	 */
	void onDownloadCancelled(String result);
	
	/**
	 * ダウンロードが完了した時に呼ばれる。
	 * @param result ダウンロードされたファイルの絶対パス文字列。
	 */
	void onDownloadComplete(String result);
}
