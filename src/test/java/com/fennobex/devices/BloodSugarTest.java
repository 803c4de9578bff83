/*
 * Drives the blood-sugar measurement end to end under Robolectric: sign in on the stub server,
 * start a simulated glucose meter, walk from the home tile through the period picker to the meter
 * screen, then check what the server stored and what the screens show. `setUp` turns on real
 * service binding and reports Bluetooth LE as present before each test, and `tearDown` removes the
 * property again. `measure` is the shared path into the meter screen. The tests cover a saved
 * reading, refusals when Bluetooth or airplane mode block it, a phone without LE, stopping the
 * scan on leaving, and an over-range value that is shown but not uploaded.
 */
package com.fennobex.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Gallery;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.R;
import com.fennobex.main.bsMeasure.BloodTestBleActivity;
import com.fennobex.main.bsMeasure.BloodTestBleFirstActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar.CurveBloodSugarActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar.ListBsActivity;
import com.fennobex.monitor.MonitorApp;
import com.fennobex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Measuring blood sugar with the Bluetooth LE glucose meter. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarTest {
    /**
     * One driver per test instance, so each test starts from its own screen stack.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // Must be set before any screen starts so that service bindings made by the app reach real
        // service implementations; `tearDown` clears it so the next test class starts without it.
        System.setProperty("robolectric.bindRealServices", "true");
        // The meter screen checks this feature on create; with it off, the screen closes at once,
        // which is what the no-LE test switches it to.
        shadowOf(AppDriver.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private String text(int id) {
        // Reads the visible text of a view on the current screen; any view passed here must be a
        // `TextView`.
        return ((TextView) app.view(id)).getText().toString();
    }

    /** From the home tile to the meter screen, with the period at this position of the picker. */
    private void measure(int period) {
        // The tile `R.id.ll_sb` on the home screen leads to the period picker screen.
        MonitorApp.openTile(app, R.id.ll_sb);
        app.waitFor(BloodTestBleFirstActivity.class);
        ((Gallery) app.view(R.id.blood_ble_first_gallery_check_time_state)).setSelection(period);
        // Gives the gallery time to settle on the new selection before Next reads it.
        app.idle(300);
        app.click(R.id.blood_test_ble_next_button);
        // Returns once the meter screen is current; the scan for the meter begins from here.
        app.waitFor(BloodTestBleActivity.class);
    }

    @Test
    public void meterReadingIsSavedAndShownInTheHistory() {
        StubServer.User u = MonitorApp.signIn("13900000301");
        // The simulated meter advertises under this name and address and reports 6.5 once
        // connected.
        new GlucoseMeter("Glucose 5A01", "C4:7C:8D:6A:33:01", 6.5).start();
        // Position 2 of the picker is the period the assertion below expects in the saved record's
        // `testHj` field.
        measure(2);
        // Waits, with a limit of 10, until the app has uploaded at least one blood-sugar record to
        // the stub server.
        MonitorApp.until(app, () -> !u.list("bs").isEmpty(), 10);
        assertEquals("6.5", text(R.id.blood_ble_blood_value_textview));
        // Only the first 27 characters of the shown device number are compared; the text may run
        // longer.
        assertEquals("474D32303234413030313538313", text(R.id.blood_ble_connect_num_textview).substring(0, 27));
        // After the upload the app moves on by itself to the blood-sugar curve screen.
        MonitorApp.await(app, CurveBloodSugarActivity.class, 10);
        MonitorApp.shows(app, R.id.monitor_bs_lv_item_tv, "6.5");
        // The first record in the server's `bs` list is the one just uploaded, as no other was
        // made for this user.
        JSONObject saved = u.list("bs").get(0);
        assertEquals("午餐前", saved.getString("testHj"));
        // the older paged list of the same readings
        app.start(new Intent(AppDriver.context(), ListBsActivity.class));
        // Both history screens list the same reading from the server.
        MonitorApp.shows(app, R.id.monitor_bs_lv_item_tv, "6.5");
    }

    @Test
    public void nextIsRefusedInAirplaneModeAndWithBluetoothOff() {
        MonitorApp.signIn("13900000302");
        MonitorApp.openTile(app, R.id.ll_sb);
        app.waitFor(BloodTestBleFirstActivity.class);
        // Airplane mode is checked first; with it on, Next shows the airplane-mode toast and stays
        // on the picker.
        Settings.System.putInt(AppDriver.context().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        app.click(R.id.blood_test_ble_next_button);
        assertEquals("请先关闭飞行模式", app.toast());
        // Airplane mode is turned off again so that the second click reaches the Bluetooth check
        // instead.
        Settings.System.putInt(AppDriver.context().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.click(R.id.blood_test_ble_next_button);
        assertEquals("请先打开蓝牙", app.toast());
        // Neither refusal opens the meter screen.
        assertTrue(app.current() instanceof BloodTestBleFirstActivity);
    }

    /** On a phone without Bluetooth LE the meter screen says so and closes, going from onCreate straight to onDestroy as on Android. */
    @Test
    public void meterScreenClosesWithANoticeOnAPhoneWithoutBluetoothLe() {
        MonitorApp.signIn("13900000304");
        // Overrides the feature that `setUp` turned on, for this test only.
        shadowOf(AppDriver.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        MonitorApp.openTile(app, R.id.ll_sb);
        app.waitFor(BloodTestBleFirstActivity.class);
        // A plain `performClick` records the intent of the meter screen on the picker without the
        // driver starting it, so the test can build that screen itself below.
        app.view(R.id.blood_test_ble_next_button).performClick();
        // setup() would still resume a screen finished in onCreate; Android does not.
        ActivityController<BloodTestBleActivity> meter = Robolectric.buildActivity(BloodTestBleActivity.class,
                shadowOf(app.current()).getNextStartedActivity()).create();
        // The toast text is taken from the app's own string resource rather than written out here.
        assertEquals(AppDriver.context().getString(R.string.ble_not_supported), app.toast());
        // Only `create()` ran, yet the screen already called `finish()` during it.
        assertTrue(meter.get().isFinishing());
        // Completes the create-then-destroy path without a resume in between.
        meter.destroy();
    }

    /** Leaving the meter screen while no meter is in range ends its scan. */
    @Test
    public void leavingTheMeterScreenEndsItsScan() {
        MonitorApp.signIn("13900000305");
        // No meter is started here, so the scan keeps running on the meter screen.
        measure(0);
        // Exactly one LE scan callback is registered while the meter screen looks for a meter.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        app.current().onBackPressed();
        // Allows the screen's shutdown to run before the callbacks are checked.
        app.idle(500);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void meterMissedAtFirstIsFoundAgainAndAValueOverTheRangeIsNotSaved() {
        StubServer.User u = MonitorApp.signIn("13900000303");
        // `missing(1)` keeps the meter out of the first scan, so the screen must scan again before
        // it finds it; 35.0 lies above the range the app accepts.
        new GlucoseMeter("Glucose 5A02", "C4:7C:8D:6A:33:02", 35.0).missing(1).start();
        measure(0);
        // The state line ends on the over-range message; the limit of 15 leaves room for the
        // repeated scan.
        MonitorApp.until(app, () -> "血糖值超出测量上限".equals(text(R.id.blood_ble_device_state_textview)), 15);
        assertEquals("血糖值超出测量上限", text(R.id.blood_ble_device_state_textview));
        // Gives any upload that would follow the reading time to arrive before the server list is
        // checked.
        app.idle(1000);
        assertTrue(u.list("bs").isEmpty());
    }
}
