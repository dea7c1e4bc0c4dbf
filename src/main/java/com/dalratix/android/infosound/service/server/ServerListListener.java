package com.dalratix.android.infosound.service.server;

/**
 * サーバーリスト通信リスナー
 *
 */
public interface ServerListListener
{
    /**
     * リスナー: 通信成功
     */
    public abstract void onSuccess(ServerListManeger.ServerListSuccessCode _success_code);

    /**
     * リスナー: 通信失敗
     */
    public abstract void onFailure();
}
