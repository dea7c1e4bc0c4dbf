/*
 * Keeps the decoder settings shared by the sample-queue and microphone managers, and applies them
 * to a native decoder once a worker thread has built one. Callers set the payload, configs,
 * carrier, type and flags before starting. The worker task reads these fields, builds the decoder
 * and, for the OOK type, calls processConfig. Getters forward to the live decoder when there is
 * one, and otherwise return a fallback such as -1, 0, null or the stored reference id. The decoder
 * field is volatile because the worker assigns it while caller threads read it.
 */
package com.dalratix.android.infosound.service.decode.manage;

import android.text.TextUtils;

import com.dalratix.android.adss2decoder.ADSS2CarrierFreq;
import com.dalratix.android.infosound.service.BaseDecoder;
import com.dalratix.android.infosound.service.data.AnalysisConfig;
import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.data.FftConfig;
import com.dalratix.android.infosound.service.data.SegmentBins;
import com.dalratix.android.infosound.service.data.SegmentConfig;
import com.dalratix.android.infosound.service.utility.JsonUtil;

import java.util.Iterator;
import java.util.List;

abstract class BaseDecoderManager
{
    /**
     * getCarrierHz maps each constant to its frequency in hertz, and toAdssCarrierFreq maps it to
     * the ADSS2 library's matching enum.
     */
    public static enum CarrierFreq
    {
        CARRIER_16000HZ, CARRIER_18667HZ, CARRIER_20000HZ
    }
    
    protected CarrierFreq carrierFreq = CarrierFreq.CARRIER_18667HZ;
    
    private String payload;
    
    /**
     * Raw list of JSON strings used only when no payload is set; each element is cast to String in
     * processConfig.
     */
    private List configs;
    
    protected volatile BaseDecoder decoder = null;
    
    /**
     * The tasks build an OOKDecoder for 1 and an ADSS2Decoder for 0; for any other value they
     * build none.
     */
    protected int decoderType = 1;
    
    /**
     * Key passed to getAnalysisConfigs; processConfig may overwrite it, and getReferenceId returns
     * it when no decoder exists.
     */
    private int referenceSeqId = 0;
    
    /**
     * Stored so a decoder created later gets the same setting; volatile because the worker reads
     * it on another thread.
     */
    protected volatile boolean signalDetect = false;
    
    protected volatile boolean reversed = false;
    
    /**
     * A null argument matches no branch and yields null.
     */
    protected static ADSS2CarrierFreq toAdssCarrierFreq(CarrierFreq freq)
    {
        ADSS2CarrierFreq adssFreq = null;
        if (freq == CarrierFreq.CARRIER_16000HZ) {
            adssFreq = ADSS2CarrierFreq.CARRIER_16000HZ;
        } else if (freq == CarrierFreq.CARRIER_18667HZ) {
            adssFreq = ADSS2CarrierFreq.CARRIER_18667HZ;
        } else if (freq == CarrierFreq.CARRIER_20000HZ) {
            adssFreq = ADSS2CarrierFreq.CARRIER_20000HZ;
        }
        return adssFreq;
    }
    
    // The payload configuration takes precedence over the raw config strings
    protected final void processConfig()
    {
        // Does nothing without a decoder, so it must run on the worker after the decoder is built.
        if (decoder != null) {
            if (!TextUtils.isEmpty(payload)) {
                List<AnalysisConfig> configList = ContentAcceptConfig.getAnalysisConfigs(payload, referenceSeqId);
                // If no config matches the current reference id, referenceSeqId is replaced by
                // getFftSize(payload) and the lookup is retried once; the new id stays for later
                // calls and for getReferenceId.
                if (configList.isEmpty()) {
                    referenceSeqId = ContentAcceptConfig.getFftSize(payload);
                    configList = ContentAcceptConfig.getAnalysisConfigs(payload, referenceSeqId);
                }
                for (Iterator itr = configList.iterator(); itr.hasNext();) {
                    AnalysisConfig config = (AnalysisConfig) itr.next();
                    if (config instanceof FftConfig) {
                        decoder.setStatus(((FftConfig) config).fftSize);
                    } else if (config instanceof SegmentConfig) {
                        // The segment count is set before the per-segment bins, which are then
                        // pushed for indices 0 through count minus 1, each with the length of its
                        // own array.
                        int segmentSize = ((SegmentConfig) config).segments.size();
                        decoder.setSegmentSize(segmentSize);
                        for (int seg = 0; seg < segmentSize; seg++) {
                            SegmentBins segmentBins = (SegmentBins) ((SegmentConfig) config).segments.get(seg);
                            decoder.setSignalFreqBins(seg, segmentBins.signalBins, segmentBins.signalBins.length);
                            decoder.setNoiseFreqBins(seg, segmentBins.noiseBins, segmentBins.noiseBins.length);
                        }
                    }
                }
            } else if (configs != null) {
                // Each entry is a JSON object string read for the keys FFTSize and FreqBins; a
                // null entry skips both steps.
                for (Iterator itr = configs.iterator(); itr.hasNext();) {
                    String obj = (String) itr.next();
                    int fftSize = 0;
                    int[] fftVals = null;
                    if (null != obj) {
                        fftSize = JsonUtil.getInt(obj, "FFTSize", 0);
                    }
                    // A missing or non-positive FFTSize leaves the decoder's status unchanged.
                    if (0 < fftSize) {
                        decoder.setStatus(fftSize);
                    }
                    if (null != obj) {
                        String strFftVal = JsonUtil.getString(obj, "FreqBins", null);
                        List<Integer> list = null;
                        if (null != strFftVal) {
                            // FreqBins holds an int array encoded as a string; an empty list
                            // leaves fftVals null, so setCarrierFreqBins is not called, while e.g.
                            // a three-element list becomes an int[3] passed with length 3.
                            list = JsonUtil.parseIntArray(strFftVal);
                            int size = list.size();
                            if (!list.isEmpty()) {
                                fftVals = new int[size];
                                for (int i = 0; i < size; ++i) {
                                    fftVals[i] = list.get(i);
                                }
                            }
                        }
                    }
                    if (null != fftVals) {
                        decoder.setCarrierFreqBins(fftVals, fftVals.length);
                    }
                }
            }
        }
    }
    
    public void setDecoderType(int type)
    {
        this.decoderType = type;
    }
    
    public void setPayload(String data)
    {
        payload = data;
    }
    
    public void setConfigs(List list)
    {
        configs = list;
    }
    
    /**
     * Stored for decoders created later, and also forwarded at once to a live decoder.
     */
    public void setSignalDetect(boolean detect)
    {
        signalDetect = detect;
        if (decoder != null) {
            decoder.setSignalIntensityEnabled(detect);
        }
    }
    
    /**
     * Returns -1 when no decoder exists, otherwise the decoder's signal intensity.
     */
    public int getDecoderState()
    {
        int state = -1;
        if (decoder != null) {
            state = decoder.getSignalIntensity();
        }
        return state;
    }
    
    /**
     * Takes effect at the next processConfig; while a decoder is live, getReferenceId ignores it.
     */
    public void setReferenceSeqId(int SeqId)
    {
        referenceSeqId = SeqId;
    }
    
    public void setCarrierFreq(CarrierFreq carrierFreq)
    {
        this.carrierFreq = carrierFreq;
    }
    
    /**
     * Same pattern as setSignalDetect: stored for the next decoder and forwarded to a live one.
     */
    public void setReversed(boolean revers)
    {
        reversed = revers;
        if (decoder != null) {
            decoder.useSignalLevel(revers);
        }
    }
    
    /**
     * -1 without a decoder, otherwise the decoder's resample frequency as a float.
     */
    public float getSignalQuality()
    {
        float value = -1;
        if (decoder != null) {
            value = decoder.getResampleFreq();
        }
        return value;
    }
    
    /**
     * Allocates a fresh 6-element array for each call, filled by the decoder with the signal bins
     * for channel ch; returns null without a decoder.
     */
    public int[] getSpectrum(int ch)
    {
        int[] buffer = null;
        if (decoder != null) {
            int[] ints = new int[6];
            decoder.getSignalFreqBins(ch, ints);
            buffer = ints;
        }
        return buffer;
    }
    
    public int getDecoderType()
    {
        return decoderType;
    }
    
    /**
     * Like getSpectrum but with a 4-element array filled with the noise bins for channel ch.
     */
    public int[] getBinValues(int ch)
    {
        int[] spectrums = null;
        if (decoder != null) {
            int[] ints = new int[4];
            decoder.getNoiseFreqBins(ch, ints);
            spectrums = ints;
        }
        return spectrums;
    }
    
    /**
     * The switch covers all three constants; e.g. CARRIER_20000HZ gives 20000.
     */
    public int getCarrierHz()
    {
        int ret = 18667;
        switch (carrierFreq) {
            case CARRIER_16000HZ: {
                ret = 16000;
                break;
            }
            case CARRIER_18667HZ: {
                ret = 18667;
                break;
            }
            case CARRIER_20000HZ: {
                ret = 20000;
                break;
            }
        }
        return ret;
    }
    
    public int getReferenceId()
    {
        return decoder != null ? decoder.getFilterType() : referenceSeqId;
    }
    
    /**
     * 0 when no decoder exists.
     */
    public int getDecodedLength()
    {
        return decoder != null ? decoder.getDspExtension() : 0;
    }
    
}
