package com.dalratix.android.adss2decoder;

/**
 * 再生する音のキャリア周波数
 */
public enum ADSS2CarrierFreq {
    /**
     * 16,000Hz
     */
    CARRIER_16000HZ,
    /**
     * 18,667Hz
     */
    CARRIER_18667HZ,
    /**
     * 20,000Hz
     */
    CARRIER_20000HZ,
}
