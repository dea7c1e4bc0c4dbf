/*
 * Resolves one ContentRequest by id through a ContentConductor, running on the resolver's executor
 * thread. call builds the conductor with the task's callback, cache and source URL and the
 * resolver's timeout, starts requestById, then spins until ResolveTaskCallback stores a result and
 * clears resolving. A cancel is passed to the conductor once; the loop keeps waiting for the
 * callback, so a cancelled task ends only when the conductor reports back.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.content.ContentCache;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor.CacheReferenceParams;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

final class RelationResolveTask extends ResolveTask
{
    final ContentResolver resolver;
    private final String taskTag;
    private final ContentRequest request;
    /**
     * The name forwarded to requestById along with the query and cache parameters.
     */
    private String name;
    
    public RelationResolveTask(final ContentResolver resolver, final String query, final String name, final ContentRequest request, final String sourceUrl, final CacheReferenceParams cacheParams, final ContentCache contentCache) {
        super(resolver, query, sourceUrl, cacheParams, contentCache);
        this.taskTag = String.valueOf(new StringBuilder(String.valueOf(this.getClass().getSimpleName())).append("@").append(Integer.toHexString(this.hashCode()))
                .toString());
        this.resolver = resolver;
        this.request = request;
        this.name = name;
    }
    
    @Override
    public final Object call() {
        ThreadLogUtil.formatWithThreadName(this.taskTag);
        new StringBuilder("call : ").append(this.query).append(" / ").append(this.request).append(" / ").append(this.cacheParams);
        boolean cancelRequested = false;
        // The timeout is read when call starts, so setTimeout affects only tasks that start
        // afterwards.
        final ContentConductor contentConductor = new ContentConductor(this.callback, this.cache, this.request, this.sourceUrl, this.resolver.timeoutSeconds);
        synchronized (this.resolving) {
            // Set before the request is sent, so a callback fired during requestById clears it
            // after this write and not before.
            this.resolving = true;
        }
        ThreadLogUtil.formatWithThreadName(this.taskTag);
        contentConductor.requestById(this.cacheParams, this.query, this.name);
        ThreadLogUtil.formatWithThreadName(this.taskTag);
        // wait until the callback clears the flag, cancelling the conductor once if requested
        while (this.resolving) {
            if (this.isCancelled() && !cancelRequested) {
                ThreadLogUtil.formatWithThreadName(this.taskTag);
                contentConductor.cancel();
                cancelRequested = true;
            }
        }
        ThreadLogUtil.formatWithThreadName(this.taskTag);
        ThreadLogUtil.formatWithThreadName(this.taskTag);
        new StringBuilder("call ret : ").append(this.result);
        // Returns what the callback stored: a ContentResult on success or a ConnectionStatus on
        // failure.
        return this.result;
    }
    
    @Override
    public final boolean cancel() {
        ThreadLogUtil.formatWithThreadName(this.taskTag);
        return super.cancel();
    }
}
