/*
 * Fetches content info for one cached entry, found either by a numeric content index or by a
 * unique id and name pair. execute submits this object to the task manager's callback executor and
 * waits on the future, and call runs runFetch on the executor thread. runFetch first builds a
 * result from the cache and returns it as is for mode 1, unknown modes or local cache entries.
 * Otherwise it sends a request through the shared session state and rebuilds the result from the
 * refreshed cache. cancel can run on another thread, and the lock, the cancelled flag and
 * requestHandle keep it in step with the request.
 */
package com.dalratix.android.infosound.service;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor.CacheReferenceParams;
import com.dalratix.android.infosound.service.data.ReferenceRequest;
import com.dalratix.android.infosound.service.utility.DeviceIdUtil;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;
import com.dalratix.android.infosound.service.utility.UserAgent;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.http.HttpStatus;

final class ContentInfoFetcher
        implements Callable {
    /**
     * The lookup key on the index path. It is -1 on the unique-id path, where later steps take the
     * index from the first cache entry's sequence id.
     */
    private final int contentIndex;
    /**
     * Set by execute to the future of this object's own submission.
     */
    private Future future = null;
    private final String logTag;
    private final int mode;
    private final String clientKey;
    /**
     * Registered with the session state only while a request is in flight, so the manager hears
     * code 1 when the connection goes active.
     */
    private ResolveStateListener listener = new ConnectionStateListener(this);
    /**
     * Guards requestHandle and makes the cancelled check and the listener registration one step as
     * seen from cancel.
     */
    private Object lock = new Object();
    /**
     * Non-null only from registration until the session request returns. cancel uses it to reach
     * the live request.
     */
    private ContentResolver requestHandle = null;
    /**
     * Checked under the lock, before the request is registered. A cancel after that point reaches
     * the request through requestHandle instead.
     */
    private volatile boolean cancelled = false;
    private final String uniqueId;
    private final String uniqueName;
    /**
     * Chooses the unique-id lookup over the index lookup in every branch of runFetch.
     */
    private final boolean usesUniqueId;
    final InfosoundServiceTaskManager taskManager;

    /**
     * Index path. The unique id and name stay null.
     */
    ContentInfoFetcher(InfosoundServiceTaskManager manager, int contentIndex, int mode, String clientKey) {
        this.taskManager = manager;
        this.logTag = "InfosoundServiceTaskManager." + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
        this.contentIndex = contentIndex;
        this.mode = mode;
        this.clientKey = clientKey;
        this.usesUniqueId = false;
        this.uniqueId = null;
        this.uniqueName = null;
    }

    /**
     * Unique-id path. contentIndex is fixed at -1.
     */
    ContentInfoFetcher(InfosoundServiceTaskManager manager, String uniqueId, String uniqueName, int mode, String clientKey) {
        this.taskManager = manager;
        this.logTag = "InfosoundServiceTaskManager." + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
        this.uniqueId = uniqueId;
        this.uniqueName = uniqueName;
        this.mode = mode;
        this.clientKey = clientKey;
        this.usesUniqueId = true;
        this.contentIndex = -1;
    }

    /**
     * Delays only entries whose resolveData.extraInfo equals "PrefetchMessage". It reports the
     * wait to the manager and then sleeps requestDelay seconds on the calling thread, so 3 gives
     * 3000 ms. A null request or null resolveData means no wait, and an interrupt ends the wait
     * early while the fetch carries on.
     */
    private void waitForPrefetch(com.dalratix.android.infosound.service.data.ContentRequest contentRequest) {
        // wait for prefetch
        if (contentRequest != null && contentRequest.resolveData != null && "PrefetchMessage".equals(contentRequest.resolveData.extraInfo)) {
            ReferenceRequest referenceRequest = (ReferenceRequest) contentRequest.resolveData.contentData;
            ThreadLogUtil.formatWithThreadName(logTag);
            new StringBuilder("wait : ").append(referenceRequest.requestDelay).append(" sec");
            taskManager.notifyContentInfoWaitTime(contentRequest.sequenceId, referenceRequest.requestDelay, contentRequest.resolveData.extraInfo);
            try {
                Thread.sleep(referenceRequest.requestDelay * 1000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Produces the result in three stages: a cached result, an optional session request, then a
     * result rebuilt from the cache as it stands after that request.
     */
    private ContentInfoResult runFetch() {
        ThreadLogUtil.formatWithThreadName(this.logTag);
        new StringBuilder("call : ").append(this.contentIndex).append(" / ").append(this.mode).append(" / ").append(this.mode);
        // An empty id or name on the unique-id path ends at once with an error result, before any
        // cache lookup.
        if (this.usesUniqueId) {
            if (TextUtils.isEmpty(uniqueId) || TextUtils.isEmpty(uniqueName)) {
                ContentInfoResult errorResult = InfosoundServiceTaskManager.createErrorResult(contentIndex, uniqueId, uniqueName, clientKey);
                ThreadLogUtil.formatWithThreadName(logTag);
                new StringBuilder("call ret: ").append(errorResult);
                return errorResult;
            }
        }
        List cacheEntry = null;
        ContentInfoResult result = null;
        com.dalratix.android.infosound.service.data.ContentRequest contentRequest = null;
        if (usesUniqueId) {
            cacheEntry = taskManager.getContentList(uniqueId, uniqueName);
            // Mode 1 only serves from the cache, so on the unique-id path an empty cache entry is
            // an error there. Modes 2 and 3 go on with a null result and a null contentRequest.
            if (mode == 1 && (cacheEntry == null || cacheEntry.isEmpty())) {
                result = InfosoundServiceTaskManager.createErrorResult(contentIndex, uniqueId, uniqueName, clientKey);
                ThreadLogUtil.formatWithThreadName(logTag);
                new StringBuilder("call ret: ").append(result);
                return result;
            }
            if (cacheEntry != null && !cacheEntry.isEmpty()) {
                // The first entry's sequence id serves as the index for the conversion.
                int sequenceId = ((com.dalratix.android.infosound.service.data.ContentRequest) cacheEntry.get(0)).sequenceId;
                result = taskManager.convertToContentInfoResult(
                        sequenceId, uniqueId, uniqueName, clientKey, cacheEntry);
            }
        } else {
            // On the index path an empty cache entry is an error in every mode.
            cacheEntry = taskManager.getContentList(contentIndex);
            if (cacheEntry != null && !cacheEntry.isEmpty()) {
                result = taskManager.convertToContentInfoResult(
                        contentIndex, clientKey, cacheEntry);
            } else {
                result = InfosoundServiceTaskManager.createErrorResult(contentIndex, uniqueId, uniqueName, clientKey);
                ThreadLogUtil.formatWithThreadName(logTag);
                new StringBuilder("call ret: ").append(result);
                return result;
            }
        }

        // From here on, a non-null contentRequest implies that cacheEntry is non-empty, which the
        // cache write in the error branch relies on.
        if (cacheEntry != null && !cacheEntry.isEmpty()) {
            contentRequest = (com.dalratix.android.infosound.service.data.ContentRequest) cacheEntry.get(0);
        } else {
            contentRequest = null;
        }

        CacheReferenceParams requestMode;
        // Mode 1 returns the cached result after any prefetch wait. Mode 2 requests with the
        // normal flag and mode 3 with the forced flag. Any other mode returns the cached result
        // with no wait.
        switch (this.mode) {
            case 1:
                waitForPrefetch(contentRequest);
                ThreadLogUtil.formatWithThreadName(logTag);
                new StringBuilder("call ret: ").append(result);
                return result;
            case 2:
                requestMode = CacheReferenceParams.REQUEST_STATE_FLAG_NOMAL;
                break;
            case 3:
                requestMode = CacheReferenceParams.REQUEST_STATE_FLAG_FORCED;
                break;
            default:
                ThreadLogUtil.formatWithThreadName(logTag);
                new StringBuilder("call ret: ").append(result);
                return result;
        }

        // An entry whose contentKey contains "LocalCacheEntry" is answered from the cache after
        // any prefetch wait, and no request is sent.
        if (contentRequest != null && contentRequest.contentKey != null && contentRequest.contentKey.contains("LocalCacheEntry")) {
            waitForPrefetch(contentRequest);
            ThreadLogUtil.formatWithThreadName(logTag);
            new StringBuilder("call ret: ").append(result);
            return result;
        }


        // A cancel that arrived before the request gives a type 8 error without touching the
        // session state. The check and the handle share the lock, so a later cancel sees the
        // handle and cancels the session request.
        synchronized (lock) {
            if (this.cancelled) {
                ContentInfoResult cancelledResult = InfosoundServiceTaskManager.createErrorResultType8(this.contentIndex, this.uniqueId, this.uniqueName, clientKey);
                ThreadLogUtil.formatWithThreadName(this.logTag);
                new StringBuilder("call ret: ").append(cancelledResult);
                return cancelledResult;
            }
            // The handle is the task manager's shared session state. The listener stays on it
            // until the request returns.
            requestHandle = this.taskManager.sessionState;
            requestHandle.addListener(listener);
        }

        ThreadLogUtil.formatWithThreadName(logTag);
        ContentRequest finalRequest = null;
        // The user agent combines the device id with the package name and server token stored for
        // this client key.
        String packageName = this.taskManager.appManagerWrapper.getApplicationValue(clientKey);
        String clientInfo = this.taskManager.appManagerWrapper.getServerTokenId(clientKey);
        String userAgent = UserAgent.buildUserAgent(
                DeviceIdUtil.getDeviceId2(this.taskManager.context),
                packageName,
                clientInfo);
        // ContentRequest here is this package's request type, not the data.ContentRequest read
        // from the cache. No cached entry gives a bare request with index -1. A payload gives a
        // payload request, encrypted with the retry count when the entry is completed. A set
        // unique id or a missing icon URL gives media type and key with the unique id and name.
        // Otherwise the icon URL and cache key from resolveData take the place of the id and name.
        if (contentRequest == null) {
            finalRequest = new ContentRequest(-1, null, uniqueId, uniqueName, true);
        } else if (contentRequest.payload != null) {
            finalRequest = new ContentRequest(contentRequest.payload, uniqueId, uniqueName, contentRequest.cacheEnabled);
            if (contentRequest.completed) {
                finalRequest.encrypt(contentRequest.retryCount);
            }
        } else if (uniqueId != null || contentRequest.resolveData == null || contentRequest.resolveData.iconUrl == null) {
            finalRequest = new ContentRequest(
                    contentRequest.mediaType, contentRequest.contentKey, uniqueId, uniqueName, contentRequest.cacheEnabled);
        } else {
            finalRequest = new ContentRequest(
                    contentRequest.mediaType,
                    contentRequest.contentKey,
                    contentRequest.resolveData.iconUrl,
                    contentRequest.resolveData.cacheKey,
                    contentRequest.cacheEnabled);
        }

        // The force-SSL check for this client and request picks the form of the base URL that the
        // session request uses.
        boolean added = this.taskManager.appManagerWrapper.isForceSsl(clientKey, finalRequest);
        String connectionStatus = this.taskManager.findServerInfo(clientKey).buildBaseUrl(added, true);
        // The outcome comes back as contents, an error, a timeout flag or an aborted flag. Later
        // steps test them in that order.
        FetchResult fetched = this.taskManager.sessionState.execute(
                finalRequest, userAgent, connectionStatus, clientInfo, requestMode);

        // Unregistering under the lock means a concurrent cancel either sees the live handle or
        // sees null and does nothing.
        synchronized (this.lock) {
            this.requestHandle.removeListener(this.listener);
            this.requestHandle = null;
        }

        ErrorParcel errorParcel = null;
        List summaries = null;
        // New contents are saved into the cache and summarized. The summaries are applied to the
        // re-read entry further down.
        if (fetched.contents != null) {
            this.taskManager.saveContentData(fetched.contents, true, this.contentIndex);
            summaries = InfosoundServiceTaskManager.toContentSummaries(fetched.contents);
        } else if (fetched.error != null) {
            // a result that already carries content details keeps its cache entry untouched
            boolean resolved = false;
            if (result != null) {
                boolean hasOutcome = false;
                if (result.getRequestedPackageName() != null) {
                    hasOutcome = result.getContentInfo() != null || result.getError() != null;
                }
                if (hasOutcome && result.getContentInfo() != null && result.getContentInfo().getContentInfoDetail() != null) {
                    resolved = true;
                }
            }
            if (!resolved) {
                // A non-200 status is recorded as the first entry's source and written back with
                // the false save flag. contentRequest being non-null guarantees that cacheEntry
                // has an element 0 to replace.
                int httpStatus = fetched.error.content.statusCode;
                if (httpStatus != HttpStatus.SC_OK && contentRequest != null) {
                    contentRequest.source = httpStatus;
                    cacheEntry.set(0, contentRequest);
                    this.taskManager.saveContentData(cacheEntry, false, this.contentIndex);
                }
            }
            errorParcel = InfosoundServiceTaskManager.convertToErrorParcel(fetched.error);
        } else if (fetched.timeout) {
            errorParcel = new ErrorParcel(6);
        }
        // An abort replaces any earlier error with type 8.
        if (fetched.aborted) {
            errorParcel = new ErrorParcel(8);
        }
        // i becomes the second state code: 1 for a communication error with a connection time-out,
        // and 2 for other type 5 or 8 errors. Only types 5 and 8 reach the listener. Any other
        // type leaves i at 0 and passes a null error, as does no error at all.
        int i = 0;
        ErrorParcel notifiedError = null;
        if (errorParcel != null) {
            switch (errorParcel.getType()) {
                case 5:
                case 8:
                    // A cancelled fetch carries no connection status.
                    if (fetched.error == null) {
                        i = 2;
                        notifiedError = errorParcel;
                        break;
                    }
                    switch (fetched.error.content.errorType) {
                        case ERROR_TYPE_COMMUNICATE:
                            switch (fetched.error.content.connectionStatusCode) {
                                case ERROR_CODE_CONNECTION_TIME_OUT:
                                    i = 1;
                                    notifiedError = errorParcel;
                                    break;
                                default:
                                    i = 2;
                                    notifiedError = errorParcel;
                                    break;
                            }
                            break;
                        default:
                            i = 2;
                            notifiedError = errorParcel;
                            break;
                    }
            }
        } else {
            notifiedError = errorParcel;
        }
        // Reports the end of the request with code 0, following the code 1 that the listener sent
        // when the state turned active.
        this.taskManager.listener.setStateCode(0, i, notifiedError);

        // Re-reads the cache so the result reflects the contents or source status saved above.
        List newCacheEntry = null;
        if (this.usesUniqueId) {
            newCacheEntry = this.taskManager.getContentList(this.uniqueId, this.uniqueName);
        } else {
            newCacheEntry = this.taskManager.getContentList(this.contentIndex);
        }

        // An empty refreshed entry gives a plain error result. The fetch error is attached to it
        // only on the unique-id path.
        if (newCacheEntry == null || newCacheEntry.isEmpty()) {
            result = InfosoundServiceTaskManager.createErrorResult(this.contentIndex, this.uniqueId, this.uniqueName, this.clientKey);
            if (this.usesUniqueId && errorParcel != null) {
                result.setError(errorParcel);
            }
            ThreadLogUtil.formatWithThreadName(this.logTag);
            new StringBuilder("call ret: ").append(result);
        } else {
            // summaries is null unless contents came back.
            InfosoundServiceTaskManager.applyContentSummaries(newCacheEntry, summaries);
            int cacheKeyIndex;
            // -1 means the unique-id path, whose index comes from the first entry's sequence id.
            if (this.contentIndex == -1) {
                cacheKeyIndex = ((com.dalratix.android.infosound.service.data.ContentRequest) newCacheEntry.get(0)).sequenceId;
            } else {
                cacheKeyIndex = this.contentIndex;
            }
            result = this.taskManager.convertToContentInfoResult(
                    cacheKeyIndex, this.uniqueId, this.uniqueName, this.clientKey, newCacheEntry);

            // A failed conversion falls back to a generic error result without the fetch error.
            if (result == null) {
                result = InfosoundServiceTaskManager.createErrorResult(this.contentIndex, this.uniqueId, this.uniqueName, this.clientKey);
                ThreadLogUtil.formatWithThreadName(this.logTag);
                new StringBuilder("call ret: ").append(result);
            } else {
                // The fetch error is carried on the converted result, and the prefetch wait
                // applies to the refreshed first entry before returning.
                result.setError(errorParcel);

                waitForPrefetch((com.dalratix.android.infosound.service.data.ContentRequest) newCacheEntry.get(0));

                ThreadLogUtil.formatWithThreadName(this.logTag);
                new StringBuilder("call ret :").append(result);
            }
        }

        return result;
    }

    /**
     * Runs the fetch on the callback executor and blocks until it finishes. An interrupted wait
     * gives a type 8 error result, and an exception thrown inside runFetch gives an error result
     * with code 1.
     */
    public final ContentInfoResult execute() {
        ThreadLogUtil.formatWithThreadName(this.logTag);
        this.future = this.taskManager.callbackExecutor.submit(this);
        ContentInfoResult result;
        try {
            result = (ContentInfoResult) this.future.get();
        } catch (InterruptedException e) {
            ThreadLogUtil.formatWithThreadName(this.logTag);
            e.printStackTrace();
            result = InfosoundServiceTaskManager.createErrorResultType8(this.contentIndex, this.uniqueId, this.uniqueName, this.clientKey);
        } catch (ExecutionException e) {
            ThreadLogUtil.formatWithThreadName(this.logTag);
            e.printStackTrace();
            result = InfosoundServiceTaskManager.createErrorResultWithCode(this.contentIndex, this.uniqueId, this.uniqueName, this.clientKey, 1);
        }
        ThreadLogUtil.formatWithThreadName(this.logTag);
        new StringBuilder("execute ret : ").append(result);
        return result;
    }

    /**
     * Sets the flag first, so a fetch that has not yet taken the lock returns a type 8 error. It
     * then cancels the live session request if one is registered. After the request has returned,
     * this only sets the flag. It returns true in every case.
     */
    public final boolean cancel() {
        ThreadLogUtil.formatWithThreadName(this.logTag);
        this.cancelled = true;
        synchronized (this.lock) {
            if (this.requestHandle != null) {
                ThreadLogUtil.formatWithThreadName(this.logTag);
                this.requestHandle.cancel();
            }
        }
        ThreadLogUtil.formatWithThreadName(this.logTag);
        return true;
    }

    @Override
    public final Object call() {
        return runFetch();
    }
}
