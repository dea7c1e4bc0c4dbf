/*
 * Receives a broadcast that carries a content id and an encrypted, serialized object. It decrypts
 * that object with the key that KeyStorage loads for this context, using CryptUtil, and passes the
 * result to the subclass through onSendContentInfo. Decryption errors are only printed. So
 * subclasses get a null contentInfo in two cases: when no key is stored and when decryption fails.
 */
package com.dalratix.android.infosound.service.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;

import java.security.Key;

/**
 * Infosound Serviceの連携として {@link BroadcastReceiver} を定義する抽象クラス。
 * 受信したコンテンツインフォメーションを復号し、 {@link #onSendContentInfo(Context, int, ContentInfoResult)} に引き渡す.
 */
public abstract class AbstractInfosoundServiceReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();
        // Any other action is ignored, and onSendContentInfo is not called for it.
        if ("com.dalratix.android.infosoundservice.intent.action.SEND_CONTENTINFO".equals(action)) {

            // A broadcast without this extra yields id 0.
            final int id = intent.getIntExtra("com.dalratix.android.infosoundservice.intent.extra.CONTENT_ID", 0);

            // Intentで受け取った暗号化済みコンテンツインフォメーションをここで復号する。
            ContentInfoResult contentInfo = null;
            byte[] encryptContentInfo = (byte[])intent.getByteArrayExtra("com.dalratix.android.infosoundservice.intent.extra.CONTENT_INFO_RESULT");
            Key key = KeyStorage.loadKey(context);
            // Without a stored key, contentInfo stays null and no decryption is tried.
            if (key != null) {
                try {
                    // The IV is built from a fixed 15-character string, which toIvParameterSpec
                    // pads with one zero byte to 16 bytes. The sender must have encrypted with
                    // this same IV and key for the padding check to pass.
                    contentInfo = (ContentInfoResult)CryptUtil.decryptObject(encryptContentInfo, key, CryptUtil.toIvParameterSpec("012345678901234"));
                } catch (CryptUtil.CryptUtilException e) {
                    e.printStackTrace();
                }
            }
            
            
            // Runs even when decryption failed or no key was found.
            this.onSendContentInfo(context, id, contentInfo);
        }

    }

    /**
     * コンテンツインフォメーションを受け取ったあとの処理を ContentInfoResultオブジェクト を通じてハンドリングする.
     * @param context コンテキスト
     * @param id コンテンツID
     * @param contentInfo 復号したコンテンツインフォメーション（復号できなかった場合は null）
     */
    public abstract void onSendContentInfo(Context context, int id, ContentInfoResult contentInfo);

}
