/*
 * Resolves one stamp or mounter id through a ContentConductor, running on the resolver's executor
 * thread. call builds a conductor with the task's callback and cache, the top-level request, the
 * source URL and the resolver's timeout. It then asks the conductor for content data by term and
 * extra value, and spins until ResolveTaskCallback stores a result and clears resolving.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.content.ContentCache;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor.CacheReferenceParams;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

final class StampResolveTask extends ResolveTask
{
    final ContentResolver resolver;
    private final String taskTag;
    /**
     * The stamp or mounter id to resolve.
     */
    private final String term;
    /**
     * ContentResolver passes the main item's providerCode here.
     */
    private final String extra;
    /**
     * The top-level request, passed to the conductor rather than a request built for this id.
     */
    private final ContentRequest request;
    
    StampResolveTask(final ContentResolver resolver, final String query, final String term, final String sourceUrl, final String extra, final CacheReferenceParams cacheParams, final ContentCache contentCache, final ContentRequest request) {
        super(resolver, query, sourceUrl, cacheParams, contentCache);
        this.taskTag = String.valueOf(new StringBuilder(String.valueOf(this.getClass().getSimpleName())).append("@").append(Integer.toHexString(this.hashCode()))
                .toString());
        this.resolver = resolver;
        this.term = term;
        this.extra = extra;
        this.request = request;
    }
    
    @Override
    public final Object call() {
        ThreadLogUtil.formatWithThreadName(this.taskTag);
        new StringBuilder("call : ").append(this.query).append(" / ").append(this.term).append(" / ").append(this.extra).append(" / ").append(this.cacheParams);
        boolean cancelRequested = false;
        // The timeout is read when call starts, not when the task is built.
        final ContentConductor contentConductor = new ContentConductor(this.callback, this.cache, this.request, this.sourceUrl, this.resolver.timeoutSeconds);
        synchronized (this.resolving) {
            // Set before the request so that an early callback cannot be overwritten.
            this.resolving = true;
        }
        ThreadLogUtil.formatWithThreadName(this.taskTag);
        contentConductor.requestContentData(this.term, this.extra, this.cacheParams, this.query);
        // wait until the callback clears the flag, cancelling the conductor once if requested
        while (this.resolving) {
            // The conductor is cancelled at most once; the loop still waits for the callback to
            // clear resolving.
            if (this.isCancelled() && !cancelRequested) {
                ThreadLogUtil.formatWithThreadName(this.taskTag);
                contentConductor.cancel();
                cancelRequested = true;
            }
        }
        ThreadLogUtil.formatWithThreadName(this.taskTag);
        new StringBuilder("call ret : ").append(this.result);
        // Returns the ContentResult or ConnectionStatus the callback stored.
        return this.result;
    }
}
