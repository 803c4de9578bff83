/*
 * Wraps an iFlytek cloud synthesizer bound to a given context and speaks texts one at a time. The
 * constructor registers the app id, creates the synthesizer and sets its voice, speed, pitch,
 * volume and audio parameters. TTSspeak plays a text at once, or queues it while speech is in
 * progress. The completion listener plays the next queued text one second later, so queued texts
 * are spoken in arrival order.
 */
package com.fennobex.comm.tts;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;

public class TTS {

    private final Context context;
    /**
     * Created in the constructor and kept for the life of this object; every text goes through it.
     */
    private SpeechSynthesizer mTts;
    /**
     * Texts waiting while speech plays; they are taken only from the front, so the order is first
     * in, first out.
     */
    private ArrayList<String> mSpeakStringList = new ArrayList<String>();

    public TTS(Context context) {
        super();
        this.context = context;
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        // The init listener does nothing, so setParam runs right after creation without waiting
        // for an init result.
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        setParam();
    }

    private void setParam() {
        mTts.setParameter("params", null);
        mTts.setParameter("engine_type", "cloud");// 设置云端
        mTts.setParameter("voice_name", "xiaoyan");// 设置发音人
        mTts.setParameter("speed", "50");// 设置语速
        mTts.setParameter("pitch", "50");// 设置音调
        mTts.setParameter("volume", "50");// 设置音量，范围0~100
        mTts.setParameter("stream_type", "3");
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter("audio_format", "wav");
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    private void speak(String text) {
        // mTtsListener is passed on every call, so every finished utterance triggers the queue
        // check.
        mTts.startSpeaking(text, mTtsListener);
    }

    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };

    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onCompleted(SpeechError arg0) {
            //如果有等待播放的text就播放
            if (mSpeakStringList.size() > 0) {
                // One-second gap before the next queued text, posted so that the thread
                // delivering this callback is not blocked.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Takes one text; its own completion schedules the next.
                        String speakStr = mSpeakStringList.remove(0);
                        speak(speakStr);
                    }
                }, 1000);
            }
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int perent, int beg, int end) {
        }

        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

    };

    public void TTSspeak(String text) {
        //如果正在utility正在使用直接添加到线程队列
        if (mTts != null) {
            if (mTts.isSpeaking()) {
                mSpeakStringList.add(text);
            } else {
                speak(text);
            }
        } else {
            speak(text);
        }
    }


}
