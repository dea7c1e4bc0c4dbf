/*
 * Runnable posted to the task manager's handler after a cache import; it passes one
 * ContentInfoResult to notifyContentInfoResult on the handler's thread.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;

final class ContentInfoDispatcher implements Runnable {

    final ActivationTask2 task;

    private final ContentInfoResult result;

    ContentInfoDispatcher(final ActivationTask2 task, final ContentInfoResult result) {
        super();
        this.task = task;
        this.result = result;
    }

    // スレッド実行処理
    @Override
    public final void run() {
        task.taskManager.notifyContentInfoResult(result);
    }
}
