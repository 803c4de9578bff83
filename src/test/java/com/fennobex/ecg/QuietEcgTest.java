/*
 * Tests the quiet heart-rate measurement with a simulated watch: the measurement screen, its
 * upload and local record, the report and sport target screens, the device list that searches for
 * a watch, and the native ECG analysis run directly on generated traces. `setUp` signs in a fresh
 * user, fills the sport questionnaire, turns Bluetooth on and stores the watch as the paired ECG
 * device, so the heart-rate card goes straight to measuring. `quietScreen` is the common way onto
 * the measurement screen. `tearDown` stops the watch and destroys every screen still open, so that
 * no service or scan carries over into the next test.
 */
package com.fennobex.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.comm.blutooth.DeviceManager;
import com.fennobex.comm.db.QuietEcgDbManager;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.staticecg.StaticEcgFileLoader;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.file.Filepath;
import com.fennobex.devices.HeartRateWatch;
import com.fennobex.main.monitoringData.monitoringDataHome.MonitorMainActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.heartRate.EcgQuietRecordListActivity;
import com.fennobex.main.quietECG.EcgQuietActivity;
import com.fennobex.main.quietECG.EcgQuietReportActivity;
import com.fennobex.main.quietECG.QuietEcgFileWriter;
import com.fennobex.main.quietECG.SportInfoActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.DeviceManageActivity;
import com.fennobex.monitor.MonitorApp;
import com.fennobex.comm.ecgdata.SegMgrSingletonAnalysis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Quiet heart-rate measurement with the watch, its report and records, and the CheckEcg library. */
@RunWith(RobolectricTestRunner.class)
public class QuietEcgTest {
    /**
     * Shared by all instances; JUnit makes a new instance per test, so each test signs in a user
     * whose phone number ends in the next counter value, starting at 300.
     */
    private static int users = 300;
    private final String phone = "13800000" + users++;
    private final AppDriver app = new AppDriver();
    /**
     * Created in `setUp` but only started by the tests that need it to answer.
     */
    private HeartRateWatch watch;

    @Before
    public void setUp() {
        System.setProperty("robolectric.bindRealServices", "true");
        // Signing in first is needed because the questionnaire and the stored user info below
        // belong to this user.
        MonitorApp.signIn(phone);
        Backend.fillSportQuestionnaire(phone);
        // The measurement and the device search both need the adapter enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The simulated watch reports 66 beats a minute, the value later expected in the upload
        // and the report.
        watch = new HeartRateWatch("HUAWEI WATCH GT", "00:11:22:33:44:77", 66);
        // what pairing the watch and the body-fat screen leave behind
        new DeviceManager().saveBluetoothDevice(watch.name, "ecg");
        // The address is saved under the `ecg_addr` key next to the name under `ecg`; tests that
        // remove both keys get the device list screen instead.
        new DeviceManager().saveBluetoothDevice(watch.address, "ecg_addr");
        // The prescription manager call below reads the context set here.
        App.setContext(RuntimeEnvironment.getApplication());
        HuierPrescriptionManager.saveUserInfo(40, phone, 170, 65);
    }

    @After
    public void tearDown() {
        watch.stop();
        // Closes the driver's screens from the top of its stack down, walking each through pause,
        // stop and destroy.
        while (!app.stack.isEmpty()) {
            app.stack.remove(app.stack.size() - 1).pause().stop().destroy();
        }
    }

    /** The quiet measurement from the monitoring home's heart-rate card, with the saved watch. */
    private EcgQuietActivity quietScreen() {
        MonitorApp.openTile(app, R.id.ll_survey);
        app.waitFor(MonitorMainActivity.class);
        app.click(R.id.monitor_main_hr);
        EcgQuietActivity quiet = app.waitFor(EcgQuietActivity.class);
        // Lets the screen run for 500 ms so that it can connect to the stored watch before Start
        // is tapped.
        app.live(500);
        return quiet;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String record(String start) throws Exception {
        // Writes a finished recording file for this start time; the start time is returned so it
        // can be passed straight on as the record's key.
        new QuietEcgFileWriter(start).setFinish();
        return start;
    }

    @Test
    public void measurementWithTheWatchIsReportedAndListed() {
        watch.start();
        EcgQuietActivity quiet = quietScreen();
        app.click(R.id.btn_startmeasure);
        // After 3 s of measuring, the countdown text is on screen.
        app.live(3000);
        assertTrue(app.texts().toString(), app.texts().toString().contains("剩余时间--:"));
        // The start time shown on the measurement screen is the key under which the record is
        // later listed.
        String start = text(quiet, R.id.quiet_measure_time);
        // Checks once a second, up to 90 times, for the measurement to end and the app to open the
        // record list by itself.
        for (int t = 0; t < 90 && !(app.current() instanceof EcgQuietRecordListActivity); t++) {
            app.live(1000);
        }
        app.waitFor(EcgQuietRecordListActivity.class);
        // The first `hr` entry on the server is the upload of this measurement.
        JSONObject uploaded = Backend.get().userByPhone(phone).list("hr").get(0);
        assertEquals("66", uploaded.getString("heartRate"));
        // The data source is saved as the heart-rate band label, not the watch's name.
        assertEquals("心率带", uploaded.getString("dataSource"));
        assertTrue(app.texts().contains(start));
        // Clicks the first view with this text, here the only record in the list.
        app.click("自我查看");
        EcgQuietReportActivity report = app.waitFor(EcgQuietReportActivity.class);
        // The report loads its data after opening; 1.5 s lets it fill in the average.
        app.live(1500);
        assertEquals("66", text(report, R.id.tv_avghr));
        app.click("运动目标");
        SportInfoActivity info = app.waitFor(SportInfoActivity.class);
        // The target values are read back from the prescription manager with the user info stored
        // in `setUp`, so the screen must show the same numbers.
        assertEquals("目标心率最小值:" + HuierPrescriptionManager.getMinTargetHr() + "次/分", text(info, R.id.tv_minhr));
        assertEquals("目标心率最大值:" + HuierPrescriptionManager.getMaxTargetHr() + "次/分", text(info, R.id.tv_maxhr));
    }

    @Test
    public void stoppingByHandIsAnAbort() {
        watch.start();
        EcgQuietActivity quiet = quietScreen();
        app.click(R.id.btn_startmeasure);
        app.live(3000);
        String start = text(quiet, R.id.quiet_measure_time);
        // Pressing back during a measurement asks for confirmation; the negative button stops it.
        quiet.onBackPressed();
        ((AlertDialog) app.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.waitFor(EcgQuietRecordListActivity.class);
        app.live(1000);
        // An aborted measurement leaves no database record, no file, no upload, and no open link
        // to the watch.
        assertNull(QuietEcgDbManager.getInstance().getRecord(start));
        assertFalse(new File(Filepath.getQuiretEcgFile(start)).exists());
        assertTrue(Backend.get().userByPhone(phone).list("hr").isEmpty());
        assertEquals(0, watch.links());
    }

    @Test
    public void withNoWatchStoredTheCardOpensTheListWhoseSearchFindsTheWatch() {
        new DeviceManager().deleteBluetoothDevice("ecg");
        // With both keys removed, the heart-rate card opens the device list rather than the
        // measurement.
        new DeviceManager().deleteBluetoothDevice("ecg_addr");
        watch.start();
        MonitorApp.openTile(app, R.id.ll_survey);
        app.waitFor(MonitorMainActivity.class);
        app.click(R.id.monitor_main_hr);
        app.waitFor(DeviceManageActivity.class);
        app.click("查找设备");
        // The search first starts a classic discovery and shows this toast.
        assertEquals("正在查找设备", app.toast());
        // the system ends the classic discovery, and the screen goes on to an LE scan
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        app.live(500);
        // The LE scan finds the watch, and its address appears on the list.
        assertTrue(app.texts().toString(), app.texts().contains(watch.address));
    }

    /** Each end of the classic discovery replaces the LE scan before it, and closing the list stops it. */
    @Test
    public void theListKeepsOneLeScanAndStopsItWhenClosed() {
        new DeviceManager().deleteBluetoothDevice("ecg");
        new DeviceManager().deleteBluetoothDevice("ecg_addr");
        MonitorApp.openTile(app, R.id.ll_survey);
        app.waitFor(MonitorMainActivity.class);
        app.click(R.id.monitor_main_hr);
        DeviceManageActivity list = app.waitFor(DeviceManageActivity.class);
        app.click("查找设备");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        app.idle(200);
        // A second end of discovery starts a new LE scan, which must replace the first rather than
        // add to it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        app.idle(200);
        // Only one LE scan callback remains after two ends of discovery.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        // Closing the list must remove its scan, which the check below confirms.
        list.finish();
        app.idle(200);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void recordsOpenTheirReportAndDeleteOnLongPress() throws Exception {
        // Two records with their files; the three numbers of the second are 70, 73 and 77, and the
        // report below shows 73 as the average.
        QuietEcgDbManager.getInstance().insertOrUpdate(phone, record("20261201080000"), "20261201080100", 61, 64, 68);
        QuietEcgDbManager.getInstance().insertOrUpdate(phone, record("20261202080000"), "20261202080100", 70, 73, 77);
        app.start(new Intent(AppDriver.context(), EcgQuietRecordListActivity.class));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("20261201080000", "20261202080000")));
        // The first matching button opens the record whose report shows 73, so the later start
        // time is listed first.
        app.click("自我查看");
        EcgQuietReportActivity report = app.waitFor(EcgQuietReportActivity.class);
        app.live(1500);
        assertEquals("73", text(report, R.id.tv_avghr));
        report.finish();
        app.idle(100);
        // A long press on the same first row offers deletion instead of opening the report.
        app.find("自我查看").performLongClick();
        app.idle(200);
        assertTrue(app.current() instanceof EcgQuietRecordListActivity);
        app.click("删除");
        // Only the later record is removed, from the list and from the database; the earlier one
        // stays.
        assertFalse(app.texts().contains("20261202080000"));
        assertTrue(app.texts().contains("20261201080000"));
        assertNull(QuietEcgDbManager.getInstance().getRecord("20261202080000"));
    }

    @Test
    public void reportOfADeletedFileAsksToDeleteTheRecord() {
        // The record is inserted without `record`, so no file exists for its start time.
        QuietEcgDbManager.getInstance().insertOrUpdate(phone, "20261203080000", "20261203080100", 61, 64, 68);
        app.start(new Intent(AppDriver.context(), EcgQuietRecordListActivity.class));
        app.click("自我查看");
        app.idle(200);
        assertEquals("文件已被删除或不存在！请您长按选择删除", app.toast());
        // The missing file is reported with a toast, and the report screen does not stay open.
        assertTrue(app.current() instanceof EcgQuietRecordListActivity);
    }

    /** A 12-bit ECG-like trace at the given rate: a narrow R wave on a flat baseline, 250 samples a second. */
    private static short[] trace(int bpm, int seconds) {
        short[] s = new short[250 * seconds];
        // Samples per beat with integer division: at 72 bpm, 15000 / 72 = 208 samples, which is
        // 250 × 60 / 208 = 72.1 bpm; at 120 bpm, exactly 125.
        int beat = 250 * 60 / bpm;
        for (int i = 0; i < s.length; i++) {
            int k = i % beat;
            // On a baseline of 2048 the first five samples of each beat rise by 160 each, the next
            // five fall from 800 above the baseline down to 160, and three more dip to 180, 120
            // and 60 below it; peak 2848 and low 1868 stay within 12 bits.
            s[i] = (short) (2048 + (k < 5 ? k * 160 : k < 10 ? (10 - k) * 160 : k < 13 ? -(13 - k) * 60 : 0));
        }
        return s;
    }

    @Test
    public void checkEcgFindsTheBeatsOfARecording() throws Exception {
        // A temporary file holds the recording for the file loader.
        File file = File.createTempFile("ecg", ".HH");
        // 20 s at 250 samples a second gives 5000 samples, about 24 beats.
        short[] samples = trace(72, 20);
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // Each sample is written low byte first, two bytes per sample.
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        StaticEcgFileLoader loader = new StaticEcgFileLoader();
        loader.loadFile(file.getPath());
        // The average heart rate may differ from 72 by at most one.
        assertEquals(72, loader.getAvgHR(), 1);
        assertEquals(100, loader.getNormalHRPercent());
        // The display data holds one value per written sample, 5000 here.
        assertEquals(samples.length, loader.getEcgDispDatas().length);
        SegMgrSingletonAnalysis analysis = loader.getAnalisysResult();
        // At least 20 beats must be found among the roughly 24 in the trace.
        assertTrue(analysis.getResult().size() >= 20);
        // Checks one beat inside the recording, the sixth, rather than the first, so that the
        // start of the trace does not decide the result.
        assertEquals(72, analysis.getResult().get(5).hr, 1);
        assertFalse(analysis.isArryThmia());
        // Frees the loader's native buffers, which are not released otherwise within the test.
        loader.releaseNativeMemory();

        SegMgrSingletonAnalysis fast = new SegMgrSingletonAnalysis();
        short[] s = trace(120, 10);
        // Runs the analysis straight on samples in memory without a file; 10 s at 120 bpm is 20
        // beats of 125 samples.
        fast.analysisData(s, s.length);
        assertEquals(120, fast.getResult().get(3).hr, 1);
    }
}
