/*
 * Runnable wrapper that calls activate on the given InfosoundBrowserService, so that call can run
 * on a separate thread, as happens once the service connection completes.
 */
package com.dalratix.android.infosoundbrowser.service;

/**
 * サービスの開始処理を実行するRunnableクラス.
 * コンストラクターの引数に{@link InfosoundBrowserService}を指定して、インスタンス化して使用する.
 */
public final class ServiceStartRunner implements Runnable {

    /** 対象となるサービス */
    final InfosoundBrowserService service;

    /**
     * コンストラクター.
     * 引数に{@link InfosoundBrowserService}を指定する.
     * 
     * @param service 対象となるサービス
     */
    public ServiceStartRunner(InfosoundBrowserService service) {

        this.service = service;
    }

    /**
     * サービスを開始させる.
     */
    @Override
    public final void run() {

        service.activate();
    }

}
