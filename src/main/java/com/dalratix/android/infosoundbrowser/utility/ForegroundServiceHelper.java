/*
 * Moves a Service into or out of the foreground with a status-bar notification. The constructor
 * looks up startForeground and stopForeground by reflection on the service's class. When both are
 * found, start and stop invoke them with the fixed notification ID 1; otherwise they fall back to
 * posting and cancelling that same ID through NotificationManager. After release clears the
 * methods and the manager, start and stop do nothing.
 */
package com.dalratix.android.infosoundbrowser.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * フォアグランドサービスのユーティリティークラス.
 * startForeground/stopForegroundはリフレクションで呼び出し、利用できない場合はNotificationManagerで代替する.
 */
public final class ForegroundServiceHelper {

    /**
     * コンストラクタ.
     * 
     * @param service Serviceインスタンス
     */
    public ForegroundServiceHelper(Service service) {

        super();

        mService = service;
        mNotificationManager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Both lookups share one catch, so if either method is missing both fields end up null
            // and the NotificationManager path is used for start and stop alike.
            mStartForegroundMethod = mService.getClass().getMethod("startForeground",
                mStartForegroundParamTypes);
            mStopForegroundMethod = mService.getClass().getMethod("stopForeground",
                mStopForegroundParamTypes);
        } catch (NoSuchMethodException ignore) {

            // サポート対象ではなければ使用しない
            mStartForegroundMethod = null;
            mStopForegroundMethod = null;
        }
    }

    /**
     * 明示的な解除.
     */
    public void release() {

        mNotificationManager = null;
        mStartForegroundMethod = null;
        mStopForegroundMethod = null;
    }

    /**
     * フォアグランド開始.
     * 
     * @param notification Notificationインスタンス
     *            <br/>
     *            前面ステータスバーにフォアグランドサービス情報を表示するためのNotificationの発行を行う.
     */
    public void startForeground(Notification notification) {

        // サービスが利用可能なら利用する
        if (mStartForegroundMethod != null) {

            // The argument arrays are allocated once with the instance and refilled on each call
            // rather than created anew.
            mStartForegroundArgs[0] = NOTIFICATION_ID;
            mStartForegroundArgs[1] = notification;
            try {
                mStartForegroundMethod.invoke(mService, mStartForegroundArgs);
            } catch (InvocationTargetException ignore) {
                LogUtil.warn("ServiceUtil", "Unable to invoke startForeground");
            } catch (IllegalAccessException ignore) {
                LogUtil.warn("ServiceUtil", "Unable to invoke startForeground");
            }
            // Returns after the reflective attempt even if it failed, so a failed invoke does not
            // fall through to the NotificationManager path.
            return;
        }

        // 後方互換処理
        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * フォアグランド解除.
     */
    public void stopForeground() {

        // サービスが利用可能なら利用する
        if (mStopForegroundMethod != null) {

            // True asks stopForeground to also remove the notification, matching the cancel done
            // on the fallback path.
            mStopForegroundArgs[0] = Boolean.TRUE;
            try {
                mStopForegroundMethod.invoke(mService, mStopForegroundArgs);
            } catch (InvocationTargetException ignore) {
                LogUtil.warn("ServiceUtil", "Unable to invoke stopForeground");
            } catch (IllegalAccessException ignore) {
                LogUtil.warn("ServiceUtil", "Unable to invoke stopForeground");
            }
            return;
        }
        // 後方互換処理
        if (mNotificationManager != null) {
            // The shared constant ID lets this cancel exactly the notification that
            // startForeground posted.
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /** フォアグランド開始用メソッド */
    private Method mStartForegroundMethod;
    /** フォアグランドストップ用メソッド */
    private Method mStopForegroundMethod;
    /** フォアグランド開始用パラメータ */
    private Object[] mStartForegroundArgs = new Object[2];
    /** フォアグランドストップ用パラメータ */
    private Object[] mStopForegroundArgs = new Object[1];
    /** サービス */
    private Service mService;
    /** Notificationマネージャーのインスタンスを保持する */
    private NotificationManager mNotificationManager;
    /** フォアグランド開始用パラメータ型 */
    private static final Class[] mStartForegroundParamTypes = new Class[] {
        int.class, Notification.class
    };
    /** フォアグランドストップ用パラメータ型 */
    private static final Class[] mStopForegroundParamTypes = new Class[] {
        boolean.class
    };
    /** Notification ID. */
    private static final int NOTIFICATION_ID = 1;
}
