/*
 * Runnable posted to the microphone button so that it runs on the button's thread; it starts the
 * drawable's frame animation only when the drawable is an AnimationDrawable that is not already
 * running.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.graphics.drawable.AnimationDrawable;

/**
 * 録音UI用アニメーションをスタートさせるクラス
 */
final class ButtonAnimationStarter implements Runnable {

	final MicrophoneButtonController owner;

	ButtonAnimationStarter(MicrophoneButtonController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (this.owner.button.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable drawable =
				(AnimationDrawable)this.owner.button.getDrawable();
			if (!drawable.isRunning()) {
				drawable.start();
			}
		}
	}
}
