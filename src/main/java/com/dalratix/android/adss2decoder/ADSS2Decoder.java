/*
 * Decodes audio sample buffers through the native adss2d_jni library within the BaseDecoder flow.
 * The constructor checks the sample rate and runs native setup, and only a zero return marks the
 * decoder ready. Once it is ready, BaseDecoder's startDecode methods reach the decode overrides
 * here, and each forwards its array to the matching native overload. Results go back as Messages
 * sent to the handler that setListener creates. The table and filter setters are accepted and
 * ignored, and the resample, filter-type and DSP getters return -1.
 */
package com.dalratix.android.adss2decoder;

import android.os.Message;
import android.util.Log;

import com.dalratix.android.infosound.service.BaseDecoder;

/**
 * ADSS2デコードクラス
 */
public class ADSS2Decoder extends BaseDecoder {

    static {
        System.loadLibrary("adss2d_jni");
    }

    /**
     * コンストラクタ
     *
     * @param carrierFrequency  再生する音のキャリア周波数
     * @param estimatedInputSampleRate 入力音声のサンプリングレート(44100 or 48000)
     */
    public ADSS2Decoder(ADSS2CarrierFreq carrierFrequency, int estimatedInputSampleRate) {
        int retCode = 0;

        // 初期化処理
        new StringBuilder("start init. ").append("ADSS2CarrierFreq:").append(carrierFrequency.toString())
                .append(" SampleRate:").append(String.valueOf(estimatedInputSampleRate));
        // Runs first, so state is not-initialized (1) whatever follows; if the rate check throws
        // or setup fails, any startDecode call throws IllegalStateException.
        initLooper();
        if (estimatedInputSampleRate != 48000 && estimatedInputSampleRate != 44100) {
            throw new IllegalArgumentException(
                    new StringBuilder(String.valueOf(estimatedInputSampleRate))
                            .append("Hz is not a supported sample rate.")
                            .toString());
        }
        // The carrier is passed by enum position: CARRIER_16000HZ is 0, CARRIER_18667HZ 1 and
        // CARRIER_20000HZ 2, so reordering the enum changes what native setup receives.
        retCode = native_setup(carrierFrequency.ordinal(), estimatedInputSampleRate);
        if (retCode != 0) {
            Log.e("ADSS2Decoder", "Error code " + retCode);
        } else {
            // State 0 is the ready value that BaseDecoder's startDecode methods require; on a
            // nonzero setup code the state stays 1 and the code is only logged, not thrown.
            this.state = 0;
            new StringBuilder("STATE").append(String.valueOf(this.state));
        }
    }

    /**
     * デコード完了を通知するメソッド
     *
     * @param retCode
     */
    private void receiveDecodeData(byte[] retCode) {
        byte[] copy;
        // A non-null array counts as success and a clone is sent with message what 0, so later
        // changes to the passed array do not reach the handler; a null array is sent as what -1
        // with Integer -1, and nothing is sent when no listener is set.
        if (retCode != null) {
            // 成功した場合
            copy = retCode.clone();
            if (this.listener != null) {
                Message.obtain(this.listener, 0, copy).sendToTarget();
            }

        } else if (this.listener != null) {
            // 失敗した場合
            Message.obtain(this.listener, -1, Integer.valueOf(-1)).sendToTarget();
        }
    }

    private native int native_setup(int carrier_frequency, int sample_rate);

    private native int native_start_decode(byte[] samples, int size);

    private native int native_start_decode(float[] samples, int size);

    private native int native_start_decode(int[] samples, int size);

    private native int native_start_decode(short[] samples, int size);

    private native int native_set_dsp_extention(int extentionInfo);

    private native int native_get_signal_intensity();

    private native void native_use_signal_intensity(boolean use);

    private native void native_flush_buffer();

    private native void native_set_filter_type(int ch, int type);

    private native int native_get_filter_type(int ch);

    private native void native_set_resample_freq(int v1);

    private native void native_release();

    @Override
    public final void setStatus(final int status) { }

    @Override
    protected final int decodeBytes(final byte[] buffer, final int size) {
        // Overload resolution picks the byte[] native variant; the float, int and short overrides
        // below do the same for their array types, and each returns the native status unchanged.
        return native_start_decode(buffer, size);
    }

    @Override
    protected final int decodeFloats(final float[] buffer, final int size) {
        return native_start_decode(buffer, size);
    }

    @Override
    protected final int decodeInts(final int[] buffer, final int size) {
        return native_start_decode(buffer, size);
    }

    @Override
    protected final int decodeShorts(final short[] buffer, final int size) {
        return native_start_decode(buffer, size);
    }

    @Override
    public final void setFilterTable(final int ch, final int[] table) { }

    @Override
    public final void setFilterTableWithCount(int ch, int[] table, int count) { }

    /**
     * 信号強度の取得を有効・無効にする
     * @param useForDecodedData 信号強度の取得を行う：true / 行わない：false
     */
    @Override
    public final void setSignalIntensityEnabled(final boolean useForDecodedData) {
        native_use_signal_intensity(useForDecodedData);
    }

    @Override
    public final int getSignalIntensity() {
        return native_get_signal_intensity();
    }

    @Override
    public final void flushBuffer() {
        native_flush_buffer();
    }

    @Override
    public final void setResampleFreq(final int freq) { }

    @Override
    public final void setDspTable(final int pos, final int[] table) { }

    @Override
    public final void setDspTableWithCount(final int pos, final int[] table, final int count) { }

    /**
     * デバック用ログを行う場合、trueを指定する
     * @param enable
     */
    @Override
    public final void setDebugEnabled(final boolean enable) { }

    @Override
    public final void setFilterTypes(final int[] types, final int size) { }

    @Override
    public final int getFilterType() {
        return -1;
    }

    @Override
    public final int getDspExtension() {
        return -1;
    }

    @Override
    public final float getResampleFreq() {
        return -1;
    }
}
