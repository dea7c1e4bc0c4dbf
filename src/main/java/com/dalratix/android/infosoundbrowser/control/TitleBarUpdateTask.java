/*
 * Runnable that can run on any thread and posts a TitleBarUpdateRunner to the given Handler, so
 * the title layout happens on that handler's thread with the captured force flag and value.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.os.Handler;

/**
 * タイトルバーのテキストの位置を調整するタスク
 */
final class TitleBarUpdateTask implements Runnable {

	final TitleBarCalc calc;
	final Handler handler;
	final boolean force;
	final int value;

	TitleBarUpdateTask(TitleBarCalc calc, Handler handler, boolean force, int value) {
		this.calc = calc;
		this.handler = handler;
		this.force = force;
		this.value = value;
	}

	@Override
	public final void run() {
		this.handler.post(new TitleBarUpdateRunner(this));
	}

}
