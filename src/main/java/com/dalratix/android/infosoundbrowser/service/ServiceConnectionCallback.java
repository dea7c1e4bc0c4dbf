/*
 * Handles binding events from the Infosound service for InfosoundBrowserService by writing
 * straight into that service's fields. On connect it stores the service interface, marks the
 * service ready, registers the service's callback, then starts activation on a new thread through
 * ServiceStartRunner. On disconnect it resets the ready flag, pending requests, content lists,
 * cache and activated history. It then reports status changes to clients and rebinds when a client
 * callback is still registered.
 */
package com.dalratix.android.infosoundbrowser.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;

import com.dalratix.android.infosound.service.api.AbstractInfosoundServiceConnection;
import com.dalratix.android.infosound.service.api.InfosoundService;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.util.ArrayList;

/**
 * InfosoundServiceとのサービスコネクション管理クラス.
 * InfosoundServiceとのクライアントサービス接続を管理する.
 */
final class ServiceConnectionCallback extends AbstractInfosoundServiceConnection {

    /** 対象となるサービス */
    final InfosoundBrowserService service;

    /**
     * コンストラクター.
     * 
     * @param service 対象となるサービス
     * @param context コンテキスト
     */
    ServiceConnectionCallback(InfosoundBrowserService service, Context context) {
        super(context);

        this.service = service;
    }

    /**
     * サービス接続が完了した.
     * 
     * @param name コンポーネント名
     * @param infosoundService インターフェース
     */
    @Override
    protected final void onInfosoundServiceServiceConnected(ComponentName name, InfosoundService infosoundService) {

        LogUtil.debug("InfosoundBrowserService", "Service connected:name=" + name);

        // サービス接続完了
        service.infosoundService = infosoundService;
        // The interface and the ready flag are set before the try block, so they stay set even if
        // a RemoteException skips callback registration and activation.
        service.ready = true;

        try {
            // InfosoundServiceインターフェース：コールバック2の設定
            service.setCallback(service.infosoundCallback);

            LogUtil.debug("InfosoundBrowserService", "isActivated:" + service.infosoundService.isActivated());

            // InfosoundBrowserServiceを起動させるスレッドを起動
            ServiceStartRunner startRunner = new ServiceStartRunner(service);
            Thread startThread = new Thread(startRunner);
            // Activation runs on its own thread rather than on the thread delivering this
            // connection callback; a RemoteException from setCallback or isActivated means it is
            // never started.
            startThread.start();
        } catch (RemoteException ignore) {

        }
    }

    /**
     * サービス切断が行われた.
     * 
     * @param name コンポーネント名
     */
    @Override
    protected final void onInfosoundServiceServiceDisconnected(ComponentName name) {

        LogUtil.debug("InfosoundBrowserService", "Service disconnected:name=" + name);

        // サービス切断
        /** サービスの準備完了状態 */
        service.ready = false;
        /** 未実行のリクエストリスト */
        service.pendingRequests = new ArrayList();
        /** last level browser contents list. */
        service.contentList = new ArrayList();
        /** 階層ブラウザキャッシュ */
        service.cachedList = null;
        /** ブラウジング情報履歴 */
        InfosoundBrowserService.clearActivated(service);

        // クライアントへ通知
        InfosoundBrowserService.changeStatus(service, 4);

        // beginBroadcast and finishBroadcast are paired at once only to read how many clients are
        // registered; that count decides whether to rebind, so a client that is still attached
        // gets a fresh connection.
        if (service.callbacks != null) {

            // 接続されているクライアントがある場合
            int count = service.callbacks.beginBroadcast();
            service.callbacks.finishBroadcast();

            // クライアントへ通知
            InfosoundBrowserService.changeStatus(service, 1);

            if (count > 0) {

                service.bindInfosoundService();
            }
        }
    }

}
