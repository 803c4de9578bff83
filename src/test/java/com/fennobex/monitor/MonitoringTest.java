/*
 * Drives the monitoring screens through their UI under Robolectric: readings entered by hand,
 * history pages built from records placed on a Backend user, and binding and unbinding devices.
 * Each test signs in through MonitorApp, so the profile gate is already passed. It then either
 * taps through from the home tile or starts a history screen directly. Answers arrive in real
 * time, so checks wait with MonitorApp.shows or app.waitUntil before reading text. Saved records
 * are then checked on the user's Backend lists.
 */
package com.fennobex.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.main.bindDevice.BindDeviceActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure.BPManualEntryActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure.CurveBloodPressActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar.BSManualEntryActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar.CurveBloodSugarActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.fat.CurveFatActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.weight.CurveWeightActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.weight.WeightManualEntryActivity;
import com.fennobex.main.monitoringData.monitoringDataHome.MonitorMainActivity;
import com.fennobex.stubserver.StubServer;
import com.fennobex.widget.SwipeMenuLayout;
import com.google.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The monitoring home, the histories and the entries made by hand. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    private final AppDriver app = new AppDriver();

    private String text(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /**
     * Backs out of the current screen and gives the pop 200 ms to settle before the next tap.
     */
    private void back() {
        app.current().onBackPressed();
        app.idle(200);
    }

    @Test
    public void bloodSugarEnteredByHandShowsInHistoryAndOnHome() {
        // The home shows the placeholder until a reading exists. The empty history then offers a
        // dialog whose confirm opens a popup, where lr leads to manual entry.
        StubServer.User u = MonitorApp.signIn("13900000101");
        MonitorApp.openTile(app, R.id.ll_survey);
        app.waitFor(MonitorMainActivity.class);
        MonitorApp.shows(app, R.id.monitor_main_bs_bSug, "--");
        app.click(R.id.monitor_main_bs);
        app.waitFor(CurveBloodSugarActivity.class);
        app.waitUntil(() -> app.texts().contains("暂无更多数据"));
        app.click("确定");
        app.popup().findViewById(R.id.lr).performClick();
        app.waitFor(BSManualEntryActivity.class);
        // An empty form is refused with a toast before any wheel is used.
        app.tap(R.id.bs_input_button);
        assertEquals("输入不可为空", app.toast());
        app.tap(R.id.bs_input_bs);
        // Wheel index 45 lands on 6.5, which the history then shows. The saved period is the
        // form's own, as nothing picks one, and the row's date is the backend's entryTime.
        MonitorApp.pick(app, 45);
        app.tap(R.id.bs_input_button);
        app.waitFor(CurveBloodSugarActivity.class);
        MonitorApp.shows(app, R.id.monitor_bs_lv_item_tv, "6.5");
        JSONObject saved = u.list("bs").get(0);
        assertEquals("午餐前", saved.getString("testHj"));
        assertEquals(saved.getString("entryTime"), text(R.id.monitor_bs_lv_item_tv_date));
        // Two backs leave the history and the monitoring home. Reopening the tile reloads the
        // home, which now shows the new value and its time, while blood pressure keeps the
        // placeholder.
        back();
        back();
        app.tap(R.id.ll_survey);
        app.waitFor(MonitorMainActivity.class);
        MonitorApp.shows(app, R.id.monitor_main_bs_bSug, "6.5");
        assertEquals(saved.getString("entryTime"), text(R.id.monitor_main_bs_entryTime));
        assertEquals("--", text(R.id.monitor_main_bp_hp));
    }

    @Test
    public void bloodPressureEnteredByHandShowsInItsHistory() {
        StubServer.User u = MonitorApp.signIn("13900000102");
        MonitorApp.openTile(app, R.id.ll_survey);
        app.waitFor(MonitorMainActivity.class);
        app.click(R.id.monitor_main_bp);
        app.waitFor(CurveBloodPressActivity.class);
        // With no readings the history only toasts; the navigation bar's right button opens the
        // form.
        app.waitUntil(() -> "没有数据".equals(app.toast()));
        app.tap(R.id.navigation_right_button);
        app.waitFor(BPManualEntryActivity.class);
        app.tap(R.id.bp_input_sbp);
        MonitorApp.pick(app, 68);
        // Systolic alone is rejected because both pressures are required. Indexes 68, 42 and 32
        // land on 128, 82 and 72 on the systolic, diastolic and heart-rate wheels.
        app.tap(R.id.bp_input_button);
        assertEquals("收缩压和舒张压为必填项", app.toast());
        app.tap(R.id.bp_input_dbp);
        MonitorApp.pick(app, 42);
        app.tap(R.id.bp_input_hr);
        MonitorApp.pick(app, 32);
        app.tap(R.id.bp_input_button);
        app.waitFor(CurveBloodPressActivity.class);
        MonitorApp.shows(app, R.id.tv_sbp, "128");
        assertEquals("82", text(R.id.tv_dbp));
        assertEquals("72", text(R.id.tv_hr));
        // The condition shown is the form's own value, left untouched.
        assertEquals("运动后", text(R.id.tv_condition));
        assertEquals(1, u.list("bp").size());
    }

    @Test
    public void weightSetOnTheRulerShowsInItsHistory() {
        StubServer.User u = MonitorApp.signIn("13900000103");
        MonitorApp.openTile(app, R.id.ll_survey);
        app.waitFor(MonitorMainActivity.class);
        app.click(R.id.monitor_main_bmi);
        app.waitFor(CurveWeightActivity.class);
        app.idle(300);
        app.tap(R.id.navigation_right_button);
        app.waitFor(WeightManualEntryActivity.class);
        // The form checks height first and weight second. Height index 120 is saved as 170.
        app.tap(R.id.weight_input_button);
        assertEquals("请输入您的身高", app.toast());
        app.tap(R.id.weight_input_height);
        MonitorApp.pick(app, 120);
        app.tap(R.id.weight_input_button);
        assertEquals("请选择您的体重", app.toast());
        View ruler = app.view(R.id.rulerView);
        long t = SystemClock.uptimeMillis();
        // One ruler step is 15 dp in pixels. Dragging left by 153 steps from x=3000 lands on 65.3,
        // which the label shows before submitting.
        float step = 15 * ruler.getResources().getDisplayMetrics().density;
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3000, 50, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 3000 - 153 * step, 50, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 3000 - 153 * step, 50, 0));
        assertEquals("65.3", text(R.id.manual_weight_tv));
        app.tap(R.id.weight_input_button);
        app.waitFor(CurveWeightActivity.class);
        MonitorApp.shows(app, R.id.monitor_weight_lv_item_tv, "65.3");
        assertEquals(170, u.list("bmi").get(0).getIntValue("height"));
    }

    /** Readings saved earlier, newest first, as the stand-in keeps them. */
    private static void saveBloodSugar(StubServer.User u, int count) {
        for (int i = 0; i < count; i++) {
            JSONObject o = new JSONObject(true);
            // Record i is dated the 28th minus i, with value 5 + i/10. With 12 records the dates
            // run from the 28th to the 17th and the values from 5.0 to 6.1.
            o.put("entryTime", String.format("2024-03-%02d 08:00:00", 28 - i));
            o.put("testHj", "早餐前");
            o.put("bloodSuger", 5 + i / 10.0);
            u.list("bs").add(o);
        }
    }

    @Test
    public void bloodSugarHistoryPagesByTenBetweenItsEnds() {
        StubServer.User u = MonitorApp.signIn("13900000104");
        // Twelve records make a first page of ten, the 28th to the 19th as its range ends, and an
        // older page of two.
        saveBloodSugar(u, 12);
        app.start(new Intent(AppDriver.context(), CurveBloodSugarActivity.class));
        MonitorApp.shows(app, R.id.monitor_weight_date_tv_pre, "2024-03-19 08:00:00");
        assertEquals("2024-03-28 08:00:00", text(R.id.monitor_weight_date_tv_next));
        // Nothing is newer than the first page, so next only toasts.
        app.tap(R.id.btn_next);
        assertEquals("无更多数据", app.toast());
        app.tap(R.id.btn_previous);
        // The older page spans the 18th to the 17th. Its first row is record 10, whose value is 5
        // + 10/10 = 6.0.
        MonitorApp.shows(app, R.id.monitor_weight_date_tv_pre, "2024-03-17 08:00:00");
        assertEquals("6.0", text(R.id.monitor_bs_lv_item_tv));
        app.tap(R.id.btn_previous);
        assertEquals("无更多数据", app.toast());
        // Next returns to the newest page.
        app.tap(R.id.btn_next);
        MonitorApp.shows(app, R.id.monitor_weight_date_tv_next, "2024-03-28 08:00:00");
    }

    @Test
    public void bodyFatHistoryShowsHeatAndBasalMetabolismInTheirColumns() {
        StubServer.User u = MonitorApp.signIn("13900000105");
        // A heat of 0 shows the placeholder, while a basalMet of 1520 shows as 1520.0.
        JSONObject o = new JSONObject(true);
        o.put("entryTime", "2024-03-01 07:30:00");
        o.put("fatRate", 21.5);
        o.put("weight", 65.3);
        o.put("heat", 0);
        o.put("basalMet", 1520);
        u.list("bf").add(o);
        app.start(new Intent(AppDriver.context(), CurveFatActivity.class));
        MonitorApp.shows(app, R.id.bf_zfl, "21.5");
        assertEquals("1520.0", text(R.id.bf_jcdx));
        assertEquals("--", text(R.id.bf_rl));
    }

    /** Taps bind, gives the scan screen the code its camera would read, and waits for the answer and the reload. */
    private void scan(String code, String answer) {
        // Toasts are cleared so the wait can only match this scan's answer. The code is typed into
        // the EditText that is the first child of the scan screen's content root, and confirm
        // submits it.
        ShadowToast.reset();
        app.tap(R.id.tv_bind);
        app.waitFor(CaptureActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) app.current().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        app.click("确定");
        app.waitFor(BindDeviceActivity.class);
        app.waitUntil(() -> answer.equals(app.toast()));
        app.live(500);
    }

    private void touch(int action, float x, float y) {
        // The event goes to the whole window in screen coordinates, so the row under it is found
        // by position.
        long t = SystemClock.uptimeMillis();
        app.current().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        app.idle(50);
    }

    @Test
    public void devicesAreBoundByScannedCodeAndUnboundBySwipe() {
        // Another user already holds G10000000002, so scanning that id is answered as already
        // bound. The camera permission is granted so the scan screen can open.
        StubServer.User u = MonitorApp.signIn("13900000106");
        JSONObject other = new JSONObject(true);
        other.put("id", "1");
        other.put("deviceId", "G10000000002");
        other.put("indicatorId", "1");
        Backend.get().userByPhone("13900000199").list("devices").add(other);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MonitorApp.openTile(app, R.id.ll_survey);
        app.waitFor(MonitorMainActivity.class);
        app.click(R.id.monitor_main_bs);
        app.waitFor(CurveBloodSugarActivity.class);
        app.waitUntil(() -> app.texts().contains("暂无更多数据"));
        app.click("确定");
        // In the popup, cl leads to device binding, where the G100 model is checked at first.
        app.popup().findViewById(R.id.cl).performClick();
        app.waitFor(BindDeviceActivity.class);
        app.waitUntil(() -> app.texts().contains("暂无已绑定的设备") && app.texts().contains("品牌型号：示例血糖仪 G100"));
        assertTrue(((RadioButton) app.find("品牌型号：示例血糖仪 G100")).isChecked());
        // The scans run in this order: a malformed id, the other user's device, one G100, and
        // then, after choosing the G200 model, one G200. That leaves two rows.
        scan("X123", "设备ID错误");
        scan("G10000000002", "该设备已被绑定");
        scan("G10000000001", "绑定成功");
        app.click("品牌型号：示例血糖仪 G200");
        scan("G20000000001", "绑定成功");
        ViewGroup rows = (ViewGroup) app.view(R.id.ll_device_binded);
        assertEquals(2, rows.getChildCount());
        // The first device id view belongs to the newest binding, G200, so the second row holds
        // the G100 device that gets unbound.
        assertEquals("设备ID：G20000000001", text(R.id.tv_device_id));
        View second = rows.getChildAt(1);
        int[] at = new int[2];
        second.getLocationOnScreen(at);
        float y = at[1] + second.getHeight() / 2f;
        // A drag at the row's middle from x 300 to 150 opens the second row's menu, and the open
        // row is held in SwipeMenuLayout's cache.
        touch(MotionEvent.ACTION_DOWN, 300, y);
        touch(MotionEvent.ACTION_MOVE, 280, y);
        touch(MotionEvent.ACTION_MOVE, 150, y);
        touch(MotionEvent.ACTION_UP, 150, y);
        app.idle(300);
        assertSame(second, SwipeMenuLayout.getViewCache());
        View del = second.findViewById(R.id.btnDel);
        del.getLocationOnScreen(at);
        // A touch down on delete must keep the row open. The touch up then taps delete, and tv_ok
        // confirms.
        touch(MotionEvent.ACTION_DOWN, at[0] + 10, y);
        assertSame(second, SwipeMenuLayout.getViewCache());
        touch(MotionEvent.ACTION_UP, at[0] + 10, y);
        app.idle(100);
        app.click(R.id.tv_ok);
        app.waitUntil(() -> "解绑成功".equals(app.toast()));
        // Only the G200 binding remains, both on screen and on the backend.
        assertEquals(1, rows.getChildCount());
        assertEquals(1, u.list("devices").size());
        assertEquals("G20000000001", u.list("devices").get(0).getString("deviceId"));
    }
}
