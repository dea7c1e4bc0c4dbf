package com.dalratix.android.infosoundbrowser;

final class LayoutPostRunnable implements Runnable {
	
	final DelayedLayoutRunnable task ;
	
	LayoutPostRunnable(DelayedLayoutRunnable task) {
		this.task = task ;
	}
	
    /**
     * marginsPending is cleared only when the layout was applied and the custom settings (with
     * their black view) are in use.
     * Otherwise it stays set.
     */
    public final void run() {
    	task.layout.layoutBackground(task.left, task.top, task.right, task.bottom);
    	if (task.layout.activity.layoutApplied && task.layout.activity.app.settingsLoaded) {
            task.layout.activity.app.settings.marginsPending = false ;
        }
    }

}
