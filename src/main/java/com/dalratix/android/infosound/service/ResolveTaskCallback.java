/*
 * Receives ContentConductor events for one ResolveTask. A parsed result or a connection status
 * ends the task's wait by storing the result and clearing resolving. Loading changes go to the
 * owning resolver's listeners. The result is written before resolving is cleared, so the spinning
 * call loop finds it once it sees false.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.content.ContentResult;
import com.dalratix.android.infosound.service.content.conductor.ConductorListener;
import com.dalratix.android.infosound.service.status.ConnectionStatus;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

final class ResolveTaskCallback implements ConductorListener
{
    final ResolveTask task;
    
    ResolveTaskCallback(final ResolveTask task) {
        this.task = task;
    }
    
    @Override
    public final void onContentParsed(final ContentResult contentResult) {
        ThreadLogUtil.formatWithThreadName(this.task.logTag);
        new StringBuilder("resultResponseOk : ").append(contentResult);
        synchronized (this.task.resolving) {
            // The result is stored first; the volatile write to resolving that follows makes it
            // visible to the executor thread spinning in call.
            this.task.result = contentResult;
            this.task.resolving = false;
            ThreadLogUtil.formatWithThreadName(this.task.logTag);
            new StringBuilder("resultResponseOk : mResolving : ").append(this.task.resolving);
        }
        ThreadLogUtil.formatWithThreadName(this.task.logTag);
    }
    
    @Override
    public final void onLoadingChanged(final boolean loading) {
        // Walks a snapshot of the owner's listener list, which fetch threads change meanwhile, and
        // skips null entries.
        for (final Object listener : this.task.owner.listeners) {
            final ResolveStateListener resolveStateListener = (ResolveStateListener)listener;
            if (resolveStateListener != null) {
                resolveStateListener.onStateChanged(loading);
            }
        }
    }
    
    @Override
    public final void onConnectionStatus(final ConnectionStatus connectionStatus) {
        ThreadLogUtil.formatWithThreadName(this.task.logTag);
        new StringBuilder("resultResponseNg : ").append(connectionStatus);
        synchronized (this.task.resolving) {
            // On failure the ConnectionStatus becomes the result, and execute keeps it as the
            // error it reports.
            this.task.result = connectionStatus;
            this.task.resolving = false;
            ThreadLogUtil.formatWithThreadName(this.task.logTag);
            new StringBuilder("resultResponseNg : mResolving : ").append(this.task.resolving);
        }
        ThreadLogUtil.formatWithThreadName(this.task.logTag);
    }
}
