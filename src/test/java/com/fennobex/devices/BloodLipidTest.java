/*
 * Measures blood lipids with a LipidMeter running in the test. measure signs in, starts the meter,
 * opens the home tile and picks the meter from the scan list. It then waits until the stub server
 * holds a bl record. The tests check the texts in the result grid, the saved fields, the bounds
 * shown for values out of range, and that leaving the screen closes the meter's link.
 */
package com.fennobex.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.R;
import com.fennobex.main.DryMeasure.DryMeasureActivity;
import com.fennobex.monitor.MonitorApp;
import com.fennobex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Measuring blood lipids with the Bluetooth LE lipid meter. */
@RunWith(RobolectricTestRunner.class)
public class BloodLipidTest {
    private final AppDriver app = new AppDriver();

    /** From the home tile: the scan lists the meter, the user picks it, the meter sends its packet. */
    private StubServer.User measure(String phone, LipidMeter meter) {
        StubServer.User u = MonitorApp.signIn(phone);
        meter.start();
        MonitorApp.openTile(app, R.id.ll_xlcs);
        app.waitFor(DryMeasureActivity.class);
        // A scan row reads as the meter's name and address on two lines.
        app.waitUntil(() -> app.texts().contains(meter.name + "\n" + meter.address));
        app.click(meter.name);
        MonitorApp.until(app, () -> !u.list("bl").isEmpty(), 10);
        return u;
    }

    @Test
    public void meterResultFillsTheGridAndIsSaved() {
        StubServer.User u = measure("13900000401", new LipidMeter("USR-BLE101", "D0:B5:C2:90:11:01", 1.20, 5.60, 4.80, 1.50));
        // The LDL and VLDL values agree with 4.80 − 1.20 − 1.50/2.2 = 2.92 and 1.50/2.2 ≈ 0.68.
        assertTrue(app.texts().contains("高密度脂蛋白\n测量结果： 1.2 mmol/L\n(参考值 ≥1.04 )"));
        assertTrue(app.texts().contains("低密度脂蛋白\n测量结果： 2.92 mmol/L\n(参考值 <3.4 )"));
        JSONObject saved = u.list("bl").get(0);
        assertEquals(5.6, saved.getDoubleValue("glu"), 0.001);
        assertEquals(0.68, saved.getDoubleValue("vldl_c"), 0.001);
    }

    /** Leaving the screen after a measurement closes the link to the meter. */
    @Test
    public void leavingTheScreenClosesTheLinkToTheMeter() {
        LipidMeter meter = new LipidMeter("USR-BLE103", "D0:B5:C2:90:11:03", 1.20, 5.60, 4.80, 1.50);
        measure("13900000403", meter);
        app.current().onBackPressed();
        app.idle(500);
        // links.get(0) is the first link the meter opened; after back and an idle its shadow must
        // report it closed.
        assertTrue(shadowOf(meter.links.get(0)).isClosed());
    }

    @Test
    public void valuesOutsideTheMeasuringRangeShowTheBound() {
        StubServer.User u = measure("13900000402", new LipidMeter("USR-BLE102", "D0:B5:C2:90:11:02", 0.30, 5.60, 4.80, 6.00));
        // 0.30 lies under 0.39 and 6.00 over 5.65, so the bound is shown with < or >, while the
        // saved hdl_c keeps the raw 0.3.
        assertTrue(app.texts().contains("高密度脂蛋白\n测量结果： < 0.39 mmol/L\n(参考值 ≥1.04 )"));
        assertTrue(app.texts().contains("甘油三酯\n测量结果： > 5.65 mmol/L\n(参考值 <1.7 )"));
        assertEquals(0.3, u.list("bl").get(0).getDoubleValue("hdl_c"), 0.001);
    }
}
