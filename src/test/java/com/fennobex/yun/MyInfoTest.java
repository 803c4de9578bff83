package com.fennobex.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Personal info, the complete-profile gate with the health tools behind it, and interest labels. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own AppDriver
     * and activity stack.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Backend.get();
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
    }

    /** Taps after the screen's one-second guard against double taps. */
    private void tap(int id) {
        tap(app.view(id));
    }

    private void tap(View v) {
        try {
            // The wait is real time. A click that comes sooner would be dropped by the screen, and
            // an interrupt is swallowed so that the tap still happens.
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        app.click(v);
    }

    private void pickBirthday(int year, int month, int day) {
        tap(R.id.rl_age);
        ((DatePicker) app.view(R.id.date_picker)).updateDate(year, month - 1, day);
        // The dialog's confirm button is found by its text and clicked right away, without the
        // one-second delay.
        app.click("确 定");
    }

    private StubServer.User start(String phone) {
        Backend.login(phone);
        app.launch();
        app.waitFor(MainActivity.class);
        // A short idle lets the home screen handle its first network answers before the test taps
        // anything.
        app.idle(300);
        return Backend.get().userByPhone(phone);
    }

    @Test
    public void changingBirthdayKeepsLoadedGender() {
        StubServer.User user = Backend.get().userByPhone("13800000611");
        user.info.put("gender", 2);
        start("13800000611");
        app.click(R.id.tv_tab_mine);
        app.click(R.id.mine_head);
        app.waitFor(MyInfoActivity_yun.class);
        // Waiting for the loaded gender text makes sure the edit starts only after the server's
        // answer has filled the screen.
        app.waitUntil(() -> app.texts().contains("女"));
        app.click("修改");
        pickBirthday(1990, 5, 6);
        tap(R.id.navigation_right_txt);
        app.waitUntil(() -> "1990-5-6".equals(user.info.getString("birthDate")));
        assertEquals(2, user.info.getIntValue("gender"));
        assertTrue(app.texts().contains("1990-5-6"));
    }

    @Test
    public void gateAsksGenderAndBirthdayThenOpensHealthTools() {
        StubServer.User user = start("13800000612");
        // For a user without gender and birthday, the health-tools tile opens the complete-profile
        // gate instead of the tools.
        app.click(R.id.ll_jkgj);
        app.waitFor(CompleteMyInfoActivity_yun.class);
        app.click(R.id.btn_confirm);
        // Confirming with nothing filled in shows the gender toast first. The birthday check is
        // exercised in the next test.
        assertEquals("请选择性别", app.toast());
        tap(R.id.rl_gender);
        tap(app.popup().findViewById(R.id.tv_male));
        pickBirthday(1985, 1, 2);
        tap(R.id.btn_confirm);
        app.waitFor(HealthToolsActivity_yun.class);
        assertEquals(1, user.info.getIntValue("gender"));
        assertEquals("1985-1-2", user.info.getString("birthDate"));
        RecyclerView rows = (RecyclerView) app.view(R.id.recyclerView);
        app.waitUntil(() -> rows.getChildCount() == 3);
        app.click(rows.getChildAt(0));
        app.waitFor(CommonH5WithWebTitleActivity_yun.class);
        assertEquals(Backend.get().baseUrl() + "h5/bmi.html",
                shadowOf((WebView) app.view(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void gateChecksBirthdayAndClosesWithoutTarget() {
        Backend.login("13800000613");
        // Gender is stored only in local preferences, so the gate's first missing field is the
        // birthday.
        AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).edit().putInt("gender", 1).commit();
        // Started directly with no target screen, the gate finishes itself after saving, and the
        // stack empties instead of a tool opening.
        app.start(new Intent(AppDriver.context(), CompleteMyInfoActivity_yun.class));
        app.click(R.id.btn_confirm);
        assertEquals("请选择出生日期", app.toast());
        pickBirthday(2000, 12, 31);
        tap(R.id.btn_confirm);
        app.waitUntil(app.stack::isEmpty);
        assertEquals("2000-12-31", Backend.get().userByPhone("13800000613").info.getString("birthDate"));
    }

    @Test
    public void labelsFromHomeAreSavedAndShownAgain() {
        StubServer.User user = start("13800000614");
        app.click(R.id.iv_label);
        app.waitFor(LabelActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("心理"));
        app.click("心理");
        app.click("运动");
        tap(R.id.btn_ok);
        app.waitFor(MainActivity.class);
        assertEquals("保存成功", app.toast());
        assertEquals("3,1,", user.state.getString("labels"));
        tap(R.id.iv_label);
        app.waitFor(LabelActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("心理"));
        // On the second visit the saved labels show as chosen, and clicking this one again
        // deselects it, leaving only "1,".
        app.click("心理");
        tap(R.id.btn_ok);
        app.waitFor(MainActivity.class);
        assertEquals("1,", user.state.getString("labels"));
    }
}
