/*
 * Tests the body-fat and weight measurements for several simulated scale types through the app's
 * scale selection screen, then checks the records on the stub server and the values shown. `user`
 * signs in and can put a height on record first, which the fat formulas and the BMI need.
 * `selectScale` opens the scale type screen and taps one tile; each test then waits for the
 * measuring screen and the history screen the app moves to after a save. `tearDown` cancels any
 * request still queued so that late answers do not reach the next test.
 */
package com.fennobex.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.R;
import com.fennobex.app.RootApplication;
import com.fennobex.main.bfMeasure.DeviceControlFatActivity;
import com.fennobex.main.bfMeasure.DeviceScanActivity;
import com.fennobex.main.bfMeasure.DeviceTypeSelectActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.fat.CurveFatActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.weight.CurveWeightActivity;
import com.fennobex.monitor.MonitorApp;
import com.fennobex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Weighing with the body-fat scales. */
@RunWith(RobolectricTestRunner.class)
public class BodyFatTest {
    /**
     * One driver per test instance, so each test starts with its own screen stack.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        System.setProperty("robolectric.bindRealServices", "true");
        // The scale screens scan over Bluetooth LE and need this feature reported as present.
        shadowOf(AppDriver.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        // a history answer still on its way must not reach a screen of the torn-down app
        RootApplication.getRequestQueue().cancelAll(request -> true);
    }

    private String text(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** A user whose height (cm) is on record, as after a weight entered by hand; 0 for none. */
    private static StubServer.User user(String phone, int height) {
        StubServer.User u = MonitorApp.signIn(phone);
        // With 0 or less nothing is added, leaving the user without a height, as the height check
        // test needs.
        if (height > 0) {
            // `true` keeps the keys in insertion order.
            JSONObject o = new JSONObject(true);
            o.put("entryTime", "2024-03-01 07:30:00");
            o.put("weight", 66);
            o.put("height", height);
            // Written straight into the stub server's `bmi` list, which is where the app looks up
            // the height.
            u.list("bmi").add(o);
        }
        return u;
    }

    private void selectScale(int tile) {
        MonitorApp.openTile(app, R.id.ll_performance);
        app.waitFor(DeviceTypeSelectActivity.class);
        // The tile id picks which scale type the selection screen opens.
        app.tap(tile);
    }

    @Test
    public void aicareScaleBodyCompositionIsSavedAndShownInTheFatHistory() {
        StubServer.User u = user("13900000501", 170);
        // The simulated scale reports 65.3 kg and 21.5 % body fat.
        new AicareScale("icomon-BF01", "A4:C1:38:10:20:01", 65.3, 21.5).start();
        selectScale(R.id.woLaiBtn);
        // The measuring screen is kept so that its status line can be read after the app has moved
        // on to the history.
        DeviceControlFatActivity scale = app.waitFor(DeviceControlFatActivity.class);
        MonitorApp.await(app, CurveFatActivity.class, 15);
        MonitorApp.shows(app, R.id.bf_zfl, "21.5");
        JSONObject saved = u.list("bf").get(0);
        assertEquals(65.3, saved.getDoubleValue("weight"), 0.001);
        // Basal metabolism and visceral level come out of the app's own calculation for this
        // user's height of 170 cm and this weight.
        assertEquals(1477, saved.getIntValue("basalMet"));
        assertEquals(7, saved.getIntValue("visceralLevel"));
        // Measuring does not change the height on record.
        assertEquals(170, u.list("bmi").get(0).getIntValue("height"));
        // BMI is 65.3 / 1.70² = 65.3 / 2.89 = 22.595, shown to one decimal as 22.6.
        assertTrue(((TextView) scale.findViewById(R.id.bluetooth_connnect_state_tv)).getText().toString().contains("BMI:22.6"));
    }

    @Test
    public void chipseaScaleWeightKeepsItsDecimalsInTheLocalFormulas() {
        StubServer.User u = user("13900000502", 170);
        // Reports a weight of 65.3 kg with a second value of 500.0, from which the app derives the
        // composition itself.
        new ChipseaScale("Chipsea-BLE", "A4:C1:38:10:20:02", 65.3, 500.0).start();
        selectScale(R.id.tianShengBtn);
        DeviceControlFatActivity scale = app.waitFor(DeviceControlFatActivity.class);
        MonitorApp.await(app, CurveFatActivity.class, 15);
        JSONObject saved = u.list("bf").get(0);
        assertEquals(65.3, saved.getDoubleValue("weight"), 0.001);
        // Fat rate and visceral level are compared to one decimal place, so a weight cut to a
        // whole number before the formulas would change them.
        assertEquals(17.4, saved.getDoubleValue("fatRate"), 0.001);
        assertEquals(7.2, saved.getDoubleValue("visceralLevel"), 0.001);
        // Same BMI as the first scale: 65.3 kg at 170 cm gives 22.6.
        assertTrue(((TextView) scale.findViewById(R.id.bluetooth_connnect_state_tv)).getText().toString().contains("BMI:22.6"));
    }

    /** For a woman the bone mass is (2.1191 + 0.0059 * 170 + 0.010501 * 55.0 - 0.001599 * 550.0 - 0.00213 * 40) / 550.0 * 100 = 0.497. */
    @Test
    public void chipseaScaleBoneMassOfAWomanFollowsTheLocalFormula() {
        StubServer.User u = user("13900000507", 170);
        // The gender is set both on the server profile and in the local preferences, so the app
        // uses the female formula whichever source it reads.
        u.info.put("gender", 2);
        AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).edit().putInt("gender", 2).commit();
        new ChipseaScale("Chipsea-BLE", "A4:C1:38:10:20:07", 55.0, 550.0).start();
        selectScale(R.id.tianShengBtn);
        app.waitFor(DeviceControlFatActivity.class);
        MonitorApp.await(app, CurveFatActivity.class, 15);
        // The formula gives 0.497, but the assertion expects 0.5 within 0.001, so the stored value
        // is one decimal place.
        assertEquals(0.5, u.list("bf").get(0).getDoubleValue("bones"), 0.001);
    }

    @Test
    public void xunScaleNeedsTheHeightOnRecordThenMeasures() {
        // No height on record, so the first tap on the scale tile is refused with a toast.
        StubServer.User u = user("13900000503", 0);
        new XunScale("Xun-S2", "A4:C1:38:10:20:03", 72.0, 25.0).start();
        selectScale(R.id.woLaiBtn);
        // The tile refuses with a toast asking for the height first; the measuring screen does not
        // open.
        app.waitUntil(() -> "您尚未录入身高信息，无法进行体脂监测".equals(app.toast()));
        JSONObject o = new JSONObject(true);
        o.put("entryTime", "2024-03-01 07:30:00");
        o.put("weight", 71);
        o.put("height", 175);
        // After the height is added on the server, a second tap on the same tile succeeds.
        u.list("bmi").add(o);
        app.tap(R.id.woLaiBtn);
        app.waitFor(DeviceControlFatActivity.class);
        MonitorApp.await(app, CurveFatActivity.class, 15);
        JSONObject saved = u.list("bf").get(0);
        assertEquals(72.0, saved.getDoubleValue("weight"), 0.001);
        assertEquals(25.0, saved.getDoubleValue("fatRate"), 0.001);
        // Basal metabolism for 72 kg at the newly recorded height of 175 cm.
        assertEquals(1536, saved.getIntValue("basalMet"));
    }

    @Test
    public void eqiScaleWeighsFromItsAdvertisementsAgainAfterARejectedReading() {
        StubServer.User u = user("13900000504", 0);
        // 350.0 kg is a weight the app rejects, so the first upload fails with a toast.
        EqiScale scale = new EqiScale("EQi-99", "A4:C1:38:10:20:04", 350.0);
        scale.start();
        selectScale(R.id.wkWeight);
        app.waitFor(DeviceControlFatActivity.class);
        MonitorApp.until(app, () -> "数据上传失败".equals(app.toast()), 10);
        assertEquals("数据上传失败", app.toast());
        // The scale keeps advertising; after the new weight is set, the start button takes a
        // second reading from the advertisements.
        scale.setWeight(65.3);
        app.click(R.id.blood_pressure_start_btn);
        MonitorApp.await(app, CurveWeightActivity.class, 10);
        // This scale saves to the `bmi` list and moves to the weight curve, not the body-fat one.
        assertEquals(65.3, u.list("bmi").get(0).getDoubleValue("weight"), 0.001);
    }

    @Test
    public void brandScaleListOpensTheScaleScreenAndALostScaleShowsDisconnected() {
        user("13900000505", 175);
        XunScale scale = new XunScale("Xun BodyFat", "A4:C1:38:10:20:05", 72.0, 25.0);
        scale.start();
        selectScale(R.id.tv_body_fat_scale);
        app.waitFor(DeviceScanActivity.class);
        // Starts the search on the brand list screen; rows appear as scales are found.
        app.click(R.id.device_search_bottom);
        ListView list = (ListView) app.view(R.id.device_scan_lv);
        app.waitUntil(() -> list.getChildCount() > 0);
        assertEquals("Xun BodyFat", ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        // Tapping the first row opens the measuring screen for that scale.
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.waitFor(DeviceControlFatActivity.class);
        // This status text shows the scale is connected and waiting for the user to step on.
        MonitorApp.until(app, () -> "请光脚站上去,让数据更准确".equals(text(R.id.bluetooth_connnect_state_tv)), 10);
        // Stopping the simulated scale drops the link, and the status line changes to the
        // not-connected text.
        scale.stop();
        MonitorApp.shows(app, R.id.bluetooth_connnect_state_tv, "未连接");
        // Losing the scale does not close the measuring screen.
        assertTrue(app.current() instanceof DeviceControlFatActivity);
    }

    @Test
    public void brandScaleSavesTheWeightWithTheHeightOnRecord() {
        StubServer.User u = user("13900000506", 175);
        new XunScale("Xun BodyFat", "A4:C1:38:10:20:06", 72.0, 25.0).start();
        selectScale(R.id.tv_body_fat_scale);
        app.waitFor(DeviceScanActivity.class);
        app.click(R.id.device_search_bottom);
        ListView list = (ListView) app.view(R.id.device_scan_lv);
        app.waitUntil(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The list already holds the height record added by `user`, so a size above 1 means the
        // new weight was saved.
        MonitorApp.until(app, () -> u.list("bmi").size() > 1, 15);
        // Index 0 is expected to hold the new record, with 72 kg rather than the 66 kg added by
        // `user`.
        JSONObject saved = u.list("bmi").get(0);
        assertEquals(72.0, saved.getDoubleValue("weight"), 0.001);
        assertEquals(175, saved.getIntValue("height"));
        // BMI is 72 / 1.75² = 72 / 3.0625 = 23.51, stored as 23.5.
        assertEquals(23.5, saved.getDoubleValue("bmi"), 0.001);
    }
}
