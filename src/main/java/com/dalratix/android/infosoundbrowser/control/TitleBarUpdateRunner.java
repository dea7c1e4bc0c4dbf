/*
 * Re-lays out the title when it is forced or when the title is currently centered: it clears the
 * centered flag, resets the padding, then calls layoutTitle with the task's value.
 */
package com.dalratix.android.infosoundbrowser.control;

/**
 * タイトルバーの位置更新を行う
 *
 */
final class TitleBarUpdateRunner implements Runnable
{
	
	final TitleBarUpdateTask task;

	TitleBarUpdateRunner(TitleBarUpdateTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (this.task.force || this.task.calc.titleCentered) {
			this.task.calc.titleCentered = false;
			this.task.calc.resetTitlePadding();
			this.task.calc.layoutTitle(this.task.value);
		}
	}

}
