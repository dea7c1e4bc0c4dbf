package com.dalratix.android.infosoundbrowser.control;

import android.view.View;
import android.widget.ImageButton;

import com.dalratix.android.infosoundbrowser.R;

/**
 * 外部録音操作を行うマイクボタンをコントロールするクラス
 *
 */
public final class MicrophoneButtonController implements View.OnClickListener {
	

	/** 録音中かの判定 */
	private boolean listening = false;

	/** ボタン用画像 */
	ImageButton button = null;
	/** 録音開始停止の操作を処理する */
	private MicrophoneActionListener listener = null;

	/**
	 * 録音開始待ち (true:開始待ち)
	 */
	private boolean pendingStart = false;

	/**
	 * コンストラクタ
	 * @param button マイクボタン画像
	 * @param listener 録音操作リスナ
	 */
	public MicrophoneButtonController(ImageButton button,
			MicrophoneActionListener listener) {
		this.button = button;
		this.listener = listener;
		// The controller registers itself, so clicks reach onClick without any other setup.
		this.button.setOnClickListener(this);
	}


	/**
	 * リソース解放
	 */
	public final void dispose() {
		// After dispose, setAvailable only updates the flag and onClick does nothing.
		button.setBackgroundDrawable(null);
		button = null;
		listener = null;
	}

	public final void setAvailable(boolean value) {
		// Any state report ends the wait for a requested start.
		this.pendingStart = false;
		if (this.listening != value) {
			if (button != null) {
				if (value) {
					// 録音中の画像を表示し、アニメーションを開始
					button.setImageResource(R.drawable.btn_microphone_on);
					// The start is posted to the button's queue so the animation begins after the
					// new drawable has been set.
					button.post(new ButtonAnimationStarter(this));
				} else {
					// 録音停止中の画像を表示
					button.setImageResource(R.drawable.btn_microphone_off);
				}
			}
			// The flag is updated even when the button is already disposed.
			this.listening = value;
		}
	}

	/**
	 * 録音開始待ち判定取得
	 * @return 開始待ち判定
	 * = true : 開始待ち有り<br>
	 * = false : 開始待ち無し
	 */
	public final boolean isBusy() {
		return pendingStart;
	}

	// イベントハンドラ
	@Override
	public final void onClick(View v) {
		if (listener != null) {
			// A click does not change listening itself. It only changes through setAvailable.
			if (this.listening) {
				listener.stopDecode();
			} else {
				// 録音開始待ちに設定
				this.pendingStart = true;
				listener.startDecode();
			}
		}
	}
}
