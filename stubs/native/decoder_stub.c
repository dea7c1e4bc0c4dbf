/*
 * Stand-in for the maker's native acoustic decoders libadss2d_jni.so
 * (com.dalratix.android.adss2decoder.ADSS2Decoder) and libookd_jni.so
 * (com.dalratix.android.ookdecoder.OOKDecoder), which can't be had. The Maven build compiles this
 * one file into both libraries (target/native). It implements every native_* method of both
 * classes and demodulates a plain on-off-keyed signal instead of the real codes.
 *
 * Signal format (the same for both decoders):
 *   - Input: mono PCM at the rate given to native_setup (OOK: 44100; ADSS2: 44100 or 48000).
 *     short[] and int[] hold one sample per element (int values are clipped to 16 bits); byte[]
 *     holds 16-bit little-endian samples, two bytes each (size counts bytes); float[] holds
 *     samples in -1..1 (scaled by 32767). All four give the same sample stream.
 *   - Symbol: rate / 100 samples (10 ms: 441 samples at 44100 Hz, 480 at 48000 Hz). A symbol is
 *     1 when the mean absolute sample value over it is at least THRESHOLD (1000), else 0. A 1 is
 *     any loud waveform (e.g. a sine of amplitude 8000 at the carrier), a 0 is silence.
 *   - Sync: while idle the decoder waits for the first sample with |x| >= THRESHOLD; the first
 *     symbol starts at that sample, and the following symbols follow back to back from it (a tone
 *     that starts at phase 0 crosses the threshold a sample or two late, which does no harm).
 *   - Frame: at least 8 symbols 1 (preamble), one symbol 0, a length byte L, then L payload
 *     bytes; every byte is 8 symbols, most significant bit first. A frame with L = 0 is dropped.
 *     After the last payload bit the decoder is idle again (silence of any length may follow).
 *   - Example, payload {0x81}: 8 x tone, 1 x silence, length 00000001, payload 10000001.
 *   Audio may arrive in chunks of any size: the decoding state is kept between calls until
 *   native_flush_buffer, native_setup or native_release.
 *
 * Output: for each complete frame, receiveDecodeData(byte[]) is called on the decoder object from
 * inside native_start_decode. ADSS2 passes the L payload bytes. OOK passes the L payload bytes
 * followed by two trailer bytes, which the service strips: the mean absolute amplitude of the
 * frame's 1 symbols as a 16-bit big-endian number.
 *
 * Signal intensity (int) is the mean absolute sample value of the last block handed to
 * native_start_decode and the signal level (float) is that value / 32768; each is computed only
 * while enabled by native_use_signal_intensity / native_use_signal_level, else 0. The tuning
 * setters (FFT size, segments, frequency bins, filter types, ...) store their values and the
 * getters return them; they do not change the demodulation. State is global per class (the Java
 * classes have no native handle).
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>

#define THRESHOLD 1000
#define PREAMBLE 8
#define MAX_SEG 8

enum { HUNT, PRE, LEN, DATA };

typedef struct {
    int rate, sym_len;
    int phase;            /* HUNT, PRE (preamble), LEN (length byte), DATA (payload) */
    long acc;             /* sum of |x| in the current symbol */
    int n;                /* samples in the current symbol */
    int ones;             /* preamble symbols seen */
    int bits, cur;        /* bits of the current byte so far, and its value */
    int len, got;         /* payload length and bytes received */
    unsigned char buf[255 + 2];
    long tone_sum;        /* sum of the means of the frame's 1 symbols */
    int tone_syms;
    int odd, has_odd;     /* a byte[] chunk that ended in the middle of a sample */
    int use_intensity, use_level, intensity;
    float level;
    /* stored tuning values */
    int carrier, fft, segments, dsp_ext, resample;
    int signal_bins[MAX_SEG][6], noise_bins[MAX_SEG][4], carrier_bins[16], filter_types[16];
} decoder_t;

static decoder_t adss, ook;

static void reset(decoder_t *d) {
    d->phase = HUNT;
    d->acc = 0;
    d->n = 0;
    d->has_odd = 0;
}

static void setup(decoder_t *d, int rate) {
    d->rate = rate;
    d->sym_len = rate / 100;
    reset(d);
}

/* Calls receiveDecodeData with the frame; OOK adds its two trailer bytes. */
static void deliver(JNIEnv *env, jobject thiz, decoder_t *d, int trailer) {
    int n = d->len;
    if (trailer) {
        long amp = d->tone_syms > 0 ? d->tone_sum / d->tone_syms : 0;
        d->buf[n++] = (unsigned char) (amp >> 8);
        d->buf[n++] = (unsigned char) amp;
    }
    jbyteArray arr = (*env)->NewByteArray(env, n);
    if (arr == NULL) {
        return;
    }
    (*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *) d->buf);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, "receiveDecodeData", "([B)V");
    if (mid != NULL) {
        (*env)->CallVoidMethod(env, thiz, mid, arr);
    }
    (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cls);
}

/* Handles one decided symbol. */
static void symbol(JNIEnv *env, jobject thiz, decoder_t *d, int bit, long mean, int trailer) {
    if (bit) {
        d->tone_sum += mean;
        d->tone_syms++;
    }
    switch (d->phase) {
    case PRE:
        if (bit) {
            d->ones++;
        } else if (d->ones >= PREAMBLE) {
            d->phase = LEN;
            d->bits = 0;
            d->cur = 0;
        } else {
            d->phase = HUNT;
        }
        return;
    case LEN:
    case DATA:
        d->cur = (d->cur << 1) | bit;
        if (++d->bits < 8) {
            return;
        }
        d->bits = 0;
        if (d->phase == LEN) {
            d->len = d->cur;
            d->got = 0;
            d->phase = d->len > 0 ? DATA : HUNT;
        } else {
            d->buf[d->got++] = (unsigned char) d->cur;
            if (d->got == d->len) {
                d->phase = HUNT;
                deliver(env, thiz, d, trailer);
            }
        }
        d->cur = 0;
        return;
    }
}

static void sample(JNIEnv *env, jobject thiz, decoder_t *d, int x, int trailer) {
    int a = x < 0 ? -x : x;
    if (d->phase == HUNT) {
        if (a < THRESHOLD) {
            return;
        }
        d->phase = PRE;
        d->ones = 0;
        d->acc = 0;
        d->n = 0;
        d->tone_sum = 0;
        d->tone_syms = 0;
    }
    d->acc += a;
    if (++d->n == d->sym_len) {
        long mean = d->acc / d->n;
        d->acc = 0;
        d->n = 0;
        symbol(env, thiz, d, mean >= THRESHOLD, mean, trailer);
    }
}

/* Feeds one block of samples (already converted to ints) and updates intensity and level. */
static void block_done(decoder_t *d, long sum, int count) {
    long mean = count > 0 ? sum / count : 0;
    d->intensity = d->use_intensity ? (int) mean : 0;
    d->level = d->use_level ? (float) mean / 32768.0f : 0.0f;
}

static int clip(long v) {
    return v > 32767 ? 32767 : (v < -32768 ? -32768 : (int) v);
}

/* The block's intensity is known before its samples are decoded (and a frame is reported). */
#define FEED_LOOP(EXPR)                                              \
    long sum = 0;                                                    \
    int i;                                                           \
    for (i = 0; i < size; i++) {                                     \
        int x = (EXPR);                                              \
        sum += x < 0 ? -x : x;                                       \
    }                                                                \
    block_done(d, sum, size);                                        \
    for (i = 0; i < size; i++) {                                     \
        sample(env, thiz, d, (EXPR), trailer);                       \
        if ((*env)->ExceptionCheck(env)) {                           \
            break;                                                   \
        }                                                            \
    }

static jint decode_shorts(JNIEnv *env, jobject thiz, decoder_t *d, jshortArray arr, jint size, int trailer) {
    jshort *s = (*env)->GetShortArrayElements(env, arr, NULL);
    FEED_LOOP(s[i])
    (*env)->ReleaseShortArrayElements(env, arr, s, JNI_ABORT);
    return 0;
}

static jint decode_ints(JNIEnv *env, jobject thiz, decoder_t *d, jintArray arr, jint size, int trailer) {
    jint *s = (*env)->GetIntArrayElements(env, arr, NULL);
    FEED_LOOP(clip(s[i]))
    (*env)->ReleaseIntArrayElements(env, arr, s, JNI_ABORT);
    return 0;
}

static jint decode_floats(JNIEnv *env, jobject thiz, decoder_t *d, jfloatArray arr, jint size, int trailer) {
    jfloat *s = (*env)->GetFloatArrayElements(env, arr, NULL);
    FEED_LOOP(clip((long) (s[i] * 32767.0f)))
    (*env)->ReleaseFloatArrayElements(env, arr, s, JNI_ABORT);
    return 0;
}

static jint decode_bytes(JNIEnv *env, jobject thiz, decoder_t *d, jbyteArray arr, jint nbytes, int trailer) {
    jbyte *b = (*env)->GetByteArrayElements(env, arr, NULL);
    unsigned char *u = (unsigned char *) malloc(nbytes + 1);
    int m = 0, k;
    if (d->has_odd) {
        u[m++] = (unsigned char) d->odd;
    }
    for (k = 0; k < nbytes; k++) {
        u[m++] = (unsigned char) b[k];
    }
    d->has_odd = m & 1;
    if (d->has_odd) {
        d->odd = u[m - 1];
    }
    (*env)->ReleaseByteArrayElements(env, arr, b, JNI_ABORT);
    int size = m / 2;
    FEED_LOOP((short) (u[2 * i] | (u[2 * i + 1] << 8)))
    free(u);
    return 0;
}

static void get_ints(JNIEnv *env, jintArray out, const int *src, int len, int max) {
    if (len > max) {
        len = max;
    }
    (*env)->SetIntArrayRegion(env, out, 0, len, (const jint *) src);
}

static void set_ints(JNIEnv *env, jintArray in, int *dst, int len, int max) {
    if (len > max) {
        len = max;
    }
    memset(dst, 0, sizeof(int) * max);
    (*env)->GetIntArrayRegion(env, in, 0, len, (jint *) dst);
}

/* ---- com.dalratix.android.adss2decoder.ADSS2Decoder ---- */

#define ADSS(name) Java_com_dalratix_android_adss2decoder_ADSS2Decoder_##name

JNIEXPORT jint JNICALL ADSS(native_1setup)(JNIEnv *env, jobject thiz, jint carrier, jint rate) {
    if (carrier < 0 || carrier > 2 || (rate != 44100 && rate != 48000)) {
        return -1;
    }
    adss.carrier = carrier;
    setup(&adss, rate);
    return 0;
}

JNIEXPORT jint JNICALL ADSS(native_1start_1decode___3BI)(JNIEnv *env, jobject thiz, jbyteArray a, jint n) {
    return decode_bytes(env, thiz, &adss, a, n, 0);
}

JNIEXPORT jint JNICALL ADSS(native_1start_1decode___3FI)(JNIEnv *env, jobject thiz, jfloatArray a, jint n) {
    return decode_floats(env, thiz, &adss, a, n, 0);
}

JNIEXPORT jint JNICALL ADSS(native_1start_1decode___3II)(JNIEnv *env, jobject thiz, jintArray a, jint n) {
    return decode_ints(env, thiz, &adss, a, n, 0);
}

JNIEXPORT jint JNICALL ADSS(native_1start_1decode___3SI)(JNIEnv *env, jobject thiz, jshortArray a, jint n) {
    return decode_shorts(env, thiz, &adss, a, n, 0);
}

JNIEXPORT jint JNICALL ADSS(native_1set_1dsp_1extention)(JNIEnv *env, jobject thiz, jint info) {
    adss.dsp_ext = info;
    return 0;
}

JNIEXPORT jint JNICALL ADSS(native_1get_1signal_1intensity)(JNIEnv *env, jobject thiz) {
    return adss.intensity;
}

JNIEXPORT void JNICALL ADSS(native_1use_1signal_1intensity)(JNIEnv *env, jobject thiz, jboolean use) {
    adss.use_intensity = use;
}

JNIEXPORT void JNICALL ADSS(native_1flush_1buffer)(JNIEnv *env, jobject thiz) {
    reset(&adss);
}

JNIEXPORT void JNICALL ADSS(native_1set_1filter_1type)(JNIEnv *env, jobject thiz, jint ch, jint type) {
    if (ch >= 0 && ch < 16) {
        adss.filter_types[ch] = type;
    }
}

JNIEXPORT jint JNICALL ADSS(native_1get_1filter_1type)(JNIEnv *env, jobject thiz, jint ch) {
    return ch >= 0 && ch < 16 ? adss.filter_types[ch] : -1;
}

JNIEXPORT void JNICALL ADSS(native_1set_1resample_1freq)(JNIEnv *env, jobject thiz, jint freq) {
    adss.resample = freq;
}

JNIEXPORT void JNICALL ADSS(native_1release)(JNIEnv *env, jobject thiz) {
    reset(&adss);
}

/* ---- com.dalratix.android.ookdecoder.OOKDecoder ---- */

#define OOK(name) Java_com_dalratix_android_ookdecoder_OOKDecoder_##name

JNIEXPORT jint JNICALL OOK(native_1setup)(JNIEnv *env, jobject thiz, jint rate) {
    if (rate != 44100) {
        return -1;
    }
    setup(&ook, rate);
    return 0;
}

JNIEXPORT void JNICALL OOK(native_1flush_1buffer)(JNIEnv *env, jobject thiz) {
    reset(&ook);
}

JNIEXPORT jint JNICALL OOK(native_1start_1decode___3BI)(JNIEnv *env, jobject thiz, jbyteArray a, jint n) {
    return decode_bytes(env, thiz, &ook, a, n, 1);
}

JNIEXPORT jint JNICALL OOK(native_1start_1decode___3FI)(JNIEnv *env, jobject thiz, jfloatArray a, jint n) {
    return decode_floats(env, thiz, &ook, a, n, 1);
}

JNIEXPORT jint JNICALL OOK(native_1start_1decode___3II)(JNIEnv *env, jobject thiz, jintArray a, jint n) {
    return decode_ints(env, thiz, &ook, a, n, 1);
}

JNIEXPORT jint JNICALL OOK(native_1start_1decode___3SI)(JNIEnv *env, jobject thiz, jshortArray a, jint n) {
    return decode_shorts(env, thiz, &ook, a, n, 1);
}

JNIEXPORT jint JNICALL OOK(native_1get_1fftsize)(JNIEnv *env, jobject thiz) {
    return ook.fft;
}

JNIEXPORT void JNICALL OOK(native_1set_1fftsize)(JNIEnv *env, jobject thiz, jint n) {
    ook.fft = n;
}

JNIEXPORT jint JNICALL OOK(native_1get_1segmentsize)(JNIEnv *env, jobject thiz) {
    return ook.segments;
}

JNIEXPORT void JNICALL OOK(native_1set_1segmentsize)(JNIEnv *env, jobject thiz, jint n) {
    ook.segments = n;
}

JNIEXPORT void JNICALL OOK(native_1set_1signal_1freqbins)(JNIEnv *env, jobject thiz, jint seg, jintArray f, jint len) {
    if (seg >= 0 && seg < MAX_SEG) {
        set_ints(env, f, ook.signal_bins[seg], len, 6);
    }
}

JNIEXPORT void JNICALL OOK(native_1get_1signal_1freqbins)(JNIEnv *env, jobject thiz, jint seg, jintArray f, jint len) {
    if (seg >= 0 && seg < MAX_SEG) {
        get_ints(env, f, ook.signal_bins[seg], len, 6);
    }
}

JNIEXPORT void JNICALL OOK(native_1set_1noise_1freqbins)(JNIEnv *env, jobject thiz, jint seg, jintArray f, jint len) {
    if (seg >= 0 && seg < MAX_SEG) {
        set_ints(env, f, ook.noise_bins[seg], len, 4);
    }
}

JNIEXPORT void JNICALL OOK(native_1get_1noise_1freqbins)(JNIEnv *env, jobject thiz, jint seg, jintArray f, jint len) {
    if (seg >= 0 && seg < MAX_SEG) {
        get_ints(env, f, ook.noise_bins[seg], len, 4);
    }
}

JNIEXPORT void JNICALL OOK(native_1set_1carrier_1freqbins)(JNIEnv *env, jobject thiz, jintArray f, jint len) {
    set_ints(env, f, ook.carrier_bins, len, 16);
}

JNIEXPORT void JNICALL OOK(native_1get_1carrier_1freqbins)(JNIEnv *env, jobject thiz, jintArray f, jint len) {
    get_ints(env, f, ook.carrier_bins, len, 16);
}

JNIEXPORT jint JNICALL OOK(native_1get_1signal_1intensity)(JNIEnv *env, jobject thiz) {
    return ook.intensity;
}

JNIEXPORT void JNICALL OOK(native_1release)(JNIEnv *env, jobject thiz) {
    reset(&ook);
}

JNIEXPORT jfloat JNICALL OOK(native_1get_1signal_1level)(JNIEnv *env, jobject thiz) {
    return ook.level;
}

JNIEXPORT void JNICALL OOK(native_1use_1signal_1intensity)(JNIEnv *env, jobject thiz, jboolean use) {
    ook.use_intensity = use;
}

JNIEXPORT void JNICALL OOK(native_1use_1signal_1level)(JNIEnv *env, jobject thiz, jboolean use) {
    ook.use_level = use;
}
