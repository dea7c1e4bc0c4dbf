package com.dalratix.android.infosoundbrowser.control;

/**
 * タスクの実行（呼び出し）が可能である事を示すインタフェース
 */
public interface StorageTaskStarter {
	/**
	 * タスクを開始する。
	 * @param params
	 */
	void start(String ...params);
}
