/*
 * Drives the heart-rate guided sport flow in Robolectric: the sport home, today's task, Bluetooth
 * and location prompts, picking the watch, the quiet, warm-up and sport phases, the report and
 * upload, and resuming a cut-off run. setUp logs a fresh user in, stores gender and age both on
 * the stub server and in common_data, grants location, enables the adapter, and registers a fake
 * step counter. A simulated HeartRateWatch sends the heart rates, and the walk runnable feeds
 * rising step counts on the main looper. tearDown stops both, resets the static step fields and
 * destroys every activity left on the driver's stack, so the next test starts empty. The last
 * three tests drive the ECG managers directly with fake readings instead of the screens.
 */
package com.fennobex.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.comm.blutooth.DeviceManager;
import com.fennobex.comm.db.EcgMinuteRecordDb;
import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.sportecg.BeforeSportQuietEcgManager;
import com.fennobex.comm.sportecg.HuierEcgManager;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.sportecg.KrlSportEcgListener;
import com.fennobex.comm.sportecg.SportingTargetEcgManager;
import com.fennobex.comm.sportecg.WarmUpEcgManager;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.XinDianUtils;
import com.fennobex.devices.HeartRateWatch;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.main.sportsManagement.sportsHome.SportIndexActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.DeviceConnectActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.DeviceManageActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.EcgSportActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.EcgSportReportActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.KrlEcgOnSportFragment;
import com.fennobex.main.sportsManagement.todayTask.todayTaskHome.SportTodayActivity;
import com.fennobex.model.comm.ecgdata.EcgDispInfo;
import com.fennobex.model.comm.sportecg.SportDIspInfo;
import com.fennobex.model.main.sportsManagement.todayTask.todayTaskHome.SportyTodayResponse;
import com.fennobex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Heart-rate guided sport: sport home, today's task, connecting the watch, the workout, its report, resuming. */
@RunWith(RobolectricTestRunner.class)
public class SportTest {
    /**
     * A static counter that JUnit's new instance for each test bumps, so every test logs in a
     * different user: the first gets suffix 900, the next 901.
     */
    private static int users = 900;
    private final String PHONE = "13800000" + users++;
    private final AppDriver app = new AppDriver();
    /**
     * Posts to the main looper, so the walk runnable runs only as the driver idles or lives the
     * looper forward.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private HeartRateWatch watch;
    private Sensor stepCounter;
    /**
     * A running total: the step counter sensor reports all steps so far, not the change since the
     * last event.
     */
    private int steps;

    @Before
    public void setUp() {
        // Set before any activity starts, so Robolectric binds the app's real services when they
        // are bound.
        System.setProperty("robolectric.bindRealServices", "true");
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
        Backend.login(PHONE);
        // the profile as completing it leaves it (the sport tile needs gender and age)
        StubServer.User u = Backend.get().userByPhone(PHONE);
        u.info.put("gender", 1);
        u.info.put("birthDate", "1985-01-01");
        u.info.put("age", 40);
        // The same three values go into common_data, because the app also reads them locally as
        // well as from the server profile.
        AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).edit()
                .putInt("gender", 1).putString("birthDate", "1985-01-01").putInt("age", 40).commit();
        // Location is granted by default so the device scan can run. The Bluetooth prompt test
        // denies it again to reach the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The step counter is added to the shadow SensorManager, so the app finds it when it
        // registers, and walk sends its events to that same instance.
        stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors().addSensor(stepCounter);
        // Builds the simulated watch with a name, an address and a steady 72 bpm. Tests change the
        // rate with setBpm and call start() to make it discoverable.
        watch = new HeartRateWatch("HUAWEI WATCH GT", "00:11:22:33:44:55", 72);
    }

    @After
    public void tearDown() {
        watch.stop();
        // Without this, walk would keep reposting itself and send step events into the next test's
        // sandbox.
        main.removeCallbacks(walk);
        EcgDispInfo.mSteps = 0; // the steps counted end with the app's process
        EcgDispInfo.mStepFre = 0; // so does the step frequency, which the next app's heart rates are sent with
        // Works from the top of the stack down, taking each activity through pause, stop and
        // destroy so its callbacks and services wind down in lifecycle order.
        while (!app.stack.isEmpty()) {
            app.stack.remove(app.stack.size() - 1).pause().stop().destroy();
        }
    }

    private static org.robolectric.shadows.ShadowSensorManager sensors() {
        return shadowOf((SensorManager) AppDriver.context().getSystemService(Context.SENSOR_SERVICE));
    }

    /** The phone's step counter while walking: 2 more steps a second. */
    private final Runnable walk = new Runnable() {
        @Override
        public void run() {
            // Adds 2 per run and sends the new total; after three runs the sensor reports 6.
            steps += 2;
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepCounter)
                    .setValues(new float[]{steps}).build());
            // Reposts itself every 1000 ms until tearDown removes it.
            main.postDelayed(this, 1000);
        }
    };

    /** The week's prescription from the sport questionnaire, with one-minute phases so a workout stays short. */
    private JSONObject prescription(int sportMinutes) {
        // The questionnaire must be filled first, so that the stub server has a sportRx entry to
        // edit.
        Backend.fillSportQuestionnaire(PHONE);
        // Edits the server's stored entry in place, so the app's next request gets the changed
        // durations, and so assertions can read the same values back from the returned object.
        JSONObject rx = Backend.get().userByPhone(PHONE).list("sportRx").get(0);
        rx.put("heatSportTime", "1");
        rx.put("arrangeSportTime", "1");
        rx.put("goalSportTime", String.valueOf(sportMinutes));
        rx.put("sportTime", String.valueOf(sportMinutes));
        return rx;
    }

    /** Today's task as the sport home's tile opens it (the tile shows outside the yun flavour), disclaimer agreed. */
    private void todayTask() {
        app.start(new Intent(AppDriver.context(), SportTodayActivity.class));
        app.idle(500);
        // Agrees to the disclaimer, leaving today's task ready for the heart button.
        app.click(R.id.button);
    }

    /**
     * Needs today's task on screen and watch.start() called, so the 1500 ms of live time let the
     * scan list the watch; the 2000 ms after opening the workout let it connect.
     */
    private void connectWatch() {
        app.click(R.id.btn_heart);
        app.waitFor(DeviceConnectActivity.class);
        app.live(1500);
        app.click(watch.name);
        app.waitFor(EcgSportActivity.class);
        app.live(2000);
    }

    private void liveUntil(String text, long maxMs) {
        // Lives the app forward in 500 ms steps until the text appears or maxMs is used up; with
        // 35000 that is at most 70 steps.
        for (long t = 0; t < maxMs && !app.texts().toString().contains(text); t += 500) {
            app.live(500);
        }
        // Checks once more after the loop, with the screen's texts in the message, so a timeout
        // fails with what was showing.
        assertTrue(text + " in " + app.texts(), app.texts().toString().contains(text));
    }

    private static String time(long utc) {
        // Local time in the same yyyyMMddHHmmss form as the app's measure time, so the rows
        // inserted in the resume test match what getMeasureTime() returns.
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(utc));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the app asked the speech service to say. */
    private static List<String> spoken() {
        List<String> out = new ArrayList<>();
        // Scans every service intent started on the application, in start order, and skips intents
        // without a text extra.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (i.hasExtra("text")) {
                out.add(i.getStringExtra("text"));
            }
        }
        return out;
    }

    @Test
    public void sportHomeFromTheHomeTile() {
        app.launch();
        app.waitFor(MainActivity.class);
        app.click(R.id.ll_sport);
        app.waitFor(SportIndexActivity.class);
        assertTrue(app.texts().containsAll(Arrays.asList("运动管理", "运动日记", "运动处方")));
        // Three labels must show and this one must not, and no dialog may open on the way.
        assertFalse(app.texts().contains("今日任务"));
        assertNull(app.dialog());
    }

    @Test
    public void todayTaskShowsThePrescriptionAndAsksForBluetooth() {
        JSONObject rx = prescription(20);
        // Location is denied and Bluetooth turned off, so both the permission request and the
        // enable prompt are reached.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.start(new Intent(AppDriver.context(), SportTodayActivity.class));
        app.idle(500);
        assertTrue(app.texts().toString().contains("演示平台"));
        app.click(R.id.button);
        SportTodayActivity today = (SportTodayActivity) app.current();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(today).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric answers no permission request by itself, so the grant is delivered straight
        // to the activity with the request's own code.
        today.onRequestPermissionsResult(shadowOf(today).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Success", app.toast());
        assertEquals("走，跑", text(today, R.id.tv_ydfs));
        // The target ranges are built from the prescription's min and max joined by a tilde, so
        // they follow whatever the questionnaire stored.
        assertEquals(rx.getString("goalHeartRateMin") + "~" + rx.getString("goalHeartRateMax"), text(today, R.id.tv_target_hr));
        assertEquals(rx.getString("goalWalkMin") + "~" + rx.getString("goalWalkMax"), text(today, R.id.tv_target_step));
        // 22 equals the 20 sport minutes plus the two one-minute phases that prescription() sets.
        assertEquals("22", text(today, R.id.tv_cxsj));
        app.click(R.id.btn_heart);
        // With the adapter off, the heart button starts ACTION_REQUEST_ENABLE for a result instead
        // of opening the device list.
        Intent enable = shadowOf(today).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Cancelling the enable request must give the failure toast.
        shadowOf(today).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals("蓝牙开启失败", app.toast());
    }

    @Test
    public void todayTaskWithoutPrescriptionCannotStart() {
        // No prescription() call, so the stub server holds no sportRx for this user.
        todayTask();
        app.click(R.id.btn_heart);
        assertEquals("没有处方，无法开始运动", app.toast());
    }

    @Test
    public void connectingTheWatchKeepsItAndOpensTheWorkout() {
        prescription(20);
        watch.start();
        // A second simulated device that advertises alongside the watch. start() returns the
        // device itself, so the call can be chained.
        HeartRateWatch band = new HeartRateWatch("Mi Band 4", "00:11:22:33:44:66", 70).start();
        todayTask();
        app.click(R.id.btn_heart);
        app.waitFor(DeviceConnectActivity.class);
        app.live(1500);
        // Both devices are listed, together with the empty-history label, since nothing has been
        // connected yet.
        assertTrue(app.texts().containsAll(Arrays.asList(watch.name, watch.address, band.name, "暂未连接过设备")));
        app.click(band.name);
        // Picking the wrong device gives a toast and does not leave the list.
        assertEquals("请连接华为运动手表设备", app.toast());
        app.click(watch.name);
        app.waitFor(EcgSportActivity.class);
        app.live(3000);
        band.stop();
        // The choice is stored in two DeviceManager slots: the name under ecg and the address
        // under ecg_addr.
        assertEquals(watch.name, new DeviceManager().readBluetoothDevice("ecg"));
        assertEquals(watch.address, new DeviceManager().readBluetoothDevice("ecg_addr"));
        // the workout links the watch again by its address and shows its heart rate
        assertEquals(1, watch.links());
        // 72 is the rate the watch was built with.
        assertTrue(app.texts().contains("72"));
        assertTrue(spoken().contains("为了您的运动安全，需要测量您的安静心率，请保持静止状态1.5分钟"));
        // the legacy device screen lists the saved watch by its address
        app.start(new Intent(AppDriver.context(), DeviceManageActivity.class));
        app.idle(500);
        assertTrue(app.texts().toString().contains(watch.address));
        // Closes the two top screens, so the heart button that follows is tapped on today's task.
        app.current().finish();
        app.idle(100);
        app.current().finish();
        app.idle(100);
        app.click(R.id.btn_heart);
        app.waitFor(DeviceConnectActivity.class);
        app.idle(200);
        assertTrue(app.texts().containsAll(Arrays.asList(watch.name, watch.address)));
        // The empty-history label is gone now that a device is saved.
        assertFalse(app.texts().contains("暂未连接过设备"));
    }

    /** The quiet phase's circle shows its wave: below the wave line the wave's green is blended over the ball. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quietPhaseDrawsTheWaveInsideTheCircle() {
        prescription(20);
        watch.start();
        todayTask();
        connectWatch();
        View wave = app.view(R.id.timeview_timeleft);
        Bitmap bitmap = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(bitmap));
        int ball = bitmap.getPixel(wave.getWidth() / 2, wave.getHeight() / 2);
        // ARGB 0 is fully transparent, so a non-zero centre pixel shows that the ball was drawn.
        assertTrue(ball != 0);
        // A pixel two rows above the bottom, inside the circle, must differ from the centre. The
        // hex of the centre colour goes into the failure message.
        assertTrue(Integer.toHexString(ball), bitmap.getPixel(wave.getWidth() / 2, wave.getHeight() - 2) != ball);
    }

    /** Leaving the device list while it finds no watch: once its 10 s scan is up, no new one starts. */
    @Test
    public void leavingTheDeviceListEndsItsScanning() {
        prescription(20);
        todayTask();
        app.click(R.id.btn_heart);
        app.waitFor(DeviceConnectActivity.class);
        // Opening the device list registers exactly one LE scan callback, so the later check for
        // none is meaningful.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        app.current().onBackPressed();
        // 11000 ms runs past the 10 s scan timer after the screen is left.
        app.idle(11000);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void wholeWorkoutReportsWhatTheWatchSent() {
        // A one-minute sport phase keeps the whole run within the liveUntil limits below.
        prescription(1);
        // height and weight as the body-fat screen keeps them, for calories and distance
        App.setContext(RuntimeEnvironment.getApplication());
        HuierPrescriptionManager.saveUserInfo(40, PHONE, 170, 65);
        watch.start();
        todayTask();
        connectWatch();
        app.click("开始测量");
        // The quiet measurement runs at the watch's 72 bpm, which lets the app offer the start of
        // the sport.
        liveUntil("开始运动", 100000);
        assertTrue(spoken().toString().contains("您此次测量的心率是72次/分，心率在正常范围"));
        app.click("开始运动");
        app.idle(500);
        // The rate goes up and steps start before the warm-up begins, since
        // warmUpNeedsStepsToCount shows that a warm-up without cadence asks to measure again.
        watch.setBpm(130);
        main.post(walk);
        app.click("开始热身");
        // Waits through the warm-up and sport minutes until the feeling question appears.
        liveUntil("非常吃力", 200000);
        assertTrue(spoken().contains("恭喜您完成了热身运动"));
        app.click(R.id.radiobtn_light);
        liveUntil("确定", 35000);
        // Reads the run's measure time before confirming, because it is the key used to look up
        // the local record afterwards.
        String start = ((EcgSportActivity) app.current()).getBluetoothService().getHuierEcgManager().getMeasureTime();
        app.click(R.id.btn_ok);
        EcgSportReportActivity report = app.waitFor(EcgSportReportActivity.class);
        app.live(2000);
        // With the watch fixed at 130, the screen's averages and the uploaded minute all come out
        // at 130.
        assertEquals("130", text(report, R.id.sft_avgHr));
        assertEquals("100%", text(report, R.id.sft_hr_standard));
        assertEquals("130", text(report, R.id.tv_avg_hr));
        JSONObject sent = Backend.get().userByPhone(PHONE).list("sport").get(0);
        assertEquals(130, sent.getIntValue("sportHeartAverage"));
        // The light choice is uploaded as feel 2.
        assertEquals(2, sent.getIntValue("sportFeel"));
        assertTrue(sent.getJSONArray("minutes").size() >= 1);
        assertEquals(130, sent.getJSONArray("minutes").getJSONObject(0).getIntValue("heart"));
        assertTrue(sent.getFloatValue("kcal") > 0);
        Cursor row = SportRecordDb.getInstance().query(null, "start_time=?", new String[]{start}, null);
        // No row with this start time is left in SportRecordDb after the run is finished and sent.
        assertEquals(0, row.getCount());
        row.close();
    }

    @Test
    public void unfinishedWorkoutIsOfferedAndResumesItsSportPhase() {
        prescription(3);
        todayTask();
        // what a workout cut off in its second sport minute leaves behind
        long now = System.currentTimeMillis();
        // The rows are dated back from now: start 4 minutes ago, warm-up 3, sport 2, and one sport
        // minute recorded 1 minute ago.
        String start = time(now - 4 * 60000L);
        ContentValues row = new ContentValues();
        row.put("start_time", start);
        row.put("before_sport_avg_hr", 72);
        row.put("sport_warmupstartime", time(now - 3 * 60000L));
        row.put("sport_starttime", time(now - 2 * 60000L));
        row.put("sport_avgnhr", 125);
        row.put("sport_maxhr", 131);
        row.put("sport_minhr", 121);
        SportRecordDb.getInstance().insert(row);
        ContentValues minute = new ContentValues();
        minute.put("start_time", start);
        minute.put("record_time", time(now - 60000L));
        minute.put("avghr", 125);
        minute.put("stepfreq", 120);
        minute.put("sporttype", 2);
        EcgMinuteRecordDb.getInstance().insert(minute);
        // A crash flag with no upload marks the run as cut off, which the main screen checks at
        // launch.
        AppDriver.context().getSharedPreferences("AppCrash", Context.MODE_PRIVATE).edit().putBoolean("crash", true)
                .putBoolean("uploadStatus", false).commit();
        // Saves the watch name as the ecg device, as a previous connection would.
        new DeviceManager().saveBluetoothDevice(watch.name, "ecg");
        // Closes today's task, so that launch() starts from the main screen.
        app.current().finish();
        app.idle(100);

        watch.setBpm(125);
        watch.start();
        app.launch();
        app.waitFor(MainActivity.class);
        app.live(2500);
        // The main screen offers the unfinished run in a toast; the toast text is the failure
        // message.
        assertTrue(app.toast(), app.toast().contains("分钟内继续运动"));
        app.click(R.id.ll_sport);
        app.waitFor(SportIndexActivity.class);
        // Confirms the resume offer on the sport home, which goes straight to the device list.
        app.click("确定");
        app.waitFor(DeviceConnectActivity.class);
        app.live(1500);
        app.click(watch.name);
        app.waitFor(EcgSportActivity.class);
        app.live(5000);
        // straight back into the sport phase: 3 minutes less the one recorded, same run
        assertTrue(App.getInstance().onSport);
        assertEquals(start, ((EcgSportActivity) app.current()).getBluetoothService().getHuierEcgManager().getMeasureTime());
        assertEquals("01", text(app.current(), R.id.tv_lefttime_min));
        // pausing by hand, then stopping early: the reason is kept, the minutes left are saved for next time
        app.click(R.id.btn_pause);
        // The first tap pauses and shows the continue label; the second tap resumes.
        assertTrue(app.texts().contains("继续"));
        app.click(R.id.btn_pause);
        ((KrlEcgOnSportFragment) app.current().getFragmentManager().findFragmentById(R.id.content)).showTerminateDialog();
        app.click(R.id.btn_ok);
        // Confirming without a reason is refused with a toast.
        assertEquals("请选择终止运动的原因", app.toast());
        app.click("岔气");
        app.click(R.id.btn_ok);
        app.waitFor(EcgSportReportActivity.class);
        app.live(1000);
        // One sport minute is below the minimum, so the saved minutes left stay at 10.
        assertEquals(10, HuierPrescriptionManager.getLeftMinutes());
        assertTrue(spoken().contains("您此次完成达标运动1分钟，未达到达标运动最低要求，剩余达标运动时间仍为10分钟，记得要完成哦！"));
        JSONObject sent = Backend.get().userByPhone(PHONE).list("sport").get(0);
        assertEquals(start, sent.getString("monitorBeginTime"));
        // The reason is uploaded as its code followed by a comma.
        assertEquals("7,", sent.getString("sportStopReason"));
    }
    /** The prescription as today's task saves it for a 40-year-old: target 120~142 bpm, 110~130 steps a minute. */
    private void savedPrescription() {
        App.setContext(RuntimeEnvironment.getApplication());
        // ini() runs before the user info and the prescription are saved.
        App.getInstance().ini();
        HuierPrescriptionManager.saveUserInfo(40, PHONE, 170, 65);
        XinDianUtils.configXinDian(RuntimeEnvironment.getApplication(), JSON.parseObject("{heatSportTime:'1',"
                + "arrangeSportTime:'1',goalSportTime:'1',sportTime:'1',goalWalkMin:'110',goalWalkMax:'130',"
                + "goalHeartRateMin:'120',goalHeartRateMax:'142'}", SportyTodayResponse.Data.class));
    }

    @Test
    public void quietAverageMustLieBetween60And100() {
        savedPrescription();
        HuierEcgManager ecg = new HuierEcgManager();
        BeforeSportQuietEcgManager quiet = ecg.getBeforeSportQuiertEcgManager();
        List<String> results = new ArrayList<>();
        quiet.setMeasureListener(new BeforeSportQuietEcgManager.BeforeSportQuietEcgMeasureListener() {
            @Override
            public void onQuietEcgMeasureOk() {
                results.add("ok " + quiet.getAvgSportHr());
            }

            @Override
            public void onQuietEcgMeasureError() {
                results.add("error " + quiet.getAvgSportHr());
            }
        });
        // Each round gives 90 readings at one bpm, one per second index, then ends the phase
        // directly instead of waiting 90 s: 55 and 101 fail, 72 passes.
        for (int bpm : new int[]{55, 72, 101}) {
            quiet.startMeasure();
            for (int i = 0; i < 90; i++) {
                ecg.addNewHr(bpm, 0, i);
            }
            quiet.onMeasureFinish(); // the 90 s are up
        }
        // Stops the manager without another measurement, so no listener call is added after the
        // three rounds.
        quiet.manulStopNoM();
        assertEquals(Arrays.asList("error 55", "ok 72", "error 101"), results);
        Cursor row = SportRecordDb.getInstance().query(null, "start_time=?", new String[]{ecg.getMeasureTime()}, null);
        assertTrue(row.moveToFirst());
        // The row keeps the passing average of 72 and the 120 target minimum from
        // savedPrescription().
        assertEquals(72, row.getInt(row.getColumnIndex("before_sport_avg_hr")));
        assertEquals(120, row.getInt(row.getColumnIndex("target_hr_min")));
        row.close();
    }

    @Test
    public void sportPausesBelowTheTargetAndWarnsAboveTheMaximum() {
        savedPrescription();
        // 179 equals 207 - 0.7 * 40 = 207 - 28, for the 40-year-old saved above.
        assertEquals(179, HuierPrescriptionManager.getMaxHr());
        SportingTargetEcgManager target = new SportingTargetEcgManager();
        target.iniPrescription();
        long t = System.currentTimeMillis();
        List<String> bands = new ArrayList<>();
        for (int bpm : new int[]{110, 120, 142, 150, 180}) {
            // Each entry joins the boolean returned for a reading with the static sport type as it
            // stands right after that reading.
            bands.add(target.addNewSportInfo(bpm, 120, t) + " " + SportDIspInfo.sportType);
        }
        // false pauses the countdown: below the target; 4 is the danger band above 207 - 0.7 * age
        assertEquals(Arrays.asList("false 1", "true 2", "true 2", "true 3", "true 4"), bands);
        HuierEcgManager ecg = new HuierEcgManager();
        ecg.iniPrescription();
        List<String> shown = new ArrayList<>();
        ecg.setUpdateSportTypeContact(shown::add);
        // Each pair is a heart rate and a step rate. The labels that setUpdateSportTypeContact
        // reports are collected in order.
        for (int[] hrSteps : new int[][]{{72, 0}, {100, 90}, {150, 90}, {185, 90}, {130, 120}, {20, 120}, {185, 120}}) {
            ecg.addNewHr(hrSteps[0], hrSteps[1], t);
        }
        assertEquals(Arrays.asList("jingzhi", "guoman", "guokuai", "weixian", "shizhong", "weixian"), shown);
    }

    @Test
    public void warmUpNeedsStepsToCount() {
        savedPrescription();
        HuierEcgManager ecg = new HuierEcgManager();
        WarmUpEcgManager warm = ecg.getWarmUpEcgManager();
        List<String> results = new ArrayList<>();
        warm.setWarmUpEcgMeasureListener(new KrlSportEcgListener() {
            @Override
            public void onQuietEcgMeasureFinish(boolean needReMeasure) {
            }

            @Override
            public void onWarmUpEcgFinish(boolean needReMeasure, int avgHr, int avgStep) {
                results.add(needReMeasure + " " + avgHr + " " + avgStep);
            }

            @Override
            public void onSportEcgMeasureFinish() {
            }

            @Override
            public void onAfterSportEcgFinish() {
            }

            @Override
            public void onHeartRateMeasureFinish() {
            }
        });
        // Each round sends 60 readings at 100 bpm with one cadence. Only a cadence of 90 ends
        // without asking to measure again.
        for (int cadence : new int[]{0, 30, 90}) {
            warm.start();
            for (int i = 0; i < 60; i++) {
                ecg.addNewHr(100, cadence, i);
            }
            warm.onMeasureFinish(); // the warm-up minute is up
        }
        // Stops the warm-up manager so that no further result is reported after the three rounds.
        warm.manulStopNoM();
        assertEquals(Arrays.asList("true 100 0", "true 100 30", "false 100 90"), results);
    }
}
