/*
 * Turns record manager events into service state changes and callbacks on the task manager.
 * onStarted moves the service into a ParcelState built from the recording setting. onData passes
 * each chunk to the common decode path while the state is recording (2), and may stop recording on
 * a match. onFinished maps the stop reason to a result code and error. setRecordingSetting must
 * come before onData, which dereferences recordingSetting in the decode call.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.api.error.RecordingError;
import com.dalratix.android.infosound.service.decode.manage.RecordEventListener;
import com.dalratix.android.infosound.service.decode.manage.RecordManager;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

final class RecordStateListener implements RecordEventListener {
	/**
	 * Replaced by a new object on each setRecordingSetting call. It supplies the bind name and
	 * param for decoding, and the stop-on-detect flag.
	 */
	private RecordingSetting recordingSetting;

	@Override
	public final void onStarted() {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.RecordStateListener");
		taskManager.listener.setCurrentState(new ParcelState(recordingSetting), 0, null);
	}

	@Override
	public final void onValue(int arg) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.RecordStateListener");
		// The callback is optional; with none set, the value is dropped.
		if (taskManager.callback != null) {
			taskManager.callback.onCompleted(arg);
		}
	}

	@Override
	public final void onData(int type, byte[] data) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.RecordStateListener");
		// Holding listLock keeps the recording-state check and the decode of each chunk together.
		synchronized (taskManager.listLock) {
			ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.RecordStateListener");
			ServiceState state = taskManager.listener.getCurrentState();
			// 2: recording
			if (state.getStateId() != 2) {
				ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.RecordStateListener");
				new StringBuilder(" not recording .. state :").append(state);
				return;
			}

			// Only when the common decode returns true is the chunk copied and checked for
			// stop-on-detect.
			if (taskManager.onDecodeCommon(type, data, recordingSetting.getBindName(), recordingSetting.getParam())) {
				int length = data.length;
				// Type 1 chunks lose their last two bytes before the enable check. For example, a
				// 10-byte chunk of type 1 yields an 8-byte copy, while other types copy all 10
				// bytes.
				if (type == 1) {
					length = data.length - 2;
				}

				byte[] tdataPall = new byte[length];
				for (int i = 0; i < length; i++) {
					tdataPall[i] = data[i];
				}

				// Recording stops only when stop-on-detect is set and the app manager wrapper
				// reports the bind name enabled for the copied bytes.
				if ((recordingSetting != null ? recordingSetting.isStopOnDetect() : false)
						&& taskManager.appManagerWrapper.isEnable(recordingSetting.getBindName(), tdataPall)) {
					taskManager.recordManager.stop();
				}
			}
		}
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.RecordStateListener");
	}

	@Override
	public final void onFinished(RecordManager.Reason reason) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.RecordStateListener");
		new StringBuilder("onStopRecording : ").append(reason);

		RecordingError recordingError = null;
		// 0: no error, 1: timeout, 2: error
		int resultCode = 1;
		// TIMEOUT keeps 1. FATAL_ERR and RECORD_ERR give 2 with RecordingError(2), and INIT_ERR
		// gives 2 with RecordingError(1). STOP_COMMAND, NONE and any other reason give 0.
		switch (reason) {
		case FATAL_ERR:
			resultCode = 2;
			recordingError = new RecordingError(2);
			break;
		case INIT_ERR:
			resultCode = 2;
			recordingError = new RecordingError(1);
			break;
		case RECORD_ERR:
			resultCode = 2;
			recordingError = new RecordingError(2);
			break;
		case STOP_COMMAND:
			resultCode = 0;
			break;
		case TIMEOUT:
			break;
		case NONE:
			resultCode = 0;
			break;
		default:
			resultCode = 0;
			break;
		}

		// If the state is still recording, a StopRecordingEvent carries the code and error into
		// the state. Otherwise only code 2 reaches the callback as an error, and a timeout or
		// normal stop is dropped.
		if (taskManager.listener.getCurrentState().getStateId() == 2) {
			taskManager.listener.setCurrentState(new StopRecordingEvent(), resultCode, recordingError);
		} else if (resultCode == 2) {
			if (taskManager.callback != null) {
				taskManager.callback.onError(recordingError);
			}
		}
	}

	final InfosoundServiceTaskManager taskManager;

	RecordStateListener(InfosoundServiceTaskManager manager) {
		taskManager = manager;
	}

	/**
	 * Takes effect for the next onStarted and onData calls.
	 */
	public final void setRecordingSetting(String bindName, int packageId, int param) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.RecordStateListener");
		new StringBuilder("setRecordingSetting : ").append(bindName).append(" / ").append(packageId).append(" / ").append(param);
		recordingSetting = new RecordingSetting(bindName, packageId, param);
	}
}
