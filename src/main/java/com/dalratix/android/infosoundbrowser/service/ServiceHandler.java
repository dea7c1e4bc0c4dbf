/*
 * Keeps the service's content list, status and alerts in step with engine events. Content events
 * add, remove or refresh entries through static helpers on InfosoundBrowserService and then call
 * changeStatus, usually with 4 after the list grows and 5 after a removal. Code 9 also clears the
 * matching pendingRequests entry and, when refreshId matches, posts 18. Depending on the
 * auto-connect setting, a newly decoded content either opens the browser or stops the service and
 * shows an alert. Code 17 alerts unless verifyResult is 1, then unbinds the engine if it is still
 * bound.
 */
package com.dalratix.android.infosoundbrowser.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfo;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;
import com.dalratix.android.infosound.service.api.error.ServerConnectError;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.error.AlertActivity;
import com.dalratix.android.infosoundbrowser.error.Error;
import com.dalratix.android.infosoundbrowser.extensionprefetch.PrefetchManager;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

import java.util.List;

/**
 * Applies service events on this handler's thread. Codes 1 to 11 and 14 to 16 are posted by
 * ServiceCallback, 0 and 17 by activate, 18 here. Codes without a case are ignored.
 */
final class ServiceHandler extends Handler {

    final InfosoundBrowserService service;

    ServiceHandler(final InfosoundBrowserService s) {
        this.service = s;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // content added
        case 1:
        	// The id is recorded first, so a later code 3 for the same id refreshes the list but
        	// does not open or alert again.
        	this.service.setLastReceivedId(msg.arg1);
            // Publishes the entry built from the engine's current info, then requests info with
            // mode 2 without refresh. Content info results are handled by code 9.
            InfosoundBrowserService.notifyDecodeCompleted(this.service, InfosoundBrowserService.historyInfoOf(this.service, this.service.getContentInfo(msg.arg1, 1)));
            InfosoundBrowserService.changeStatus(this.service, 4);
            this.service.requestContentInfoNoRefresh(msg.arg1, 2);
            InfosoundBrowserService.trimContents(this.service);
            break;
        // content deleted
        case 2:
            InfosoundBrowserService.removeContents(this.service, (int[]) msg.obj);
            InfosoundBrowserService.changeStatus(this.service, 5);
            break;
        // content updated
        case 3: {
            int contentId = msg.arg1;
            // For an unknown id, info is requested once, and isRequested blocks a second request
            // while one is pending. For example, two updates for id 7 that arrive before its info
            // send one request.
            final int index = this.service.indexOfContent(contentId);
            if (index < 0) {
                if (!this.service.isRequested(contentId)) {
                    this.service.requestContentInfoNoRefresh(contentId, 1);
                } else{
                    LogUtil.debug("InfosoundBrowserService", "Aleady Requesting id:" + contentId);
                }
            } else {
                final HistoryInfo info = InfosoundBrowserService.historyInfoOf(this.service, this.service.getContentInfo(msg.arg1, 1));
                final boolean isToggled = InfosoundBrowserService.notifyDecodeCompleted(this.service, info);
                // Acts only when notifyDecodeCompleted reports a toggle and the id differs from the last one
                // acted on. Repeated updates for the same id only refresh the list.
                if (isToggled && (this.service.lastReceivedId != msg.arg1)) {
                	this.service.setLastReceivedId(msg.arg1);
                    // With auto-connect on, the browser opens with the entry. Otherwise the
                    // service is stopped and an alert for the history id is shown. Both paths then
                    // call notifyRetry.
                    if(SettingUtility.isAutoConnectEnabled(service.getApplicationContext())){
                        InfosoundBrowserService.openBrowser(this.service, info);
                    }else {
                        this.service.stop();
                        AlertActivity.startForId(this.service, info.historyId);
                    }
                    InfosoundBrowserService.notifyRetry(this.service, info.historyId);
                }
                InfosoundBrowserService.changeStatus(this.service, 4);
                InfosoundBrowserService.trimContents(this.service);
            }
            break;
        }

        // decode error
        case 4:
            AlertActivity.startForError(this.service, Error.ofType(Error.TYPE.DECODE_ERROR));
            break;
        case 0: {
            // Stores the last server update time, then reports status 0 and, while recording,
            // status 2.
            SettingUtility.saveServerListFileUpdate(service.getApplicationContext(),
                    InfosoundBrowserService.formatTime(service.getLastServerUpdateTime()));
            InfosoundBrowserService.changeStatus(this.service, 0);
            if (this.service.isRecording()) {
                InfosoundBrowserService.changeStatus(this.service, 2);
            }
            // When toggleStarting is set, start runs here and the flag is cleared, so a later code
            // 0 does not start again.
            if (this.service.toggleStarting) {
                this.service.start();
                InfosoundBrowserService.clearToggleStarting(this.service);
            }
            // cachedList receives every content id. Ids also listed under "PrefetchMessage" are
            // only logged and are not added. For example, cached [3, 5, 8] with prefetch [5] adds
            // entries for 3 and 8, and a null prefetch list adds all three.
            this.service.cachedList = this.service.getContentIDList(null);
            List<Integer> prefetchValue = this.service.getContentIDList("PrefetchMessage");
            for (int index = 0; index < this.service.cachedList.size(); index++) {
                Integer value = (Integer) this.service.cachedList.get(index);
                if(prefetchValue != null && prefetchValue.contains(value)) {
                    LogUtil.debug("", "Content Id["+value+"] is prefetch");
                } else {
                    InfosoundBrowserService.addContent(this.service, InfosoundBrowserService.historyInfoOf(this.service, this.service.getContentInfo((Integer) this.service.cachedList.get(index), 1)));
                }
            }
            // Status 4 and the trim run once after the whole loop rather than once per entry.
            InfosoundBrowserService.changeStatus(this.service, 4);
            InfosoundBrowserService.trimContents(this.service);
            break;
        }
        // recording error
        case 6:
            this.service.notifyListChanged();
            AlertActivity.startForError(this.service, Error.ofType(Error.TYPE.RECORD_ERROR));
            break;
        case 10:
            InfosoundBrowserService.changeStatus(this.service, 2);
            break;
        case 11:
            // arg1 is the reason from service state 1. Reason 1 shows a recording-timeout alert
            // and sets status 9, and any other reason sets status 3.
            if (msg.arg1 == 1) {
                AlertActivity.startForError(this.service, Error.ofType(Error.TYPE.RECORD_TIMEOUT_ERROR));
                InfosoundBrowserService.changeStatus(this.service, 9);
            } else {
                InfosoundBrowserService.changeStatus(this.service, 3);
            }
            break;
        // resolved
        case 7:
            // When toggleRequested is set, one server list update with false is requested and the
            // flag is cleared.
            if (this.service.toggleRequested) {
                this.service.updateServerList(false);
                InfosoundBrowserService.clearToggleRequested(this.service);
            }
            InfosoundBrowserService.changeStatus(this.service, 6);
            break;
        // unresolved
        case 8:
            // Reason 2 is the failure path. Only a type-5 parcel, cast to ServerConnectError,
            // shows an alert: error code 0 gives a general communication error, and other codes
            // are passed into a server error. Recording then stops and status becomes 10. Other
            // reasons set status 7, then 2 while recording.
            if(msg.arg1 == 2){
                ErrorParcel errorParcel = (ErrorParcel) msg.obj;
                if(errorParcel != null){
                    if(errorParcel.getType() == 5) {
                        ServerConnectError error = (ServerConnectError)errorParcel;
                        int errorCode = error.getErrorCode();
                        if(errorCode == 0) {
                            AlertActivity.startForError(this.service, Error.ofType(Error.TYPE.COMMUNICATE_ERROR));
                        } else {
                            AlertActivity.startForError(this.service, Error.ofTypeAndObject(Error.TYPE.COMMUNICATE_SERVER_ERROR, errorCode));
                        }
                    }
                }
                if(this.service.isRecording()){
                    this.service.stopRecording();
                }
                InfosoundBrowserService.changeStatus(this.service, 10);
            } else {
                InfosoundBrowserService.changeStatus(this.service, 7);
                if(this.service.isRecording()){
                    InfosoundBrowserService.changeStatus(this.service, 2);
                }
            }
            break;
        // content info received
        case 9: {
            ContentInfoResult result = (ContentInfoResult)msg.obj;
            if (result != null) {
                // Only the first matching pending id is removed, so a duplicate id stays queued.
                for(int i=0;i < this.service.pendingRequests.size();i++) {
                    if (((Integer) this.service.pendingRequests.get(i)).intValue() == result.getId()) {
                        this.service.pendingRequests.remove(i);
                        break;
                    }
                }
                ContentInfo info = result.getContentInfo();
                // Prefetch content is handed to PrefetchManager and removed locally. Status 5 and
                // then 4 report the removal and the changed list.
                if (info != null && InfosoundBrowserService.isPrefetchContent(this.service, info.getId(), info)) {
                    PrefetchManager.getOrCreate(this.service).prefetchFor(info).startPrefetch();
                    this.service.removeContentLocal(info.getId());
                    InfosoundBrowserService.changeStatus(this.service, 5);
                    InfosoundBrowserService.changeStatus(this.service, 4);
                } else {
                    final HistoryInfo historyInfo = InfosoundBrowserService.historyInfoOf(this.service, result);
                    InfosoundBrowserService.notifyDecodeCompleted(this.service, historyInfo);
                    // Any error ends handling here through break, which also skips the refresh
                    // check below. Only error type 7 also deletes the local entry and reports
                    // status 5.
                    if (result.getError() != null) {
                        if (result.getError().getType() == 7) {
                            this.service.removeContentLocal(result.getId());
                            InfosoundBrowserService.changeStatus(this.service, 5);
                            LogUtil.debug("InfosoundBrowserService", "***** POST_DELETE_CONTENT *****");
                        }
                        break;
                    }
                    InfosoundBrowserService.notifyRetry(this.service, historyInfo.historyId);
                    InfosoundBrowserService.changeStatus(this.service, 4);
                    if(SettingUtility.isAutoConnectEnabled(this.service.getApplicationContext())){
                        // historyInfoOf is called again on the same result object to get the entry
                        // passed to openBrowser.
                        InfosoundBrowserService.openBrowser(this.service, InfosoundBrowserService.historyInfoOf(this.service, (ContentInfoResult) msg.obj));
                    } else{ 
                        this.service.stop();
                        AlertActivity.startForId(this.service, historyInfo.historyId); 
                    }
                }
                LogUtil.debug("InfosoundBrowserService", "mRefreshRequestId :" + this.service.refreshId);
                // When this reply answers the pending refresh id, code 18 is posted with the id in
                // arg1 and refreshId resets to -1, so it fires once. For example, refreshId 12 and
                // result id 12 post 18 with arg1 12.
                if (this.service.refreshId != -1 && this.service.refreshId == result.getId()) {
                    Message mes = this.service.handler.obtainMessage(18,this.service.refreshId, -1);
                    mes.sendToTarget();
                    this.service.refreshId = -1;
                }
            }
            break;
        }
        // server list updated
        case 14:
            Toast.makeText(this.service.getApplicationContext(), R.string.server_list_update_ok, Toast.LENGTH_LONG).show();
            SettingUtility.saveServerListFileUpdate(service.getApplicationContext(),
                    InfosoundBrowserService.formatTime(service.getLastServerUpdateTime()));
            break;
        // server list update failed
        case 15:
            Toast.makeText(this.service.getApplicationContext(), R.string.server_list_update_ng, Toast.LENGTH_LONG).show();
            break;
        case 17:
            if (this.service.verifyResult != 1) {
                AlertActivity.startForError(this.service,
                        Error.ofTypeAndObject(Error.TYPE.ACTIVATE_ERROR, this.service.getActivationError()));
            }
            // The null check keeps a repeated 17 from unbinding twice. Clearing ready makes the
            // next registerCallback bind the engine again, which then activates.
            if (this.service.infosoundService != null) {
                try {
                    this.service.infosoundService.unSetCallback();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                this.service.infosoundService = null;
                this.service.ready = false;
                this.service.unbindService(this.service.serviceConnection);
                // Unbound once: onDestroy skips it and a rebind makes a new connection.
                this.service.serviceConnection = null;
            }
            break;
        // refresh finished
        case 18: {
            int id = msg.arg1;
            // The id comes from code 9's refresh match.
            this.service.notifyRefreshed(id);
            break;
        }
        }
    }
}
