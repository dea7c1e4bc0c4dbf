/*
 * Base for one resolve step: it holds the request inputs, a cancel flag, and the resolving/result
 * pair that its ResolveTaskCallback fills in. runAndWait submits the task to the owner's
 * single-thread executor and blocks the caller until call finishes. Subclass call methods
 * therefore run on that executor thread while ContentResolver.execute waits for them.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.content.ContentCache;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor.CacheReferenceParams;
import com.dalratix.android.infosound.service.status.ContentBase;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

abstract class ResolveTask implements Callable
{
    final ContentResolver owner;
    final String logTag;
    protected Future future;
    /**
     * Starts true and only the callback clears it; the subclass call loops spin on it.
     */
    protected volatile Boolean resolving;
    protected volatile boolean cancelled;
    /**
     * Written by the callback before it clears resolving.
     */
    protected ContentBase result;
    protected ResolveTaskCallback callback;
    protected final String query;
    protected final String sourceUrl;
    protected final CacheReferenceParams cacheParams;
    protected ContentCache cache;
    
    protected ResolveTask(final ContentResolver owner, final String query, final String sourceUrl, final CacheReferenceParams cacheParams, final ContentCache cache) {
        this.owner = owner;
        this.logTag = String.valueOf(new StringBuilder(String.valueOf(this.getClass().getSimpleName())).append("@").append(Integer.toHexString(this.hashCode()))
                .toString());
        this.resolving = true;
        this.cancelled = false;
        // Each task gets its own callback, bound to this task's result and resolving fields.
        this.callback = new ResolveTaskCallback(this);
        this.query = query;
        this.sourceUrl = sourceUrl;
        this.cacheParams = cacheParams;
        this.cache = cache;
    }
    
    /**
     * Only sets the flag; the subclass call loop sees it and cancels its conductor.
     */
    public boolean cancel() {
        ThreadLogUtil.formatWithThreadName(this.logTag);
        this.cancelled = true;
        return true;
    }
    
    protected final boolean isCancelled() {
        return this.cancelled;
    }
    
    public final ContentBase runAndWait() {
        this.future = this.owner.executor.submit(this);
        ContentBase taskResult;
        try {
            // Blocks until call returns. Interruption or an exception thrown by call yields null,
            // which execute counts as a failed step with no status.
            taskResult = (ContentBase)this.future.get();
        }
        catch (InterruptedException e) {
            ThreadLogUtil.formatWithThreadName(this.logTag);
            e.printStackTrace();
            taskResult = null;
        }
        catch (ExecutionException e) {
            e.printStackTrace();
            taskResult = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        this.future = null;
        return taskResult;
    }
}
