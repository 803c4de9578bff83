/*
 * Tests the classic-Bluetooth blood-pressure flow, with RfcommLink installed as a Robolectric
 * shadow. A BloodPressureMeter is set up and started; connectAndStart opens the tile and presses
 * start once the button is clickable. The full reading must show on the detail and curve screens
 * and be saved. An error frame, a low battery and a user stop each leave the bp list empty.
 */
package com.fennobex.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.R;
import com.fennobex.main.bpMeasure.MeasureSpActivity;
import com.fennobex.main.bpMeasure.MeasureSpDetailActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure.CurveBloodPressActivity;
import com.fennobex.monitor.MonitorApp;
import com.fennobex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Measuring blood pressure with the classic-Bluetooth meter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RfcommLink.class)
public class BloodPressureTest {
    private final AppDriver app = new AppDriver();

    private String text(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void meterReadingIsSavedAndShownInTheHistory() throws Exception {
        StubServer.User u = MonitorApp.signIn("13900000201");
        // 4101 mV is sent as 10 05: read as hex text without zero padding it was "105", too low to measure.
        new BloodPressureMeter("RBP-1702", "00:1A:7D:DA:71:13", 128, 82, 72).battery(4101).start();
        connectAndStart();
        MonitorApp.await(app, MeasureSpDetailActivity.class, 10);
        assertEquals("128", text(R.id.shou_suo_ya_data));
        assertEquals("82", text(R.id.shu_zhang_ya_data));
        assertEquals("72", text(R.id.shheart_rate_data));
        MonitorApp.await(app, CurveBloodPressActivity.class, 10);
        // After the detail screen the app goes on to the curve screen, whose tv_sbp must show the
        // systolic value.
        MonitorApp.shows(app, R.id.tv_sbp, "128");
        JSONObject saved = u.list("bp").get(0);
        assertEquals("静息", saved.getString("testHj"));
        assertEquals(72, saved.getIntValue("heartRate"));
    }

    /** Opens the measuring screen from the home tile, waits for the meter's link and taps start. */
    private void connectAndStart() {
        MonitorApp.openTile(app, R.id.ll_bp);
        app.waitFor(MeasureSpActivity.class);
        // Start is pressed only once the button turns clickable; the state text still reads as
        // connecting at that point.
        MonitorApp.until(app, () -> app.view(R.id.blood_pressure_start_btn).isClickable(), 10);
        assertEquals("正在连接血压计…", text(R.id.bluetooth_connnect_state_tv));
        app.click(R.id.blood_pressure_start_btn);
    }

    @Test
    public void errorFrameShowsItsMessageAndSavesNothing() throws Exception {
        StubServer.User u = MonitorApp.signIn("13900000202");
        // error(2) makes the meter send an error frame; the app must toast its message, reset the
        // button and stay on the measuring screen.
        new BloodPressureMeter("RBP-1702", "00:1A:7D:DA:71:14", 128, 82, 72).error(2).start();
        connectAndStart();
        MonitorApp.until(app, () -> "袖带过松，请重新佩戴".equals(app.toast()), 10);
        assertEquals("袖带过松，请重新佩戴", app.toast());
        assertEquals("开始测量", text(R.id.blood_pressure_start_btn));
        assertTrue(app.current() instanceof MeasureSpActivity);
        assertTrue(u.list("bp").isEmpty());
    }

    @Test
    public void lowBatteryStopsBeforeTheCuffIsPumped() throws Exception {
        // Here the meter starts before sign-in. A 3500 battery stops the flow after just two
        // commands, so no later command is ever sent.
        BloodPressureMeter meter = new BloodPressureMeter("RBP-1702", "00:1A:7D:DA:71:15", 128, 82, 72).battery(3500).start();
        MonitorApp.signIn("13900000203");
        connectAndStart();
        MonitorApp.until(app, () -> "血压计电量不足，请更换电池".equals(app.toast()), 10);
        assertEquals("血压计电量不足，请更换电池", app.toast());
        assertEquals(2, meter.commands().size());
    }

    @Test
    public void liveCuffPressureShowsUntilStopIsAcknowledged() throws Exception {
        StubServer.User u = MonitorApp.signIn("13900000204");
        BloodPressureMeter meter = new BloodPressureMeter("RBP-1702", "00:1A:7D:DA:71:16", 180, 110, 90).start();
        connectAndStart();
        MonitorApp.until(app, () -> !"000".equals(text(R.id.bluetooth_pressure_value_tv)), 10);
        // The live pressure is three digits, zero-padded, and one of four steps.
        assertTrue(text(R.id.bluetooth_pressure_value_tv).matches("040|090|140|190"));
        assertEquals("停止测量", text(R.id.blood_pressure_start_btn));
        app.click(R.id.blood_pressure_start_btn);
        MonitorApp.until(app, () -> "开始测量".equals(text(R.id.blood_pressure_start_btn)), 10);
        // The stop tap must send this exact frame as the fourth command, index 3, and the button
        // returns to start only once the meter acknowledges it.
        assertEquals("CC80020301030003", meter.commands().get(3));
        assertEquals("开始测量", text(R.id.blood_pressure_start_btn));
        assertTrue(u.list("bp").isEmpty());
    }
}
