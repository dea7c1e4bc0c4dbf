package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.status.ConnectionStatus;

import java.util.List;

/**
 * What ContentResolver.execute hands back: the resolved contents, or the connection status of the
 * failed step, and whether the resolution was cancelled. The empty form holds none of them.
 */
final class FetchResult
{
    final List contents;
    final ConnectionStatus error;
    final boolean aborted;
    boolean timeout;
    
    FetchResult() {
        this(null, null, false);
    }
    
    FetchResult(final List contents, final ConnectionStatus error, final boolean aborted) {
        this.contents = contents;
        this.error = error;
        this.aborted = aborted;
    }
    
    @Override
    public final String toString() {
        return "FetchResult(" + this.contents + " / " + this.error + " / " + this.aborted + ")";
    }
}
