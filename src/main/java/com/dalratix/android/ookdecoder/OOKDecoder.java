/*
 * Connects audio decoding to a native library loaded as "ookd_jni". Construction sets up the
 * native side for a 44100 Hz sample rate. Sample arrays of four element types are passed straight
 * to the native decoder, and the tuning getters and setters each forward to one native call.
 * Decoded bytes come back through a callback that posts them as messages to the inherited
 * listener.
 */
package com.dalratix.android.ookdecoder;

import android.os.Message;
import android.util.Log;

import com.dalratix.android.infosound.service.BaseDecoder;

public class OOKDecoder extends BaseDecoder {

	public OOKDecoder() {
		// The default rate is 44100, the only rate initDecoder accepts.
		initDecoder(44100);
	}

	public OOKDecoder(int aSampleRate) {
		initDecoder(aSampleRate);
	}

	private void initDecoder(int sampleRate) {
		// initLooper runs before the rate check, so it has already run when an unsupported rate
		// throws.
		initLooper();
		// Any other rate throws. For 48000 the message reads "48000Hz is not a supported sample
		// rate." with no space after the number.
		if (sampleRate != 44100) {
			throw new IllegalArgumentException(sampleRate + "Hz is not"
					+ " a supported sample rate.");
		}
		int jniRet = native_setup(sampleRate);
		// A nonzero native result is only logged. The method returns early, so state keeps
		// whatever value it had before.
		if (jniRet != 0) {
			Log.e("OOKDecoder", "Error code " + jniRet);
			return;
		}
		state = 0;
	}

	private final native int native_setup(int nSamplerate);

	private final native void native_flush_buffer();

	@Override
	protected final int decodeBytes(byte[] byteArray, int size) {
		// The four decode overrides return the native result unchanged, and each picks the native
		// overload by array type.
		return native_start_decode(byteArray, size);
	}

	@Override
	protected final int decodeFloats(float[] floatArray, int size) {
		return native_start_decode(floatArray, size);
	}

	@Override
	protected final int decodeInts(int[] intArray, int size) {
		return native_start_decode(intArray, size);
	}

	@Override
	protected final int decodeShorts(short[] shortArray, int length) {
		return native_start_decode(shortArray, length);
	}

	private final native int native_start_decode(byte[] byteArray, int size);

	private final native int native_start_decode(float[] floatArray, int size);

	private final native int native_start_decode(int[] intArray, int size);

	private final native int native_start_decode(short[] shortArray, int size);

	private final native int native_get_fftsize();

	private final native void native_set_fftsize(int nFFT);

	private final native int native_get_segmentsize();

	private final native void native_set_segmentsize(int nFilter);

	private final native void native_set_signal_freqbins(int nProtocol,
			int[] freq, int length);

	private final native void native_get_signal_freqbins(int nProtocol,
			int[] freq, int length);

	private final native void native_set_noise_freqbins(int nProtocol,
			int[] freq, int length);

	private final native void native_get_noise_freqbins(int nProtocol,
			int[] freq, int length);

	private final native void native_set_carrier_freqbins(int[] freqs,
			int length);

	private final native void native_get_carrier_freqbins(int[] freqs,
			int length);

	@Override
	public final int getFilterType() {
		// Despite the method name, this returns the native FFT size.
		return native_get_fftsize();
	}

	@Override
	public final void setStatus(int nFFT) {
		// This sets the native FFT size from the argument.
		native_set_fftsize(nFFT);
	}

	@Override
	public final int getDspExtension() {
		// This returns the native segment size.
		return native_get_segmentsize();
	}

	@Override
	public final void setSegmentSize(int nFilter) {
		native_set_segmentsize(nFilter);
	}

	@Override
	public final void setSignalFreqBins(int nProtocol, int[] freq, int length) {
		native_set_signal_freqbins(nProtocol, freq, length);
	}

	@Override
	public final void getSignalFreqBins(int nProtocol, int[] freq) {
		// The length passed is always 6, whatever freq.length is.
		native_get_signal_freqbins(nProtocol, freq, 6);
	}

	@Override
	public final void setNoiseFreqBins(int nProtocol, int[] freq, int length) {
		native_set_noise_freqbins(nProtocol, freq, length);
	}

	@Override
	public final void getNoiseFreqBins(int nProtocol, int[] freq) {
		// The length passed is always 4, whatever freq.length is.
		native_get_noise_freqbins(nProtocol, freq, 4);
	}

	@Override
	public final void setCarrierFreqBins(int[] freqs, int length) {
		native_set_carrier_freqbins(freqs, length);
	}

	@Override
	public final void flushBuffer() {
		native_flush_buffer();
	}

	private final native int native_get_signal_intensity();

	private final native void native_release();

	private final native float native_get_signal_level();

	private final native void native_use_signal_intensity(boolean use);

	private final native void native_use_signal_level(boolean use);

	// Callback invoked by the native decoder with decoded data (null on failure)
	private void receiveDecodeData(byte[] decodeBytes) {
		// On success, the message has what 0 and carries a clone, so later changes to the
		// callback's array do not reach the listener. On null, the message has what -1 and carries
		// -1. No message is sent when listener is null.
		if (decodeBytes != null) {
			byte[] decodeByteArray = decodeBytes.clone();
			if (listener != null) {
				Message.obtain(listener, 0, decodeByteArray).sendToTarget();
			}
		} else if (listener != null) {
			Message.obtain(listener, -1, Integer.valueOf(-1)).sendToTarget();
		}
	}

	static {
		// The library loads when the class is initialized, before any constructor can call
		// native_setup.
		System.loadLibrary("ookd_jni");
	}

	@Override
	public final int getSignalIntensity() {
		return native_get_signal_intensity();
	}

	@Override
	public final void setSignalIntensityEnabled(boolean sigEnable) {
		native_use_signal_intensity(sigEnable);
	}

	@Override
	public final float getResampleFreq() {
		// This returns the native signal level, not a frequency.
		return native_get_signal_level();
	}

	@Override
	public final void useSignalLevel(boolean levelEnable) {
		native_use_signal_level(levelEnable);
	}
}
