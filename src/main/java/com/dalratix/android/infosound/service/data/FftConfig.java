/*
 * Analysis config holding a single FFT size read from FFTSize, or -1 when the key is absent.
 */
package com.dalratix.android.infosound.service.data;

import com.dalratix.android.infosound.service.utility.JsonUtil;

public final class FftConfig extends AnalysisConfig {
    public final int fftSize;

    public FftConfig(String config) {
        this.fftSize = JsonUtil.getInt(config, "FFTSize", -1);
    }
}
