package com.dalratix.android.infosoundbrowser;

final class LayoutPostRunnable implements Runnable {
	
	final DelayedLayoutRunnable task ;
	
	LayoutPostRunnable(DelayedLayoutRunnable task) {
		this.task = task ;
	}
	
    /**
     * layoutPending is cleared only when the layout was applied and the black view is in use.
     * Otherwise it stays set.
     */
    public final void run() {
    	task.layout.layoutBackground(task.left, task.top, task.right, task.bottom);
    	if (task.layout.activity.layoutApplied && task.layout.activity.app.customSetting.useBlackView) {
            task.layout.activity.app.customSetting.layoutPending = false ;
        }
    }

}
