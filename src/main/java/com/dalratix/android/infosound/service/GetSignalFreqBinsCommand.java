/*
 * Returns the frequency bins for one channel index through executeSync. While recording (2) it is
 * the record manager's spectrum, and while decoding (3) the decode manager's. In any other state
 * it is that channel's signal bins from the first SegmentConfig with enough segments. A null state
 * or no matching config yields null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.data.AnalysisConfig;
import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.data.SegmentBins;
import com.dalratix.android.infosound.service.data.SegmentConfig;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.List;

public final class GetSignalFreqBinsCommand extends ServiceTask {
	final InfosoundServiceTaskManager taskManager;

	/**
	 * Passed as given to getSpectrum, and used as a list index in findFreqBins.
	 */
	private final int channelIndex;

	public GetSignalFreqBinsCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest, int arg) {
		super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_GET_SIGNAL_FREQ_BINS, aContext, aRequest);
		taskManager = aInfosoundServiceTaskManager;
		channelIndex = arg;
	}

	@Override
	public final Object runCommand() {
		return (int[])executeSync();
	}

	/**
	 * Walks the analysis configs built from the decoder specifier and FFT size. It returns the
	 * signalBins of the first SegmentConfig whose segment list is longer than channelIndex. For
	 * example, with channelIndex 2 a config of 2 segments is skipped, and one of 3 segments
	 * returns its third entry.
	 */
	private int[] findFreqBins() {
		int fftSize = taskManager.getFftSize(getCommandName());
		List<AnalysisConfig> configs = ContentAcceptConfig.getAnalysisConfigs(taskManager.appManagerWrapper.getDecoderSpecifier(getCommandName()), fftSize);
		for (AnalysisConfig config : configs) {
			if (config instanceof SegmentConfig) {
				List<SegmentBins> segmentBins = ((SegmentConfig)config).segments;
				if (segmentBins.size() > channelIndex) {
					return segmentBins.get(channelIndex).signalBins;
				}
			}
		}
		return null;
	}

	@Override
	protected final Object execute() {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
		new StringBuilder("onCall : ").append(channelIndex);

		// Stays null when the state is null.
		int[] ret = null;

		ServiceState state = taskManager.listener.getCurrentState();
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
		new StringBuilder("onCall : state : ").append(state);
		if (state != null) {
			switch (state.getStateId()) {
			case 2: // recording
				ret = taskManager.recordManager.getSpectrum(channelIndex);
				break;
			case 3: // decoding
				ret = taskManager.decodeManager.getSpectrum(channelIndex);
				break;
			default:
				ret = findFreqBins();
				break;
			}
		}
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
		new StringBuilder("onCall ret : ").append(ret);

		return ret;
	}
}
