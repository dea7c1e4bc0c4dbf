/*
 * Declares the callbacks a service client implements to receive results. They cover activation and
 * completion outcomes, failures and errors given as codes or an ErrorParcel, and delivery of data,
 * encrypted data, IDs, keys, lists, server lists and content info. They also cover progress values
 * and status, notice, message, detail and warning notifications.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;

import java.security.Key;
import java.util.List;

public interface ServiceCallback {
    void onActivated(int result, int status, int code, String message);

    void onCompleted(int code);

    void onContentInfoReceived(String name, List list, ContentInfoResult contentInfoResult);

    void onDataReceived(int type, int code, List list, byte[] data);

    void onDetail(int code, String message);

    void onEncryptedDataReceived(byte[] data, List list, byte[] key);

    void onError(ErrorParcel errorParcel);

    void onFailed(int code);

    void onIdsReceived(int[] ids, List list);

    void onKeyReceived(Key key, String name);

    void onListReceived(int code, List list, byte[] data);

    void onMessage(int code, String message);

    void onNotice(int code, String message);

    void onProgress(int progress);

    void onServerListReceived(String name, List list, int code, int status, String message);

    void onStatusChanged(boolean enabled, String name);

    void onWarning(int code, String message);

    void onWarningError(ErrorParcel errorParcel);
}
