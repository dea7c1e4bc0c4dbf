/*
 * Holds a layout, a handler and four margin values. When run, it posts a LayoutPostRunnable that
 * carries this object to that handler, so the layout work runs later on the handler's thread.
 */
package com.dalratix.android.infosoundbrowser;

import android.os.Handler;

final class DelayedLayoutRunnable implements Runnable {
	
	final int left ;
	final int top ;
	final int right ;
	final int bottom ;
	final boolean enabled ;
	final CustomizeRelativeLayout layout ;
	final Handler handler ;
	
	DelayedLayoutRunnable(CustomizeRelativeLayout layout, Handler handler, boolean enabled, int left, int top, int right, int bottom) {
		
		this.layout = layout ;
		this.handler = handler ;
		this.enabled = enabled ;
		this.left = left;
	    this.top = top ;
	    this.right = right ;
	    this.bottom = bottom ;
		
	}

    public final void run() {
    	handler.post(new LayoutPostRunnable(this)) ;
    }
}
