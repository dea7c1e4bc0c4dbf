/*
 * Returns the noise frequency bins for one segment index. In recording or decoding states the bins
 * come from the active manager. In any other state they come from the analysis configs for the
 * client's decoder and FFT size. runCommand reaches execute through executeSync and returns the
 * int array, or null when nothing matched.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.data.AnalysisConfig;
import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.data.SegmentBins;
import com.dalratix.android.infosound.service.data.SegmentConfig;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.List;

public final class GetNoiseFreqBinsTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final int binIndex;

    public GetNoiseFreqBinsTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, int binIndex) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_NOISE_FREQ_BINS, context, request);
        this.taskManager = manager;
        this.binIndex = binIndex;
    }

    /**
     * Scans the configs in order and takes the first SegmentConfig with enough segments to hold
     * binIndex. For example, binIndex 2 needs at least 3 segments, so a config with 2 segments is
     * skipped. It returns that segment's noise bins, or null if no config qualifies.
     */
    private int[] findNoiseFreqBins() {
        int fftSize = this.taskManager.getFftSize(getCommandName());
        for (AnalysisConfig config : (List<AnalysisConfig>) ContentAcceptConfig.getAnalysisConfigs(this.taskManager.appManagerWrapper.getDecoderSpecifier(getCommandName()), fftSize)) {
            if ((config instanceof SegmentConfig)
                    && ((SegmentConfig) config).segments.size() > this.binIndex) {
                int[] noiseBins = ((SegmentBins) ((SegmentConfig) config).segments.get(this.binIndex)).noiseBins;
                return noiseBins;
            }
        }
        return null;
    }

    @Override
    protected final Object execute() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        new StringBuilder("onCall : ").append(this.binIndex);
        int[] bins = null;
        // A null state skips every branch and returns null bins.
        ServiceState state = this.taskManager.listener.getCurrentState();
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        new StringBuilder("onCall : state : ").append(state);
        if (state != null) {
            // Type 2 asks the record manager and type 3 the decode manager for the bins at this
            // index. Other types read them from the configs.
            switch (state.getStateType()) {
                case 2:
                    bins = this.taskManager.recordManager.getBinValues(this.binIndex);
                    break;
                case 3:
                    bins = this.taskManager.decodeManager.getBinValues(this.binIndex);
                    break;
                default:
                    bins = findNoiseFreqBins();
                    break;
            }
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        new StringBuilder("onCall ret : ").append(bins);
        return bins;
    }

    @Override
    public final Object runCommand() {
        return (int[]) executeSync();
    }
}
