/*
 * Two integer bin lists, SignalBins and NoiseBins, read from one segment's JSON text and each kept
 * as an int array in the parsed order.
 */
package com.dalratix.android.infosound.service.data;

import com.dalratix.android.infosound.service.utility.JsonUtil;

import java.util.List;

public final class SegmentBins {
    public final int[] noiseBins;
    public final int[] signalBins;

    public SegmentBins(String config) {
        // The value is read as a string and then parsed; each parsed Integer is unboxed into the
        // array, so the array length equals the parsed count.
        List signalBinList = JsonUtil.parseIntArray(JsonUtil.getString(config, "SignalBins", null));
        this.signalBins = new int[signalBinList.size()];
        for (int i = 0; i < signalBinList.size(); i++) {
            this.signalBins[i] = ((Integer) signalBinList.get(i)).intValue();
        }
        List noiseBinList = JsonUtil.parseIntArray(JsonUtil.getString(config, "NoiseBins", null));
        this.noiseBins = new int[noiseBinList.size()];
        for (int i2 = 0; i2 < noiseBinList.size(); i2++) {
            this.noiseBins[i2] = ((Integer) noiseBinList.get(i2)).intValue();
        }
    }
}
