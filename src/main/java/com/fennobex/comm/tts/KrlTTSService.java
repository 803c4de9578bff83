/*
 * Speaks text with the iFlytek cloud synthesizer from a started service, queueing texts that
 * arrive while speech is playing. Each intent is handled on the IntentService worker thread, where
 * onHandleIntent either starts speaking or adds the text to the shared static queue. When speech
 * completes, onCompleted takes the next queued text after a delay and speaks it. That text's own
 * completion continues the chain until the queue is empty.
 */
package com.fennobex.comm.tts;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;

public class KrlTTSService extends IntentService implements SynthesizerListener {

    private String TAG = KrlTTSService.class.getName();
    // Static, like mTts, so a text arriving after the service has stopped itself still finds the
    // synthesizer and the queue of the speech in progress.
    private static ArrayList<String> mSpeakStringList = new ArrayList<String>();

    public KrlTTSService() {
        // The string only names the IntentService worker thread.
        super("000");
    }

    private static SpeechSynthesizer mTts;

    private void speak(String text) {
        // Created on first use with this service as context, then reused through the static field
        // by later service instances.
        if (mTts == null) {
            // 1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
            mTts = SpeechSynthesizer.createSynthesizer(this, null);

            // 2.合成参数设置
            mTts.setParameter("voice_name", "xiaoyan"); // 设置发音人

            // 设置音速，范围0~100
            mTts.setParameter("speed", "50");

            // 设置音量
            mTts.setParameter("volume", "80");

            //设置云端合成
            mTts.setParameter("engine_type", "cloud");
        }
        // 3.开始合成
        mTts.startSpeaking(text, this);
    }

    @Override
    public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
    }

    @Override
    public void onCompleted(SpeechError arg0) {
        //如果有等待播放的text就播放
        if (mSpeakStringList.size() > 0) {
            // Five-second pause between queued texts, posted so that the thread delivering this
            // callback is not blocked.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Removes one text only; its completion schedules the next one.
                    String speakStr = mSpeakStringList.remove(0);
                    speak(speakStr);
                }
            }, 5000);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 设置你申请的应用appid
        SpeechUtility.createUtility(KrlTTSService.this, "appid=YOUR_APP_ID");
    }

    @Override
    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        Log.d(TAG, "onEvent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A text arriving while speech plays waits in the queue; otherwise it starts at once,
        // which is also the path that creates the synthesizer.
        String text = intent.getStringExtra("text");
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

    @Override
    public void onSpeakBegin() {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakProgress(int arg0, int arg1, int arg2) {

    }

    @Override
    public void onSpeakResumed() {

    }

}
