package com.dalratix.android.infosoundbrowser.control;

/**
 * 外部ストレージタスクの通知を受けるインタフェース。
 */
public interface ExternalStorageCallback {
	/**
	 * 各モードの処理が終了した時に呼ばれる。
	 * @param path
	 * @param mode
	 */
	void onModeFinished(String path, final ExternalStorageTask.MODE mode);
	

	/**
	 * タスクの終了時に呼ばれる。
	 */
	void onFinished();

}
