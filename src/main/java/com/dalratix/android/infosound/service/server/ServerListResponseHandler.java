/*
 * Receives the result of a server list request and routes it to the owning ServerListManeger. A
 * 200 response has its body saved through the manager, either as the downloaded list or as its MD5
 * checksum, depending on the request type. 304 reports success with no update needed, any other
 * status reports a communication error with that status, and a missing response reports the
 * communicator's error code. The file names written here are the ones
 * ServerListSelector.applyDownloadedList later reads back.
 */
package com.dalratix.android.infosound.service.server;

import android.util.Log;

import com.dalratix.android.infosound.service.connection.Communicator.CommunicatorStatusCode;
import com.dalratix.android.infosound.service.connection.CommunicatorListener;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor.CacheReferenceParams;
import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.android.infosound.service.utility.SharedDefineUtil.ConectStatusType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

final class ServerListResponseHandler implements CommunicatorListener {

    // Owner of this handler
    final ServerListManeger listManager;

    /**
     * コンストラクタ
     * @param sender
     */
    ServerListResponseHandler(ServerListManeger sender) {
        // The manager supplies the context, the callback and the success and failure reporting
        // used below.
        listManager = sender;
    }

    /**
     * setCommunicationResult runs before any branch, so the manager records a finished request
     * whatever the outcome.
     */
    @Override
    public final void onRequestFinished(
           final CommunicatorStatusCode errorCode,
           final int succeedRequestType,
           final HttpResponse httpResponse,
           final ContentResolveData resolveData,
           final CacheReferenceParams params) {
        // Set Communication Result
        listManager.setCommunicationResult();

        // Set Communication Status
        if (httpResponse != null) {
            // Get Status Code
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                // Success
                try {
                    // Request type 5 stores the body as the temporary list file; every other type
                    // stores it as the MD5 file that the list is checked against.
                    if (succeedRequestType == 5) {
                        File outputFile = new File(listManager.context.getFilesDir() + "/server_list_temp.json");
                        // Save response body to file
                        listManager.onServerListReceived(outputFile, httpResponse);
                    } else {
                        File outputFile = new File(listManager.context.getFilesDir() + "/server_list.json.md5");
                        // Save response body to file
                        listManager.onServerListMd5Received(outputFile, httpResponse);
                    }
                } catch (FileNotFoundException e) {
                    // A file that cannot be opened is reported as a server error that keeps the
                    // 200 status code.
                    Log.e("SeverListManeger", e.toString(), e);
                    listManager.reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                           ServerListManeger.ServerStatusCode.REPONSE_STATE_CODE_ERROR, null, statusCode);
                } catch (IOException e) {
                    // Any other read or write failure while saving the body is reported the same
                    // way.
                    Log.e("SeverListManeger", e.toString(), e);
                    listManager.reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                           ServerListManeger.ServerStatusCode.REPONSE_STATE_CODE_ERROR, null, statusCode);
                }
            } else if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                // No need update
                listManager.callback.onSuccess(ServerListManeger.ServerListSuccessCode.REPONSE_STATE_CODE_NO_NEED_UPDATE);
            } else {
                // HTTP Status Code Error
                listManager.reportFailure(ConectStatusType.ERROR_TYPE_COMMUNICATE, null,
                       CommunicatorStatusCode.ERROR_HTTP_STATUS_CODE_BAD, statusCode);
            }
        } else {
            // No HTTP Status Code
            // Acquire Error Code
            CommunicatorStatusCode code = (errorCode == null)
                   ? CommunicatorStatusCode.ERROR_CODE_CONNECTION_EXCEPTION
                   : errorCode;
            // With no response there is no status, so 0 is passed, and a null error code is
            // replaced by a connection exception code.
            listManager.reportFailure(ConectStatusType.ERROR_TYPE_COMMUNICATE, null, code, 0);
        }
    }

    /**
     * Busy state changes need no action here.
     */
    @Override
    public final void onBusyChanged(boolean _new_value) {
    }
}
