/*
 * Turns one Communicator result into the next step of a ContentConductor, writing straight into
 * its resultFlag, cacheEntry and cache fields. A non-200 response, a null body, a failed solution
 * parse or a missing response is reported through notifyFailure. Solution bodies are parsed into a
 * fresh ContentResult, cached under the resolved cache key, and followed by a content request.
 * Other bodies go directly to handleContentResponse.
 */
package com.dalratix.android.infosound.service.content.conductor;

import com.dalratix.android.infosound.service.connection.Communicator;
import com.dalratix.android.infosound.service.connection.Communicator.CommunicatorStatusCode;
import com.dalratix.android.infosound.service.connection.CommunicatorListener;
import com.dalratix.android.infosound.service.content.ContentCache;
import com.dalratix.android.infosound.service.content.ContentResult;
import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.android.infosound.service.utility.SharedDefineUtil.ConectStatusType;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Receives Communicator results for one conductor. Every outcome ends in exactly one call:
 * handleContentResponse, requestContent or notifyFailure.
 */
final class ConductorResponseHandler implements CommunicatorListener {
    final ContentConductor conductor;

    ConductorResponseHandler(ContentConductor inConductor) {
        this.conductor = inConductor;
    }

    @Override // com.dalratix.android.infosound.service.connection.CommunicatorListener
    public final void onRequestFinished(CommunicatorStatusCode status, int requestType, HttpResponse response, ContentResolveData resolveData, ContentConductor.CacheReferenceParams cacheReferenceParams) {
        // Set first so it is true on every path below, failures included.
        this.conductor.resultFlag = true;
        if (response != null) {
            int statusCode = response.getStatusLine().getStatusCode();
            // Any other status, such as 404, is reported with that code and the body is left
            // unread.
            if (statusCode != HttpStatus.SC_OK) {
                this.conductor.notifyFailure(ConectStatusType.ERROR_TYPE_COMMUNICATE, null, CommunicatorStatusCode.ERROR_HTTP_STATUS_CODE_BAD, statusCode);
                return;
            }
            String body = Communicator.readBody(response);
            if (body != null) {
                // Request types 1 and 3 return solution data that is parsed, cached and then resolved
                if (requestType != 1 && requestType != 3) {
                    this.conductor.handleContentResponse(body, statusCode, resolveData);
                } else {
                    // A new ContentResult replaces any earlier cacheEntry before parsing, so a
                    // failed parse still leaves the fresh, unparsed one in place.
                    this.conductor.cacheEntry = new ContentResult();
                    if (this.conductor.cacheEntry.parseSolutionData(requestType, body)) {
                        ContentResolveData resolveData2 = this.conductor.cacheEntry.resolveData;
                        // Created lazily on the first successful solution parse and reused for
                        // later ones.
                        if (this.conductor.cache == null) {
                            this.conductor.cache = new ContentCache();
                        }
                        this.conductor.cache.putValue(resolveData2.cacheKey, body);
                        // The conductor's own request is issued again with the parsed resolve
                        // data, passing the caller's cacheReferenceParams through unchanged.
                        this.conductor.requestContent(this.conductor.request, resolveData2, cacheReferenceParams);
                    } else {
                        this.conductor.notifyFailure(ConectStatusType.ERROR_TYPE_CONTENT, ContentConductor.ContentStatusCode.REPONSE_STATE_CODE_FAILURE_ID_JSON_PARSE, null, statusCode);
                    }
                }
            } else {
                this.conductor.notifyFailure(ConectStatusType.ERROR_TYPE_CONTENT, ContentConductor.ContentStatusCode.REPONSE_STATE_CODE_FAILURE_ID_JSON_PARSE, null, statusCode);
            }
        } else {
            // A null status falls back to ERROR_CODE_CONNECTION_EXCEPTION, and the HTTP code is
            // reported as 0 because there is no response.
            CommunicatorStatusCode errorCode = status;
            if (errorCode == null) {
                errorCode = CommunicatorStatusCode.ERROR_CODE_CONNECTION_EXCEPTION;
            }
            this.conductor.notifyFailure(ConectStatusType.ERROR_TYPE_COMMUNICATE, null, errorCode, 0);
        }
    }

    @Override // com.dalratix.android.infosound.service.connection.CommunicatorListener
    public final void onBusyChanged(boolean isBusy) {
        // Busy changes are forwarded as is to the conductor's resultListener.
        this.conductor.resultListener.onLoadingChanged(isBusy);
    }
}
