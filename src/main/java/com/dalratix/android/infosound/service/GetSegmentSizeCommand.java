/*
 * Returns a length or count that depends on the service state. While recording (2) it is the
 * record manager's decoded length, and while decoding (3) it is the decode manager's. In any other
 * state it is the segment count of the first SegmentConfig built from this command's decoder
 * specifier and FFT size. It runs through executeSync, and a null result becomes -1.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.data.AnalysisConfig;
import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.data.SegmentConfig;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.List;

public final class GetSegmentSizeCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    public GetSegmentSizeCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest) {
        super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_GET_SEGMENT_SIZE, aContext, aRequest);
        taskManager = aInfosoundServiceTaskManager;
    }

    @Override
    public final Object runCommand() {
        Integer ret = (Integer)executeSync();
        // -1 marks a null from executeSync, which differs from the 0 that execute returns for a
        // null state or when no SegmentConfig is found.
        if (ret != null) return ret;
        return -1;
    }

    @Override
    protected final Object execute() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        int ret = 0;
        ServiceState state = taskManager.listener.getCurrentState();
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        new StringBuilder("onCall : state : ").append(state);
        if ((state == null)) {
        	ret = 0;
        } else {
	        switch (state.getStateId()) {
	        case 2: // recording
	            ret = taskManager.recordManager.getDecodedLength();
	            break;
	        case 3: // decoding
	            ret = taskManager.decodeManager.getDecodedLength();
	            break;
	        // Analysis configs are rebuilt from the decoder specifier and FFT size, and the first
	        // SegmentConfig wins. For example, configs [other, Segment with 4 segments, Segment
	        // with 2] give 4. With no SegmentConfig, ret stays 0.
	        default: {
                int fftSize = taskManager.getFftSize(getCommandName());
	            List<AnalysisConfig> configs = ContentAcceptConfig.getAnalysisConfigs(taskManager.appManagerWrapper.getDecoderSpecifier(getCommandName()), fftSize);
	            for (AnalysisConfig config : configs) {
	                if (config instanceof SegmentConfig) {
	                    ret = ((SegmentConfig)config).segments.size();
	                    // This break leaves only the for loop; the switch is left by the break
	                    // that follows.
	                    break;
	                }
	            }	        	
	        }
	        	break;
	        }
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        return ret;
    }
}
