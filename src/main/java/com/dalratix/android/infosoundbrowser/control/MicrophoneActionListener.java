package com.dalratix.android.infosoundbrowser.control;

/**
 * 外部録音操作.<br>
 * {@link MicrophoneButtonController}
 */
public interface MicrophoneActionListener {

	/**
	 * 録音開始
	 */
	public void startDecode();

	/**
	 * 録音停止
	 */
	public void stopDecode();

}
