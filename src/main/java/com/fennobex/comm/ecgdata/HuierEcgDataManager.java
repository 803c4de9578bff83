/*
 * Counts down an ECG measurement on a one-second background thread that the constructor starts,
 * and tells subclasses when the time runs out. startMeasure2 loads the seconds and sets isStart.
 * On each tick that is not paused or stopped, the thread decrements the count, but only while
 * HeartBluetoothInfo.device_connected is 1, and reports the count to the listener. When the count
 * drops below zero, the thread clears isStart, calls onMeasureFinish and blocks on lock until the
 * next startMeasure2. manulStop and manulStopNoM end a run from outside without that wait.
 */
package com.fennobex.comm.ecgdata;

import com.fennobex.comm.sportecg.HuierEcgManager;
import com.fennobex.model.comm.blutooth.HeartBluetoothInfo;
import com.fennobex.utils.LogUtil;

/**
 * 回波心率采集管理类，计时和数据保存相关管理
 */
public abstract class HuierEcgDataManager {
    /**
     * Started in the constructor, so it ticks from creation on; it skips every tick until isStart
     * is true.
     */
    private TimerWatch mWatcher = new TimerWatch();
    private boolean onPause =false;
    /**
     * Remaining seconds; a run that times out leaves this at -1 until the next start, so
     * getLeftSeconds can return -1.
     */
    private int measureSeconds;// 测量秒数
    /**
     * Written both by the tick thread and by callers of startMeasure2 and the stop methods, hence
     * volatile.
     */
    private volatile boolean isStart = false;
    private HuierEcgMeasureListener mListener;
    private HuierEcgManager mEcgManager;
    public HuierEcgDataManager(HuierEcgManager ecgManager) {
        mWatcher.start();
        mEcgManager = ecgManager;
    }

    public int getLeftSeconds() {
        return measureSeconds;
    }

    public String getStartTime() {
        return mEcgManager.getMeasureTime();
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * Monitor the tick thread waits on after a timed-out run; startMeasure2 notifies it.
     */
    private Object lock = new Object();

    /**
     * Calls onMeasureFinish on the caller's thread, then clears isStart; the tick thread then
     * skips ticks and never reaches its wait, so no second finish call follows.
     */
    public void manulStop() {
        measureSeconds = 0;
        onMeasureFinish();
        isStart = false;
        LogUtil.e("manulStop isStart被置为false    isStart========      " +isStart);
    }
    /**
     * Same stop, but without onMeasureFinish.
     */
    public void manulStopNoM() {
        measureSeconds = 0;
        isStart = false;
        LogUtil.e("manulStopNoM isStart被置为false    isStart========      " +isStart);
    }
    public void setHuierMeasureListener(HuierEcgMeasureListener l) {
        this.mListener = l;
    }

    //暂停计时
    public void timePause(){
        // A paused tick skips both the decrement and the listener call, so the reported count
        // freezes.
        onPause = true;
    }
    //取消暂停计时
    public void timeContinue(){
        onPause =false;
    }
    public abstract void onMeasureFinish();

    public abstract void saveDataToFile(byte[] data, int len);

    private class TimerWatch extends Thread {
        private boolean thrun = true;

        @Override
        public void run() {
            super.run();
            while (thrun) {

                try {
                    // An interrupt only logs, and the tick then proceeds early.
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(onPause){
                    continue;
                }
                if (!isStart) {
                    continue;
                }
                // While disconnected the count holds, but the listener still receives the
                // unchanged value each second.
                if (HeartBluetoothInfo.device_connected == 1) {
                    // 只有在连接上心电后,measureSeconds大于等于0时才减一
                    if (measureSeconds >= 0) {
                        measureSeconds--;
                    }
                }
                LogUtil.i("measureSeconds=" + measureSeconds+"    mListener="+mListener);
                // Example: startMeasure2(3) while connected reports 2, 1 and 0 on the next three
                // ticks; the fourth tick takes the count to -1 and ends the run here.
                if (measureSeconds < 0 && isStart) {
                    // 测量结束，等待下一次开始测量时被唤醒
                    isStart = false;
                    LogUtil.e("isStart被重置为false    isStart========      " +isStart);
                    onMeasureFinish();
                    synchronized (lock) {
                        try {
                            // Parks the thread until startMeasure2 sets isStart and notifies. No
                            // tick or listener call happens while it waits.
                            while (!isStart) {
                                lock.wait();
                            }
                            LogUtil.i("  lock.wait()   ");
                        } catch (Exception e) {
                        }
                    }
                    // After waking, the loop sleeps one second before its first decrement, so a
                    // new run's first report comes a tick after startMeasure2.
                    continue;
                }
                if (mListener != null) {
                    mListener.onMesureLeftTimeChange(measureSeconds);
                }
            }
        }
    }

    /**
     * Begins every run; notify wakes the tick thread only if it is parked after a timed-out run,
     * otherwise the running loop sees isStart on its next tick.
     */
    protected void startMeasure2(int second) {
        this.measureSeconds = second;
        this.isStart = true;
        LogUtil.e("开始测量 isStart被置为true    isStart========      " +isStart);
        LogUtil.i("this.measureSeconds========      " +this.measureSeconds+"         "+getLeftSeconds());

        synchronized (lock) {
            try {
                lock.notify();
                LogUtil.i("  lock.notify()   ");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called on the tick thread, not the UI thread.
     */
    public interface HuierEcgMeasureListener {
        void onMesureLeftTimeChange(int leftSeconds);
    }
}
