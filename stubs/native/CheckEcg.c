/*
 * Stands in for the native CheckEcg library (libCheckEcg.so) that EcgData, CheckEcg,
 * SegMgrSingletonAnalysis and StaticEcgFileLoader load: the ECG sample rate, beat finding in a
 * stream of samples (CheckEcg.FindHeart), beat analysis of a whole recording
 * (SegMgrSingletonAnalysis.analysisData) and the replay of a recorded file
 * (StaticEcgFileLoader.addBluetoothData). Samples are 12-bit values (0..4095) around a baseline;
 * a recorded file holds them as 16-bit little-endian words.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define SAMPLE_FREQ 250
/* A beat may follow the one before no sooner than 0.25 s (240 bpm at most). */
#define REFRACTORY (SAMPLE_FREQ / 4)
/* Samples handed to onGetEcgRespData in one packet (0.1 s). */
#define PACKET 25

/* Beat finder: an R wave is a rise above half the recent peak height over the baseline. */
typedef struct {
    long n;          /* samples seen */
    double baseline; /* slow mean of the signal */
    double height;   /* recent R-wave height over the baseline, decaying */
    int inPeak;
    double peak;     /* highest value of the current wave */
    long peakAt;
    double low;      /* lowest value since the last beat */
    long lowAt;
    long lastBeat;   /* sample of the last R peak, -1 before the first */
} Finder;

static void finderInit(Finder *f) {
    f->n = 0;
    f->baseline = 0;
    f->height = 0;
    f->inPeak = 0;
    f->peak = 0;
    f->peakAt = 0;
    f->low = 0;
    f->lowAt = 0;
    f->lastBeat = -1;
}

/*
 * Takes one sample. Returns the interval to the previous beat in samples when this sample ends
 * an R wave, else 0; *peakBack and *lowBack get how many samples ago the R peak and the trough
 * before its upstroke were.
 */
static long finderAdd(Finder *f, double x, long *peakBack, long *lowBack) {
    long interval = 0;
    if (f->n == 0) {
        f->baseline = x;
        f->low = x;
    }
    f->baseline += (x - f->baseline) / SAMPLE_FREQ;
    double a = x - f->baseline;
    f->height *= 1.0 - 1.0 / (2 * SAMPLE_FREQ);
    if (a > f->height) {
        f->height = a;
    }
    double threshold = f->height / 2;
    if (!f->inPeak && x < f->low) {
        f->low = x;
        f->lowAt = f->n;
    }
    if (!f->inPeak && a > threshold && a > 20 && (f->lastBeat < 0 || f->n - f->lastBeat > REFRACTORY)) {
        f->inPeak = 1;
        f->peak = x;
        f->peakAt = f->n;
    } else if (f->inPeak) {
        if (x > f->peak) {
            f->peak = x;
            f->peakAt = f->n;
        } else if (a < threshold / 2) {
            f->inPeak = 0;
            if (f->lastBeat >= 0) {
                interval = f->peakAt - f->lastBeat;
            }
            *peakBack = f->n - f->peakAt;
            *lowBack = f->n - f->lowAt;
            f->lastBeat = f->peakAt;
            f->low = x;
            f->lowAt = f->n;
        }
    }
    f->n++;
    return interval;
}

JNIEXPORT jint JNICALL Java_com_fennobex_model_comm_ecgdata_EcgData_getEcgSampleFreq(JNIEnv *env, jclass cls) {
    return SAMPLE_FREQ;
}

JNIEXPORT jlong JNICALL Java_com_fennobex_model_comm_ecgdata_CheckEcg_ini(JNIEnv *env, jobject self) {
    Finder *f = malloc(sizeof(Finder));
    finderInit(f);
    return (jlong) (intptr_t) f;
}

JNIEXPORT jfloat JNICALL Java_com_fennobex_model_comm_ecgdata_CheckEcg_FindHeart(JNIEnv *env, jobject self,
        jfloat value, jchar leadShift, jlong addr) {
    Finder *f = (Finder *) (intptr_t) addr;
    long peakBack = 0, lowBack = 0;
    long interval = finderAdd(f, value, &peakBack, &lowBack);
    if (interval > 0) {
        jclass cls = (*env)->GetObjectClass(env, self);
        (*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "nDownToUpIndex", "I"), (jint) lowBack);
        (*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "nMinPos", "I"), (jint) lowBack);
        (*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, "nMaxPos", "I"), (jint) peakBack);
    }
    return (jfloat) interval;
}

JNIEXPORT void JNICALL Java_com_fennobex_model_comm_ecgdata_CheckEcg_release(JNIEnv *env, jobject self, jlong addr) {
    free((void *) (intptr_t) addr);
}

/* Beats of a whole recording, each reported as normal (type 1) with its rate and RR interval in
 * seconds; an RR series that varies by more than 15 % on average is reported as arrhythmia. */
JNIEXPORT void JNICALL Java_com_fennobex_comm_ecgdata_SegMgrSingletonAnalysis_analysisData(JNIEnv *env, jobject self,
        jshortArray data, jint len) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID onResult = (*env)->GetMethodID(env, cls, "onReceiveResult", "(BBSF)V");
    jshort *s = (*env)->GetShortArrayElements(env, data, NULL);
    Finder f;
    finderInit(&f);
    double lastRr = 0, change = 0;
    int beats = 0;
    for (jint i = 0; i < len; i++) {
        long peakBack = 0, lowBack = 0;
        long interval = finderAdd(&f, s[i], &peakBack, &lowBack);
        if (interval > 0) {
            double rr = (double) interval / SAMPLE_FREQ;
            if (lastRr > 0) {
                change += (rr > lastRr ? rr - lastRr : lastRr - rr) / lastRr;
            }
            lastRr = rr;
            beats++;
            (*env)->CallVoidMethod(env, self, onResult, (jbyte) 1, (jbyte) 0, (jshort) (60.0 / rr + 0.5), (jfloat) rr);
        }
    }
    (*env)->ReleaseShortArrayElements(env, data, s, JNI_ABORT);
    if (beats > 2 && change / (beats - 1) > 0.15) {
        (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, cls, "onArryThmia", "()V"));
    }
}

JNIEXPORT jlong JNICALL Java_com_fennobex_comm_staticecg_StaticEcgFileLoader_ini(JNIEnv *env, jobject self) {
    int *packets = malloc(sizeof(int));
    *packets = 0;
    return (jlong) (intptr_t) packets;
}

JNIEXPORT void JNICALL Java_com_fennobex_comm_staticecg_StaticEcgFileLoader_release(JNIEnv *env, jobject self, jlong addr) {
    free((void *) (intptr_t) addr);
}

/* Replays recorded bytes: 16-bit little-endian samples, handed on in packets of 0.1 s. */
JNIEXPORT void JNICALL Java_com_fennobex_comm_staticecg_StaticEcgFileLoader_addBluetoothData(JNIEnv *env, jobject self,
        jbyteArray data, jint len, jlong addr) {
    int *packets = (int *) (intptr_t) addr;
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID onData = (*env)->GetMethodID(env, cls, "onGetEcgRespData", "([S[SJI)V");
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    int count = len / 2;
    jshort ecg[PACKET];
    for (int at = 0; at < count; at += PACKET) {
        int n = count - at < PACKET ? count - at : PACKET;
        for (int i = 0; i < n; i++) {
            ecg[i] = (jshort) ((b[2 * (at + i)] & 0xff) | ((b[2 * (at + i) + 1] & 0xff) << 8));
        }
        jshortArray ecgArray = (*env)->NewShortArray(env, n);
        (*env)->SetShortArrayRegion(env, ecgArray, 0, n, ecg);
        jshortArray respArray = (*env)->NewShortArray(env, 0);
        (*packets)++;
        (*env)->CallVoidMethod(env, self, onData, ecgArray, respArray, (jlong) ((jlong) at * 1000 / SAMPLE_FREQ), (jint) *packets);
        (*env)->DeleteLocalRef(env, ecgArray);
        (*env)->DeleteLocalRef(env, respArray);
    }
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
}
