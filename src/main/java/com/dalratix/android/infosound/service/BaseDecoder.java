package com.dalratix.android.infosound.service;

import android.os.Looper;

/**
 * デコードクラスの基底クラス
 *
 */
public abstract class BaseDecoder {
    /**
     * デコードステータス(初期化済み)
     */
    private static final int DECODE_READY                 = 0;
    /**
     * デコードステータス(初期化されていない)
     */
    private static final int DECODE_NOT_INITIALIZED       = 1;

    /**
     * Stays DECODE_NOT_INITIALIZED until a subclass sets DECODE_READY (0). Every startDecode
     * method checks it before decoding.
     */
    protected int state = DECODE_NOT_INITIALIZED;
    protected boolean decoding = false;
    /**
     * Serialises the decode calls so that only one decode runs at a time on a given decoder.
     */
    private Object decodeLock = new Object();
    /**
     * 結果通知リスナー
     */
    protected DecoderEventHandler listener;
    ResultListener callback;
    /**
     * Guards callback and listener so that the two are replaced together.
     */
    Object listenerLock = new Object();
    /**
     * ループ情報
     */
    private Looper looper = null;

    /**
     * 結果を通知するリスナーを登録する
     * @param callback 結果通知リスナー　null：解除
     */
    public final void setListener(final ResultListener callback) {
        // The handler is rebuilt on each call using the looper picked in initLooper. Called before
        // initLooper, it is given a null looper.
        synchronized (listenerLock) {
            this.callback = callback;

            if (callback != null) {
                this.listener = new DecoderEventHandler(this, this, looper);
            } else {
                this.listener = null;
            }
        }
    }

    /**
     * 再生する信号音から音場補正パラメータを取得する
     * @param buffer 再生する信号音データ
     * @param size アクセスするサイズ
     * @return 取得した音場補正パラメータ
     */
    public final int startDecodeBytes(byte[] buffer, int size) {
        new StringBuilder("startDecode size:").append(String.valueOf(size));
        // Throws before decodeLock is taken when the decoder is not ready; the message is the same
        // in all four variants.
        if (this.state != DECODE_READY) {
            throw new IllegalStateException("stop() called on an uninitialized ADDS2Decoder");
        }
        synchronized (this.decodeLock) {
            // Set on every decode; only initLooper sets it back to false.
            decoding = true;
            return decodeBytes(buffer, size);
        }
    }

    /**
     * 再生する信号音から音場補正パラメータを取得する
     * @param buffer 再生する信号音データ
     * @param size アクセスするサイズ
     * @return 取得した音場補正パラメータ
     */
    public final int startDecodeFloats(float[] buffer, int size) {
        new StringBuilder("startDecode size:").append(String.valueOf(size));
        if (this.state != DECODE_READY) {
            throw new IllegalStateException("stop() called on an uninitialized ADDS2Decoder");
        }
        synchronized (this.decodeLock) {
            this.decoding = true;
            return decodeFloats(buffer, size);
        }
    }

    /**
     * 再生する信号音から音場補正パラメータを取得する
     * @param buffer 再生する信号音データ
     * @param size アクセスするサイズ
     * @return 取得した音場補正パラメータ
     */
    public final int startDecodeShorts(short[] buffer, int size) {
        new StringBuilder("startDecode size:").append(String.valueOf(size));
        if (this.state != DECODE_READY) {
            throw new IllegalStateException("stop() called on an uninitialized ADDS2Decoder");
        }
        synchronized (this.decodeLock) {
            this.decoding = true;
            return decodeShorts(buffer, size);
        }
    }

    /**
     * 再生する信号音から音場補正パラメータを取得する
     * @param buffer 再生する信号音データ
     * @param size アクセスするサイズ
     * @return 取得した音場補正パラメータ
     */
    public final int startDecodeInts(int[] buffer, int size) {
        new StringBuilder("startDecode size:").append(String.valueOf(size));
        if (this.state != DECODE_READY) {
            throw new IllegalStateException("stop() called on an uninitialized ADDS2Decoder");
        }
        synchronized (this.decodeLock) {
            this.decoding = true;
            return decodeInts(buffer, size);
        }
    }

    /**
     * 内部キャッシュをクリアする
     */
    public abstract void flushBuffer();

    /**
     * 現在のデコーダの状態を設定する。
     * @param status デコーダの状態
     */
    public abstract void setStatus(final int status);

    /**
     * バイト配列の信号音から音場補正パラメータを取得する
     * @param buffer 再生する信号音データ
     * @param size アクセスするサイズ
     * @return 取得した音場補正パラメータ
     */
    protected abstract int decodeBytes(byte[] buffer, int size);

    /**
     * float配列の信号音から音場補正パラメータを取得する
     * @param buffer 再生する信号音データ
     * @param size アクセスするサイズ
     * @return 取得した音場補正パラメータ
     */
    protected abstract int decodeFloats(float[] buffer, int size);

    /**
     * int配列の信号音から音場補正パラメータを取得する
     * @param buffer 再生する格納データ
     * @param size アクセスするサイズ
     * @return 取得した音場補正パラメータ
     */
    protected abstract int decodeInts(int[] buffer, int size);

    /**
     * short配列の信号音から音場補正パラメータを取得する
     * @param buffer 再生する格納データ
     * @param size アクセスするサイズ
     * @return 取得した音場補正パラメータ
     */
    protected abstract int decodeShorts(short[] buffer, int size);

    /**
     * サンプリング周波数補正の補正係数を設定する
     * @param samplingFilterType サンプリングアルゴリズムを指定
     * @param array サンプリング周波数補正を行うときの係数テーブル
     */
    public void setFilterTable(final int samplingFilterType, final int[] array) { }

    public void setFilterTableWithCount(int samplingFilterType, int[] array,int s) { }

    /**
     * 信号強度の取得を有効／無効にする
     * @param useForDecodedData true：有効／false：無効
     */
    public abstract void setSignalIntensityEnabled(final boolean useForDecodedData);

    /**
     * 信号の強度を返す。
     * @return 信号の強度
     */
    public abstract int getSignalIntensity();

    /**
     * リサンプリング周波数を設定する
     * @param freq リサンプリング周波数
     */
    public void setResampleFreq(int freq) { }

    /**
     * DSP補正データを設定する
     * @param type 補正データの種類
     * @param buff 補正データ
     */
    public void setDspTable(int type, int[] buff) { }

    public void setDspTableWithCount(int type, int[] buff,int off) { }

    /**
     * デバック用ログの有効／無効を設定する
     * @param debug true：logが有効 / false：logが無効
     */
    public void setDebugEnabled(boolean debug) { }

    /**
     * チャンネル別のフィルータイプを設定する
     */
    public void setFilterTypes(int[] pageChOrder, int array) { }

    public abstract int getFilterType();

    /**
     * DSP補正データテーブル番号を取得する
     * @return DSP補正データの種類
     */
    public abstract int getDspExtension();


    /**
     * リサンプリング周波数を取得する
     * @return リサンプリング周波数
     */
    public abstract float getResampleFreq();

    /**
     * The members below are set or read only on decoders that support them (OOK); the others
     * ignore them.
     */
    public void useSignalLevel(boolean levelEnable) { }

    public void setSegmentSize(int segmentSize) { }

    public void setSignalFreqBins(int segment, int[] freq, int length) { }

    public void getSignalFreqBins(int segment, int[] freq) { }

    public void setNoiseFreqBins(int segment, int[] freq, int length) { }

    public void getNoiseFreqBins(int segment, int[] freq) { }

    public void setCarrierFreqBins(int[] freqs, int length) { }

    /**
     * 内部変数を初期化する
     */
    protected final void initLooper() {
        // Puts the decoder back to not initialised. The subclass must set state to ready itself
        // after its own setup succeeds.
        this.state = DECODE_NOT_INITIALIZED;
        this.decoding = false;
        // Uses the calling thread's looper, falling back to the main looper on threads without
        // one, so a looper is always set.
        this.looper = Looper.myLooper();

        if (this.looper == null) {
            this.looper = Looper.getMainLooper();
        }
    }

    /**
     * デコーダの状態を参照する。
     * @return デコーダの状態
     */
    public final int getState() {
        return this.state;
    }
}
