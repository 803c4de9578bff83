/*
 * Robolectric tests that drive the account screens through AppDriver against the shared Backend
 * stub server, checking both what the screens show and what the server's user record holds. One
 * test signs in through the real login flow, then edits the profile fields from the user page and
 * waits for the page to show the new values. The other stores a login directly, starts each editor
 * with an Intent, and checks the validation toasts before a save; a password change then ends at
 * the login screen. Each test uses its own phone number because the server is shared across the
 * class loader.
 */
package com.fennobex.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.login.LoginActivity;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.stubserver.StubServer;
import com.fennobex.yun.LabelActivity_yun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older account screens: settings, personal centre with its editors, password, about. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity stack.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // Starts the stub server and sets the server property before any activity starts.
        Backend.get();
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
    }

    /**
     * Sleeps a full second of real time before each click, because the screens ignore a tap that
     * comes within a second of the previous one by the wall clock.
     */
    private void tap(View v) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        app.click(v);
    }

    private void tap(int id) {
        tap(app.view(id));
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private String text(int id) {
        return ((android.widget.TextView) app.view(id)).getText().toString();
    }

    /** The settings screen as MainActivityOld's main_rl opens it. */
    private void settings() {
        // Pushes the settings screen onto the current stack instead of reaching it through the
        // main screen.
        app.start(new Intent(AppDriver.context(), SettingActivity.class));
    }

    @Test
    public void personalCentreSignsInAgainAndEditorsSave() {
        String phone = "13800000641";
        app.launch();
        app.waitFor(LoginActivity.class);
        app.type(R.id.et_userName, phone);
        // The idle lets the code request reach the stub before lastSmsCode reads it.
        app.click("获取验证码");
        app.idle(500);
        app.type(R.id.et_userPassword, Backend.get().lastSmsCode(phone));
        app.click(R.id.iv_secret_policy);
        tap(app.find("登录"));
        app.waitFor(LabelActivity_yun.class);
        app.click("跳过");
        app.waitFor(MainActivity.class);
        // The assertions further down read this record after the edits, so they depend on the
        // server updating it in place.
        StubServer.User user = Backend.get().userByPhone(phone);

        settings();
        app.click(R.id.rout_user_info);
        app.waitFor(UserInfoActivity.class);
        assertEquals(phone, text(R.id.user_info_mobile_tv));

        app.click(R.id.user_infor_real_name_rl);
        app.waitFor(RealNameEditActivity.class);
        app.type(R.id.real_name_update, "张三");
        app.click(R.id.btn_alter);
        app.waitFor(UserInfoActivity.class);
        // The page signs in again and shows what the server now holds.
        app.waitUntil(() -> "张三".equals(text(R.id.user_infor_real_name_tv)));

        // Uses tap because the previous click happened within the one-second guard.
        tap(R.id.user_info_hjszd);
        app.waitFor(HJSZDEditActivity.class);
        app.type(R.id.update_mobile_et, "北京市 海淀区");
        app.click(R.id.mobile_edit_confirm);
        app.waitFor(UserInfoActivity.class);
        app.waitUntil(() -> "北京市 海淀区".equals(text(R.id.user_info_hjszd_tv)));

        tap(R.id.user_info_hyzk);
        app.waitFor(HYZKEditActivity.class);
        // Clicking the field opens a popup, and the option is found in the popup's own content
        // view.
        app.click(R.id.update_mobile_et);
        tap(app.popup().findViewById(R.id.pop_yihun));
        tap(R.id.mobile_edit_confirm);
        app.waitFor(UserInfoActivity.class);
        app.waitUntil(() -> "已婚".equals(text(R.id.user_info_hyzk_tv)));

        tap(R.id.user_info_mobile_rl);
        app.waitFor(MobileEditActivity.class);
        app.type(R.id.update_mobile_et, "12345");
        // A five-digit number is rejected with a toast and the editor stays open.
        app.click(R.id.mobile_edit_confirm);
        assertEquals("请输入正确的手机号", app.toast());
        app.type(R.id.update_mobile_et, "13900000641");
        tap(R.id.mobile_edit_confirm);
        app.waitFor(UserInfoActivity.class);
        app.waitUntil(() -> "13900000641".equals(text(R.id.user_info_mobile_tv)));
        assertEquals("张三", user.info.getString("realName"));
        // 6 is the value the stub holds after the pop_yihun choice.
        assertEquals(6, user.info.getIntValue("maritalStatus"));

        tap(R.id.btn_login_out);
        app.waitFor(LoginActivity.class);
        assertEquals(AppDriver.context().getString(R.string.login_out_success), app.toast());
    }

    @Test
    public void editorsCheckInputAndPasswordChangeSignsOut() {
        // Stores the token and userCode in preferences directly, skipping the login screens.
        Backend.login("13800000642");
        StubServer.User user = Backend.get().userByPhone("13800000642");
        settings();
        app.click(R.id.rout_about_us);
        app.waitFor(AboutusActivity.class);
        assertTrue(text(R.id.tv_version).startsWith("云健康 V"));

        // One Intent is reused for the next editors through setClass, which keeps these extras.
        Intent edit = new Intent(AppDriver.context(), SFZEditActivity.class)
                .putExtra("updateRealName", "").putExtra("updateMobile", "13800000642");
        Activity editor = app.start(edit);
        // Fourteen characters are rejected; the eighteen-character number that follows is
        // accepted.
        app.type(R.id.update_mobile_et, "11010519491231");
        app.click(R.id.mobile_edit_confirm);
        assertEquals("请输入正确的身份证号", app.toast());
        app.type(R.id.update_mobile_et, "11010519491231002X");
        tap(R.id.mobile_edit_confirm);
        // These editors finish after saving, so the test waits on isFinishing rather than on a
        // screen class.
        app.waitUntil(editor::isFinishing);
        assertEquals("11010519491231002X", user.info.getString("certNo"));

        Activity address = app.start(edit.setClass(AppDriver.context(), JTZZEditActivity.class));
        app.type(R.id.update_mobile_et, "北京市海淀区中关村大街1号");
        app.click(R.id.mobile_edit_confirm);
        app.waitUntil(address::isFinishing);
        assertEquals("北京市海淀区中关村大街1号", user.info.getString("address"));

        Activity unit = app.start(edit.setClass(AppDriver.context(), GZDWditActivity.class));
        // An empty field is rejected before anything is saved.
        app.click(R.id.mobile_edit_confirm);
        assertEquals("输入不可为空", app.toast());
        app.type(R.id.update_mobile_et, "健康科技有限公司");
        tap(R.id.mobile_edit_confirm);
        app.waitUntil(unit::isFinishing);
        assertEquals("健康科技有限公司", user.info.getString("unit"));

        app.start(new Intent(AppDriver.context(), PwdChangeActivity.class));
        app.type(R.id.pwd, "12345");
        // Five characters are rejected as too short; the six-character password that follows is
        // accepted.
        app.click(R.id.navigation_right_txt);
        assertEquals("密码至少为六位", app.toast());
        app.type(R.id.pwd, "abc123");
        tap(R.id.navigation_right_txt);
        app.waitFor(LoginActivity.class);
        assertEquals(AppDriver.context().getString(R.string.operation_success), app.toast());
    }
}
