/*
 * Loads a stored ECG byte file and turns it into display samples, heart-rate statistics and an
 * analysis result. The bytes go to native code through the handle returned by ini.
 * onGetEcgRespData takes sample packets, filters each sample, detects beats, tallies rates and
 * appends to mDispDataList. After the file is fed in, loadFile copies that list into a short array
 * for SegMgrSingletonAnalysis, and the getters derive averages and percentages from the running
 * counters. releaseNativeMemory frees the native side.
 */
package com.fennobex.comm.staticecg;

import android.util.Log;

import com.fennobex.comm.ecgdata.SegMgrSingletonAnalysis;
import com.fennobex.comm.ecgemerview.EcgDispData;
import com.fennobex.model.comm.ecgdata.CheckEcg;
import com.fennobex.model.comm.ecgdata.EcgAvg;
import com.fennobex.model.comm.ecgdata.EcgData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class StaticEcgFileLoader {
    /**
     * 正常心律下限
     */
    private final int MIN_HR_NORMAL = 60;
    /**
     * 正常心律上限
     */
    private final int MAX_HR_NORMAL = 100;
    /**
     * 显示心律最低值
     */
    public final int DISP_MIN_HEARTRATE = 30;
    private CheckEcg mCheckEcg = new CheckEcg();
    private EcgAvg mAvg = new EcgAvg();
    private ArrayList<EcgDispData> mDispDataList = new ArrayList<EcgDispData>();
    private int thisPackageNumber;
    private int lastPackageNumber;
    private long totalhr;
    private long foundheartcount;
    private long fastorslowcount;
    private long normalhecount;
    private long fasterORslowercount;
    private String startTime;
    /*JNI接口找ECG的信息，JNI接口记录ECG分析结果*/
    private long nativeaddr;
    private SegMgrSingletonAnalysis mAnalysis;

    public StaticEcgFileLoader() {
        mAnalysis = new SegMgrSingletonAnalysis();
        // The returned handle is passed on every native data call and to release.
        nativeaddr = ini();
    }

    static {
        // Runs once when the class is first used, before any native method can be called.
        System.loadLibrary("CheckEcg");
    }

    private native long ini();

    private native void release(long addr);

    public native void addBluetoothData(byte[] data, int len, long naddr);

    private void analisysData() {
        // Works on whatever mDispDataList holds when called, so samples must already have arrived
        // through onGetEcgRespData.
        short[] ecgData = new short[mDispDataList.size()];
        for (int i = 0; i < ecgData.length; i++) {
            ecgData[i] = (short) (mDispDataList.get(i).data);
        }
        mAnalysis.analysisData(ecgData, ecgData.length);
    }

    public void addBluetoothData(byte[] data, int len) {
        addBluetoothData(data, len, nativeaddr);
    }

    public SegMgrSingletonAnalysis getAnalisysResult() {
        return mAnalysis;
    }

    public int getAvgHR() {
        int Hr = 0;
        if (foundheartcount > 0) {
            // Integer average of the accepted rates, 0 when none were found; for example, 150 over
            // 2 beats gives 75.
            Hr = (int) (totalhr / foundheartcount);
        }
        return Hr;
    }

    public byte getAvgHrResult() {
        int Hr = getAvgHR();
        // 0 means 60 to 100 inclusive, 1 below 60 and 2 above 100. With no beats the average is 0,
        // so the result is 1.
        if (Hr >= MIN_HR_NORMAL && Hr <= MAX_HR_NORMAL) {
            return 0;
        } else if (Hr < MIN_HR_NORMAL) {
            return 1;
        } else {
            return 2;
        }
    }

    public EcgDispData[] getEcgDispDatas() {
        return mDispDataList.toArray(new EcgDispData[mDispDataList.size()]);
    }

    public int getNormalHRPercent() {
        int normal = 0;
        if (foundheartcount > 0) {
            // Integer percent, truncated: 2 normal beats out of 3 give 66; the other two percent
            // getters work the same way.
            normal = (int) (normalhecount * 100 / foundheartcount);
        }
        return normal;
    }

    public int getSlowOrFastHRPercent() {
        int fastorslow = 0;
        if (foundheartcount > 0) {
            fastorslow = (int) (fastorslowcount * 100 / foundheartcount);
        }
        return fastorslow;
    }

    public int getSlowerOrFasterHRPercent() {
        int fastorslow = 0;
        if (foundheartcount > 0) {
            fastorslow = (int) (fasterORslowercount * 100 / foundheartcount);
        }
        return fastorslow;
    }

    public void loadFile(String path) {
        File mFile = new File(path);
        if (mFile.exists()) {
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(mFile);
                long length = mFile.length();
                byte[] buf = new byte[(int) mFile.length()];
                fs.read(buf);
                // The whole file goes to native code in one call, and the analysis then runs once
                // over the collected samples.
                addBluetoothData(buf, buf.length);
                analisysData();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public void onGetEcgRespData(short[] ecgData, short[] respData, long sysTime, int PacketNumber) {
        for (int i = 0; i < ecgData.length; i++) {
            EcgDispData mEcgDisp = new EcgDispData();
            mEcgDisp.data = ecgData[i];
            // The DC offset is removed from each raw sample, then the sample is averaged; this
            // filtered value is both stored and fed to beat detection.
            mEcgDisp.data = (short) (mAvg.removeDcData(mEcgDisp.data));
            mEcgDisp.data = (short) (mAvg.ecg4Average(mEcgDisp.data));
            // The detector result divided by the sample frequency gives the beat period, and the
            // rate is 60 over it, truncated to int. Example: a result equal to the sample
            // frequency gives 1.0 and 60 bpm. A zero result gives infinity, which casts to
            // Integer.MAX_VALUE and fails the range check.
            double heartbeat = mCheckEcg.FindHeart(mEcgDisp.data, '\0') / EcgData.getEcgSampleFreq();
            float heartRate = (int) (1.0 / heartbeat * 60.0);
            // Only rates strictly between 30 and 250 are counted; the sample is stored either way.
            if (heartRate > DISP_MIN_HEARTRATE && heartRate < 250) {
                Log.d("报告心率:", "" + heartRate);
                totalhr += heartRate;
                foundheartcount++;// 查到一次心跳则记一次
                // The beat is marked on an earlier stored sample, nDownToUpIndex places back from
                // the end, because the current sample is not yet in the list.
                if (mDispDataList.size() - mCheckEcg.nDownToUpIndex > 0) {
                    EcgDispData dispAdd = mDispDataList.get(mDispDataList.size() - mCheckEcg.nDownToUpIndex);
                    dispAdd.foundheart = true;
                    dispAdd.heartrate = (short) (heartRate);
                }
                /**
                 * 计算正常心律数目
                 */
                if (heartRate >= MIN_HR_NORMAL && heartRate <= MAX_HR_NORMAL) {
                    normalhecount++;
                } else if (heartRate < 50 || heartRate > 120) {
                    // Below 50 or above 120 counts here; 50 to 59 and 101 to 120 fall to
                    // fastorslowcount. Example: 45 lands here, 55 in the else branch.
                    fasterORslowercount++;
                } else {
                    fastorslowcount++;
                }
            }
            mDispDataList.add(mEcgDisp);
        }
        thisPackageNumber = PacketNumber;
        // Only the packet's last sample is flagged. reconnect is false when the number is exactly
        // one past the previous one. lastPackageNumber starts at 0, so a first packet numbered 1
        // counts as continuous and any other number marks a gap.
        if (thisPackageNumber - lastPackageNumber == 1) {
            EcgDispData dispAdd = mDispDataList.get(mDispDataList.size() - 1);
            dispAdd.reconnect = false;
        } else {
            EcgDispData dispAdd = mDispDataList.get(mDispDataList.size() - 1);
            dispAdd.reconnect = true;
        }
        lastPackageNumber = thisPackageNumber;
    }

    public void onGetEcgRespResult(byte packtype, byte respstate, byte heartblock, byte RRattacktype,
                                   short ECGHeartRate, short RespFreq, byte attackRate) {

    }

    public void releaseNativeMemory() {
        // A zero handle means there is nothing to release.
        if (nativeaddr == 0L) return;
        release(nativeaddr);
    }

    public void setStartTime(String time) {

        startTime = time;
    }

}
