/*
 * Turns decoder lifecycle events into state changes and callbacks on the task manager. On start,
 * the listener's state becomes an ErrorState built from the current detect setting. Decoded data
 * is forwarded only while the state code is 3, and only under the manager's list lock. On finish,
 * a listener in state 3 moves to StopRecordingEvent; outside state 3, an init failure is reported
 * as a warning. setDetectSetting must run before data arrives, because onData reads its name and
 * code.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.api.error.DetectingError;
import com.dalratix.android.infosound.service.decode.manage.DecodeEventListener;
import com.dalratix.android.infosound.service.decode.manage.DecodeManager.Reason;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

final class DecodeStatusListener implements DecodeEventListener {

	final InfosoundServiceTaskManager taskManager;
	private ErrorDetail detectSetting;

	private DecodeStatusListener(final InfosoundServiceTaskManager taskManager) {
		this.taskManager = taskManager;
	}

	/**
	 * The byte marker is not used; it only selects this package-visible constructor over the
	 * private one.
	 */
	DecodeStatusListener(final InfosoundServiceTaskManager taskManager, final byte marker) {
		this(taskManager);
	}

	@Override
	public final void onStarted() {

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.DecodeStatusListener");
		taskManager.listener.setCurrentState(new ErrorState(detectSetting), 0, null);
	}

	@Override
	public final void onValue(final int retCode) {

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.DecodeStatusListener");

		if (taskManager.callback != null) {
			taskManager.callback.onCompleted(retCode);
		}
	}

	/**
	 * デコーダにより呼ばれる、検知したデータをアプリ側に流し込むCallback
	 */
	@Override
	public final void onData(final int requestNumber, final byte[] decodedData) {

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.DecodeStatusListener");
		synchronized (taskManager.listLock) {
			ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.DecodeStatusListener");
			// セクション遷移時の、前セクションのデータによるCallback呼び出し(DATA)を、抑制する為のStateチェック
			// StateがDecoding状態の時のみDataコールバックを発行するように
			final ServiceState currentState = taskManager.listener.getCurrentState();
			// Data from a previous section can still arrive after a section change; returning
			// unless the state code is 3 drops it, and holding listLock keeps this check and
			// onDecodeCommon together.
			if (currentState.getStateCode() != 3) {
				ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.DecodeStatusListener");
				new StringBuilder(" not detecting .. state :").append(currentState);
				return;
			}

			taskManager.onDecodeCommon(
					requestNumber,
					decodedData,
					detectSetting.getName(),
					detectSetting.getCode());
		}
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.DecodeStatusListener");
	}

	/**
	 * デコーダ終了の際に呼ばれる
	 */
	@Override
	public final void onFinished(final Reason reason) {

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.DecodeStatusListener");
		new StringBuilder("onStopDecoding : ").append(reason);

		int result = 0;
		DetectingError error = null;
		// Only INIT_ERR maps to result 2 with DetectingError(1); every other reason keeps result 0
		// and a null error.
		switch (reason) {
			case INIT_ERR:
				error = new DetectingError(1);
				result = 2;
				break;

			default:
				break;
		}

		if (taskManager.listener.getCurrentState().getStateCode() == 3) {
			// 認識中なら、認識終了処理の状態に遷移
			taskManager.listener.setCurrentState(new StopRecordingEvent(), result, error);
		} else {
			// Outside state 3 only an INIT_ERR is reported, as a warning to the callback; other
			// reasons produce no notification.
			if (result == 2 &&
					null != taskManager.callback) {
				taskManager.callback.onWarningError(error);
			}
		}

	}

	public final void setDetectSetting(final String name, final int kind) {

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.DecodeStatusListener");
		new StringBuilder("setDetectSetting : ").append(name).append(" / ").append(kind);

		detectSetting = new ErrorDetail(name, kind);
	}
}
