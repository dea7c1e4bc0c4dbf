package com.dalratix.android.infosound.service.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Infosound Service の {@link android.content.Context#bindService(android.content.Intent, ServiceConnection, int)}
 * 用リスナー.
 */
public abstract class AbstractInfosoundServiceConnection implements ServiceConnection {

    /**
     * コンテキスト
     */
    private final Context context;

    /**
     * Infosound Service
     */
    private InfosoundService infosoundService;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    public AbstractInfosoundServiceConnection(final Context context) {
        this.context = context;
    }

    /**
     * {@link android.content.Context#bindService(android.content.Intent, ServiceConnection, int)} したときに発生するイベントであり、
     * サービス利用が可能な状態となったことを通知する.
     * @param name サービス名
     * @param service サービス
     */
    protected abstract void onInfosoundServiceServiceConnected(ComponentName name, InfosoundService service);

    /**
     * {@link android.content.Context#bindService(android.content.Intent, ServiceConnection, int)} したサービスへの接続が
     * 失われたことを通知する.
     * @param name サービス名
     */
    protected abstract void onInfosoundServiceServiceDisconnected(ComponentName name);

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {

        final IInfosoundService infosoundService = IInfosoundService.Stub.asInterface(service);
        this.infosoundService = new InfosoundService(this.context, infosoundService);

        this.onInfosoundServiceServiceConnected(name, this.infosoundService);
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        this.onInfosoundServiceServiceDisconnected(name);
        this.infosoundService = null;
    }
}
