/*
 * Receives engine callbacks, logs them, and turns the ones it acts on into messages on
 * service.handler, so that ServiceHandler applies them in order on that handler's thread. Each
 * event maps to a fixed code: content added 1, deleted 2, updated 3, decode error 4, detecting
 * error 5, recording error 6, resolve states 7 and 8, content info 9, service states 10 and 11,
 * and server list results 14 to 16. Callbacks with empty bodies are ignored, as are states and
 * result codes that have no branch.
 */
package com.dalratix.android.infosoundbrowser.service;

import com.dalratix.android.infosound.service.api.InfosoundService;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class ServiceCallback implements InfosoundService.Callback {

    final InfosoundBrowserService service;

    ServiceCallback(final InfosoundBrowserService s) {
        this.service = s;
    }

    @Override
    public final void onActivated(int resultCode) {
        // do nothing
    }

    @Override
    public final void onContentAdded(int id, byte[] payload) {
        LogUtil.debug("InfosoundBrowserService", "Service Callback : onContentAdded():id=" + id);
        // The id travels in arg1. arg2 is unused and the payload is dropped.
        this.service.handler.obtainMessage(1, id, 0).sendToTarget();
    }

    @Override
    public final void onContentAddedWithPayLoad(byte[] arg0, byte[] arg1) {
        // do nothing
    }

    @Override
    public final void onContentDeleted(int[] ids) {
        LogUtil.debug("InfosoundBrowserService", "Service Callback : onContentDeleted()");
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                LogUtil.debug("InfosoundBrowserService", "id=" + ids[i]);
            }
        }
        // The id array is posted in obj even when it is null. ServiceHandler code 2 hands it to
        // removeContents as it is.
        this.service.handler.obtainMessage(2, ids).sendToTarget();
    }

    @Override
    public final void onContentUpdated(int id, int novelty, byte[] arg2) {
        LogUtil.debug("InfosoundBrowserService", "Service Callback : onContentUpdated():id=" + id + " novelty=" + novelty);
        // arg1 carries the id and arg2 the novelty value.
        this.service.handler.obtainMessage(3, id, novelty).sendToTarget();
    }

    @Override
    public final void onDecodeError(int error) {
        LogUtil.debug("InfosoundBrowserService", "Service Callback : onDecodeError():errorcode=" + error);
        this.service.handler.obtainMessage(4, error, 0).sendToTarget();
    }

    @Override
    public final void onDetectingError(ErrorParcel error) {
        LogUtil.debug("InfosoundBrowserService", "Service Callback : onDetectingError():error=" + error);
        // The error parcel goes in obj.
        this.service.handler.obtainMessage(5, error).sendToTarget();
    }

    @Override
    public final void onImportedCache(int arg0, int arg1, int arg2) {
        // do nothing
    }

    @Override
    public final void onRecordingError(ErrorParcel error) {
        LogUtil.debug("InfosoundBrowserService", "Service Callback : onRecordingError():error=" + error);
        this.service.handler.obtainMessage(6, error).sendToTarget();
    }

    @Override
    public final void onRegisteredApplication(boolean arg0) {
        // do nothing
    }

    @Override
    public final void onResolveStateChanged(int state, int reason, ErrorParcel error) {
        LogUtil.debug("InfosoundBrowserService", "Service Callback : onResolveStateChanged():resolveState=" + state + ", cause :"
                + reason + ", error : " + error);
        // Only states 1 and 0 post messages. State 1 becomes code 7 with no data, and state 0
        // becomes code 8 with the reason in arg1 and the error in obj. ServiceHandler treats
        // reason 2 as a server failure, and any other state is only logged.
        if (state == 1) {
            this.service.handler.obtainMessage(7, 0, 0).sendToTarget();
        } else if (state == 0) {
            this.service.handler.obtainMessage(8, reason, 0, error).sendToTarget();
        }
    }

    @Override
    public final void onSendContentInfo(int id, ContentInfoResult info) {
        LogUtil.debug("InfosoundBrowserService", "Service Callback : onSendContentInfo():id=" + id);

        // This block only logs. A null info is still posted with code 9 below, and ServiceHandler
        // checks it for null.
        if (info != null) {
            LogUtil.debug("InfosoundBrowserService", "-- result id=" + info.getId());
            LogUtil.debug("InfosoundBrowserService", "-- result packagename=" + info.getRequestedPackageName());
            if (info.getContentInfo() != null) {
                LogUtil.debug("InfosoundBrowserService", "-- result contentinfo id=" + info.getContentInfo().getId());
                LogUtil.debug("InfosoundBrowserService", "-- result contentinfo title=" + info.getContentInfo().getTitle());
                LogUtil.debug("InfosoundBrowserService", "-- result contentinfo update=" + info.getContentInfo().getLastUpdatedTime());
            }
            if (info.getError() != null) {
                LogUtil.debug("InfosoundBrowserService", "-- result error type=" + info.getError().toString());
            }
        }

        this.service.handler.obtainMessage(9, info).sendToTarget();
    }

    @Override
    public final void onSendVerifyClientResult(int result) {
        LogUtil.debug("InfosoundBrowserService", "onSendVerifyClientResult result:" + result);
    }

    @Override
    public final void onServiceStateChanged(int state, int reason, ErrorParcel error) {
        LogUtil.debug("InfosoundBrowserService", "Service Callback : onServiceStateChanged():state=" + state + " reason=" + reason);
        if (error != null) {
            LogUtil.debug("InfosoundBrowserService", "error type=" + error.getType());
        }
        // The mapping is crossed: state 1 posts code 11 with the reason in arg1, and state 2 posts
        // code 10. Other states are only logged.
        switch (state) {
        case 1:
            this.service.handler.obtainMessage(11, reason, 0).sendToTarget();
            break;
        case 2:
            this.service.handler.obtainMessage(10, 0, 0).sendToTarget();
            break;
        }
    }

    @Override
    public final void onUpdatedClientList(int result) {
        // do nothing
    }

    @Override
    public final void onUpdatedServerList(int resultCode) {
        LogUtil.debug("InfosoundBrowserService", "Service Callback : onUpdatedServerList():result=" + resultCode);
        // This obtainMessage overload puts the second argument in obj, not arg1, and cases 14 and
        // 15 of ServiceHandler do not read it. Result codes other than 0, 1 and 2 post nothing.
        switch (resultCode) {
        case 0:
            this.service.handler.obtainMessage(14, 0).sendToTarget();
            break;
        case 1:
            this.service.handler.obtainMessage(15, 0).sendToTarget();
            break;
        case 2:
            this.service.handler.obtainMessage(16, 0).sendToTarget();
            break;
        default:
            break;
        }
    }

    @Override
    public final void onUpdatedServerToken(int token) {
        // do nothing
    }

    @Override
    public final void onWaitContentInfo(int id, int error, String packageName) {
        // do nothing
    }
}
