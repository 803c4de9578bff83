// Stand-in for the iFlytek MSC SDK com.iflytek.cloud.SpeechSynthesizer: speaks through the
// platform android.speech.tts.TextToSpeech; speed, pitch, volume and stream_type are passed on.
// As with the SDK, a new text replaces the one being spoken.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final TextToSpeech mTts;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<String, String>();
    private boolean mReady;
    private String mPendingText;
    private SynthesizerListener mListener;
    private int mUtterance;
    private String mUtteranceId;

    private SpeechSynthesizer(Context context, final InitListener listener) {
        mTts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                mReady = status == TextToSpeech.SUCCESS;
                if (listener != null) {
                    // On failure this passes the platform TextToSpeech status, for example
                    // TextToSpeech.ERROR, which is -1. The iFlytek SDK reports its own error codes
                    // here.
                    listener.onInit(mReady ? 0 : status);
                }
                if (mReady && mPendingText != null) {
                    speakNow(mPendingText);
                    mPendingText = null;
                }
            }
        });
        // Only onSpeakBegin and onCompleted are ever called by this stub. The iFlytek engine also
        // reports progress through onBufferProgress and onSpeakProgress.
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                post(utteranceId, null, false);
            }

            @Override
            public void onDone(String utteranceId) {
                post(utteranceId, null, true);
            }

            @Override
            public void onError(String utteranceId) {
                post(utteranceId, new SpeechError(TextToSpeech.ERROR), true);
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /** A null value removes the parameter; "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        mListener = listener;
        if (mReady) {
            speakNow(text);
        } else {
            mPendingText = text;
        }
        // This always returns 0, the SDK's success code, even while the engine is still starting
        // and the text is only queued. The SDK returns a nonzero error code when speaking cannot
        // start.
        return 0;
    }

    public boolean isSpeaking() {
        return mPendingText != null || mTts.isSpeaking();
    }

    private void speakNow(String text) {
        mTts.setSpeechRate(number("speed", 50) / 50f);
        mTts.setPitch(number("pitch", 50) / 50f);
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number("volume", 100) / 100f);
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, (int) number("stream_type", 3));
        mUtteranceId = "msc" + (++mUtterance);
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, params, mUtteranceId);
    }

    private float number(String key, float defaultValue) {
        try {
            return mParams.containsKey(key) ? Float.parseFloat(mParams.get(key)) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Reports on the main thread; a text cut off by a newer one reports nothing. */
    private void post(String utteranceId, final SpeechError error, final boolean completed) {
        final SynthesizerListener listener = mListener;
        if (listener == null || !utteranceId.equals(mUtteranceId)) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (completed) {
                    listener.onCompleted(error);
                } else {
                    listener.onSpeakBegin();
                }
            }
        });
    }
}
