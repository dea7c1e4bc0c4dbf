/*
 * Resolves a content request into a list of data-layer requests, each carrying its resolved data.
 * It runs ResolveTasks one at a time on a single-thread executor and blocks on each. execute first
 * resolves the request itself. Depending on the resolved item's extraInfo, it then resolves
 * related stamp and mounter ids with StampResolveTasks, or a related reference through a nested
 * execute call. cancel, called from another thread, sets a shared flag under taskLock and cancels
 * the running task, and execute checks that flag between steps. The timeout, cache and listener
 * list are shared with the tasks it creates.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.content.ContentCache;
import com.dalratix.android.infosound.service.content.ContentResult;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor.CacheReferenceParams;
import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.android.infosound.service.data.ReferenceItem;
import com.dalratix.android.infosound.service.data.StampInfo;
import com.dalratix.android.infosound.service.server.ServerConfig;
import com.dalratix.android.infosound.service.status.ConnectionStatus;
import com.dalratix.android.infosound.service.status.ContentBase;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentResolver
{
    private final String logTag;
    /**
     * ResolveTask.runAndWait submits tasks here, and the single worker thread makes steps run
     * strictly one after another.
     */
    ExecutorService executor;
    /**
     * Set by cancel and cleared at the start of each execute; volatile so the executing thread
     * sees a cancel made from another thread.
     */
    private volatile boolean cancelled;
    /**
     * Guards currentTask between execute clearing it and cancel reading it.
     */
    private Object taskLock;
    /**
     * Serialises execute calls; the nested execute for a related reference runs on the same thread
     * and re-enters this monitor, since Java monitors are reentrant.
     */
    private Object resultLock;
    List listeners;
    private ContentCache cache;
    /**
     * Read by each task when it builds its ContentConductor; 20 seconds unless setTimeout changes
     * it.
     */
    volatile double timeoutSeconds;
    /**
     * The task execute is waiting on, or null between steps; cancel forwards to it.
     */
    private volatile ResolveTask currentTask;
    
    public ContentResolver() {
        this.logTag = String.valueOf(new StringBuilder(String.valueOf(this.getClass().getSimpleName())).append("@").append(Integer.toHexString(this.hashCode()))
                .toString());
        this.executor = Executors.newSingleThreadExecutor();
        this.cancelled = false;
        this.taskLock = new Object();
        this.resultLock = new Object();
        // Fetch threads add and remove while Communicator threads walk it.
        this.listeners = new CopyOnWriteArrayList();
        this.cache = new ContentCache();
        this.timeoutSeconds = 20.0;
    }
    
    final void setTimeout(final double timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }
    
    /**
     * Returns a FetchResult in one of these forms: with the aborted flag when cancelled; with null
     * contents and the last ConnectionStatus when any step fails; from the no-argument constructor
     * for MounterElement and StampElement; or else with the main item followed by its related
     * items.
     */
    public final FetchResult execute(final ContentRequest contentRequest, final String query, final String name, final String sourceUrl, final CacheReferenceParams cacheParams) {
        ThreadLogUtil.formatWithThreadName(this.logTag);
        new StringBuilder("execute : ").append(contentRequest).append(" / ").append(query).append(" / ").append(cacheParams);
        synchronized (this.resultLock) {
            // A cancel made before this call is discarded here, so it cannot abort this run.
            this.cancelled = false;
            ConnectionStatus errorStatus = null;
            // Counts failed steps; any value above zero ends the run with null contents.
            int i = 0;
            // Holds the stamp and mounter ids to resolve after the main item, in queue order.
            final ArrayList<String> list = new ArrayList<String>();
            // Holds related references, each resolved through a nested execute.
            final ArrayList<ContentRequest> list2 = new ArrayList<ContentRequest>();
            // Mirrors the top-level request into the data-layer type that the result list carries;
            // its contentKey is replaced further down by the resolved content id.
            final com.dalratix.android.infosound.service.data.ContentRequest contentRequest2 = new com.dalratix.android.infosound.service.data.ContentRequest();
            contentRequest2.contentKey = contentRequest.getEncryptedName();
            contentRequest2.mediaType = contentRequest.getCode();
            contentRequest2.payload = contentRequest.getData();
            contentRequest2.cacheEnabled = contentRequest.isSecure();
            contentRequest2.completed = contentRequest.isEncrypted();
            contentRequest2.retryCount = contentRequest.getCipherMode();
            contentRequest2.forceRefresh = ServerConfig.isHttps(name);
            FetchResult fetchResult;
            // resolve the requested content itself first
            this.currentTask = new RelationResolveTask(this, query, name, contentRequest, sourceUrl, cacheParams, this.cache);
            // Catches a cancel that landed before currentTask was set, when cancel had no task to
            // forward to.
            if (this.isCancelled()) {
                fetchResult = new FetchResult(null, null, true);
                ThreadLogUtil.formatWithThreadName(this.logTag);
                new StringBuilder("execute ret : ").append(fetchResult);
                return fetchResult;
            }
            // Blocks until the task's call returns on the executor thread; runAndWait yields null
            // if the wait was interrupted or the task threw.
            final ContentBase taskResult = this.currentTask.runAndWait();
            // Cleared under taskLock so that a concurrent cancel sees either the running task or
            // null.
            synchronized (this.taskLock) {
                this.currentTask = null;
            }
            if (this.isCancelled()) {
                fetchResult = new FetchResult(null, null, true);
                ThreadLogUtil.formatWithThreadName(this.logTag);
                new StringBuilder("execute ret : ").append(fetchResult);
                return fetchResult;
            }
            // Any result other than a ContentResult, null included, counts as a failure, but only
            // a ConnectionStatus is kept as the error to report.
            if (!(taskResult instanceof ContentResult)) {
                if (taskResult instanceof ConnectionStatus) {
                    errorStatus = (ConnectionStatus)taskResult;
                }
                ++i;
            }
            if (i > 0) {
                fetchResult = new FetchResult(null, errorStatus, this.isCancelled());
                ThreadLogUtil.formatWithThreadName(this.logTag);
                new StringBuilder("execute ret : ").append(fetchResult);
                return fetchResult;
            }
            final ContentResolveData resolveData = ((ContentResult)taskResult).resolveData;
            if (resolveData.contentData != null) {
                // The main item and every related item get the top-level request's code as
                // requestType.
                resolveData.contentData.requestType = contentRequest.getCode();
            }
            final ArrayList<com.dalratix.android.infosound.service.data.ContentRequest> resultList = new ArrayList<com.dalratix.android.infosound.service.data.ContentRequest>();
            contentRequest2.resolveData = resolveData;
            // From here on, the main item is keyed by the content id the server resolved, not by
            // the key that was requested.
            contentRequest2.contentKey = contentRequest2.resolveData.contentId;
            resultList.add(contentRequest2);
            // extraInfo decides which follow-up steps run.
            final String extraInfo = contentRequest2.resolveData.extraInfo;
            boolean hasRelated;
            // A stamp message queues two steps: its stamp id, then its mounter id.
            if (extraInfo.equals("StampMessage")) {
                final StampInfo stampInfo = (StampInfo)contentRequest2.resolveData.contentData;
                list.add(stampInfo.stampId);
                list.add(stampInfo.mounterId);
                hasRelated = true;
            }
            else if ("StampBookMessage".equals(extraInfo)) {
                final StampInfo stampInfo2 = (StampInfo)contentRequest2.resolveData.contentData;
                list.add(stampInfo2.mounterId);
                for (final String stampId : (List<String>)stampInfo2.stampIdList) {
                    list.add(stampId);
                }
                hasRelated = true;
            }
            else if ("RelationMessage".equals(extraInfo)) {
                final ReferenceItem referenceItem = (ReferenceItem)contentRequest2.resolveData.contentData;
                // The reference's raw id goes through the data constructor, so its code and name
                // come from the parsed block; tag and category are null, and the request is marked
                // secure.
                list2.add(new ContentRequest(referenceItem.referenceRawId, null, null, true));
                hasRelated = true;
            }
            else {
                // These element types end the run with a no-argument FetchResult, and the
                // collected main item is not returned.
                if ("MounterElement".equals(extraInfo) || "StampElement".equals(extraInfo)) {
                    fetchResult = new FetchResult();
                    ThreadLogUtil.formatWithThreadName(this.logTag);
                    new StringBuilder("execute ret : ").append(fetchResult);
                    return fetchResult;
                }
                hasRelated = false;
            }
            // Any other extraInfo returns the main item alone.
            if (!hasRelated) {
                fetchResult = new FetchResult(resultList, null, this.isCancelled());
                ThreadLogUtil.formatWithThreadName(this.logTag);
                new StringBuilder("execute ret : ").append(fetchResult);
                return fetchResult;
            }
            // a related reference is resolved by a nested call
            if (!list2.isEmpty()) {
                // The nested call shares the query, name, source URL and cache parameters. Null
                // contents or an aborted flag from it are returned unchanged; otherwise its items
                // are appended after the main item.
                fetchResult = this.execute(list2.get(0), query, name, sourceUrl, cacheParams);
                if (fetchResult.contents == null || fetchResult.aborted) {
                    return fetchResult;
                }
                resultList.addAll(fetchResult.contents);
            }
            // The i <= 0 condition stops the loop after the first failed step, so any later ids
            // are not resolved.
            for (int j = 0; j < list.size() && i <= 0; ++j) {
                if (this.isCancelled()) {
                    fetchResult = new FetchResult(null, null, true);
                    ThreadLogUtil.formatWithThreadName(this.logTag);
                    new StringBuilder("execute ret : ").append(fetchResult);
                    return fetchResult;
                }
                if (j < list.size()) {
                    // Each id becomes the term, and the main item's providerCode is passed as the
                    // extra value.
                    this.currentTask = new StampResolveTask(this, query, list.get(j), sourceUrl, contentRequest2.resolveData.providerCode, cacheParams, this.cache, contentRequest);
                }
                else {
                    this.currentTask = new RelationResolveTask(this, query, name, list2.get(j - list.size()), sourceUrl, cacheParams, this.cache);
                }
                final ContentBase stepResult = this.currentTask.runAndWait();
                synchronized (this.taskLock) {
                    this.currentTask = null;
                }
                if (this.isCancelled()) {
                    fetchResult = new FetchResult(null, null, true);
                    ThreadLogUtil.formatWithThreadName(this.logTag);
                    new StringBuilder("execute ret : ").append(fetchResult);
                    return fetchResult;
                }
                if (!(stepResult instanceof ContentResult)) {
                    if (stepResult instanceof ConnectionStatus) {
                        errorStatus = (ConnectionStatus)stepResult;
                    }
                    // Counting the failure and continuing ends the loop through its i condition.
                    ++i;
                    continue;
                }
                final ContentResolveData resolveData2 = ((ContentResult)stepResult).resolveData;
                if (resolveData2.contentData != null) {
                    // Related items take the top-level request's code as their requestType.
                    resolveData2.contentData.requestType = contentRequest.getCode();
                }
                final com.dalratix.android.infosound.service.data.ContentRequest contentRequest4 = new com.dalratix.android.infosound.service.data.ContentRequest();
                if (j < list.size()) {
                    // Each related item is keyed by its own stamp or mounter id but takes its
                    // mediaType and payload from the top-level request.
                    contentRequest4.contentKey = list.get(j);
                    contentRequest4.mediaType = contentRequest.getCode();
                    contentRequest4.payload = contentRequest.getData();
                }
                else {
                    final ContentRequest contentRequest5 = list2.get(j - list.size());
                    contentRequest4.contentKey = contentRequest5.getEncryptedName();
                    contentRequest4.mediaType = contentRequest5.getCode();
                    contentRequest4.payload = contentRequest5.getData();
                }
                contentRequest4.resolveData = resolveData2;
                resultList.add(contentRequest4);
            }
            // A single failed step discards everything collected so far.
            if (i > 0) {
                fetchResult = new FetchResult(null, errorStatus, this.isCancelled());
                ThreadLogUtil.formatWithThreadName(this.logTag);
                new StringBuilder("execute ret : ").append(fetchResult);
                return fetchResult;
            }
            // The list holds the main item, then the items from a nested relation call, then one
            // item per queued id, in queue order.
            fetchResult = new FetchResult(resultList, null, this.isCancelled());
            ThreadLogUtil.formatWithThreadName(this.logTag);
            new StringBuilder("execute ret : ").append(fetchResult);
            return fetchResult;
        }
    }
    
    private boolean isCancelled() {
        ThreadLogUtil.formatWithThreadName(this.logTag);
        new StringBuilder("isCancelled : ").append(this.cancelled);
        return this.cancelled;
    }
    
    /**
     * Runs on a thread other than the one blocked in execute. It sets the flag even when no task
     * is running, so execute's next check returns an aborted result.
     */
    public final void cancel() {
        ThreadLogUtil.formatWithThreadName(this.logTag);
        synchronized (this.taskLock) {
            this.cancelled = true;
            if (this.currentTask != null) {
                ThreadLogUtil.formatWithThreadName(this.logTag);
                new StringBuilder().append(this.currentTask).append(" cancel");
                this.currentTask.cancel();
                ThreadLogUtil.formatWithThreadName(this.logTag);
                new StringBuilder().append(this.currentTask).append(" canceled");
            }
        }
    }
    
    public final void addListener(final ResolveStateListener resolveStateListener) {
        // Adding the same listener twice keeps a single entry.
        if (!this.listeners.contains(resolveStateListener)) {
            this.listeners.add(resolveStateListener);
        }
    }
    
    public final void removeListener(final ResolveStateListener resolveStateListener) {
        this.listeners.remove(resolveStateListener);
    }
    
    final double getTimeout() {
        return this.timeoutSeconds;
    }
    
    /**
     * Writes straight into the cache's entry limit; no check is made on the value here.
     */
    public final void setCacheLimit(final int maxEntries) {
        this.cache.maxEntries = maxEntries;
    }
    
    public final int getCacheLimit() {
        return this.cache.maxEntries;
    }
    
    public final void setCacheLevel(final int maxTimedEntries) {
        this.cache.maxTimedEntries = maxTimedEntries;
    }
    
    public final int getCacheLevel() {
        return this.cache.maxTimedEntries;
    }
    
    /**
     * With a time value, the entry goes in through putTimedValue; the overload below stores it
     * with putValue.
     */
    public final void addToCache(final String key, final int time, final String value) {
        this.cache.putTimedValue(key, time, value);
    }
    
    public final void addToCache(final String key, final String value) {
        this.cache.putValue(key, value);
    }
    
    /**
     * Empties the cache shared by all tasks this resolver creates.
     */
    public final void clearCache() {
        this.cache.clear();
    }
}
