/*
 * Robolectric tests of signing in and out: the first SMS login with the notification prompt and
 * label choice, the field checks on the login screen, logout through settings and through
 * UserUtils, and the phone rule and AES helpers of CheckInputUtils and OkHttp666. checkToken posts
 * directly to UrlConstants.URL_CHECKTOKEN to confirm that a logged-out token is refused by the
 * backend. agreed() is package-visible because AccountScreensTest uses it too.
 */
package com.fennobex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.loading.LoadingActivity;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.network.OkHttp666;
import com.fennobex.stubserver.StubServer;
import com.fennobex.utils.CheckInputUtils;
import com.fennobex.yun.LabelActivity_yun;
import com.fennobex.yun.SettingActivity_yun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Backend.get();
    }

    @Test
    public void firstSmsLoginAsksForNotificationsThenLabelsThenMain() {
        NotificationManager nm = (NotificationManager) AppDriver.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the login screen must show its push dialog, which is declined
        // before the form is used.
        shadowOf(nm).setNotificationsEnabled(false);
        app.launch();
        app.idle(200);
        app.click(R.id.tv_ok);
        app.waitFor(LoginActivity.class);
        app.idle(200);
        assertTrue(app.texts().contains(AppDriver.context().getString(R.string.push_dialog_title)));
        app.click("暂不开启");

        String phone = "13800000101";
        app.type(R.id.et_userName, phone);
        app.click("获取验证码");
        app.idle(1000);
        assertEquals("发送验证码成功", app.toast());
        // After sending, the button shows a countdown, and its exact text after the 1000 ms idle
        // is checked.
        assertEquals("58秒后再次发送", ((TextView) app.view(R.id.verification_send)).getText().toString());
        app.type(R.id.et_userPassword, Backend.get().lastSmsCode(phone));
        // Ticking the privacy checkbox is required, or login stops with the consent toast.
        app.click(R.id.iv_secret_policy);
        tap("登录");
        app.waitFor(LabelActivity_yun.class);
        app.idle(500);
        app.click("营养");
        tap("选好了");
        app.waitFor(MainActivity.class);

        StubServer.User user = Backend.get().userByPhone(phone);
        // The chosen label is stored on the backend as a comma-terminated list, here "2,".
        assertEquals("2,", user.state.getString("labels"));
        SharedPreferences shared = AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // The device token must exist locally and match what the backend received. User code and
        // mobile must be saved in "common_data".
        assertNotNull(shared.getString("deviceToken", null));
        assertEquals(shared.getString("deviceToken", null), user.state.getString("deviceToken"));
        SharedPreferences common = AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE);
        assertEquals(user.code(), common.getString("userCode", ""));
        assertEquals(phone, common.getString("mobile", ""));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheWrongCodeMessage() {
        agreed();
        app.launch();
        app.waitFor(LoginActivity.class);
        app.click("获取验证码");
        assertEquals("请输入手机号", app.toast());
        // "1380000" has only seven digits. The phone checks run before the consent check when
        // sending a code, but after it when logging in.
        app.type(R.id.et_userName, "1380000");
        tap("获取验证码");
        assertEquals("请输入正确的手机号", app.toast());
        tap("登录");
        assertEquals("请先阅读并同意隐私政策用户许可协议", app.toast());
        app.click(R.id.iv_secret_policy);
        // The phone is cleared after ticking the checkbox so that the empty-phone check is
        // reached.
        app.type(R.id.et_userName, "");
        tap("登录");
        assertEquals("手机号不能为空", app.toast());
        app.type(R.id.et_userName, "13800000102");
        tap("登录");
        assertEquals("验证码不能为空", app.toast());
        app.type(R.id.et_userPassword, "000000");
        tap("登录");
        app.idle(500);
        assertEquals("验证码错误", app.toast());
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void logoutForgetsTheTokenAndTheNextStartLogsIn() throws Exception {
        agreed();
        String phone = "13800000103";
        Backend.login(phone);
        SharedPreferences common = AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE);
        String token = common.getString("token", "");
        app.launch();
        app.waitFor(MainActivity.class);
        app.click("我的");
        // The tab's profile answer stores the token again, so it must land before the logout does.
        app.waitUntil(() -> phone.equals(common.getString("mobile", "")));
        app.click(R.id.iv_setting);
        app.waitFor(SettingActivity_yun.class);
        app.click("退出登录");
        app.waitFor(LoginActivity.class);
        // The default "x" makes the assertion pass only if the token key is present with an empty
        // value, not removed.
        assertEquals("", common.getString("token", "x"));
        // The backend must answer false for the old token, so logout also invalidated it there.
        assertTrue(checkToken(token).contains("\"data\":false"));

        app.stack.clear();
        app.launch();
        app.waitFor(LoginActivity.class);
    }

    @Test
    public void logoutFromTheApplicationContextStartsOver() {
        Backend.login("13800000104");
        UserUtils.logout(AppDriver.context());
        // Logging out from the application context must start LoadingActivity, read from the
        // shadow's queue of started activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).getString("token", "x"));
    }

    @Test
    public void phoneRuleAndAesRoundTrip() {
        // Accepts an 11-digit number beginning 13. It rejects one beginning 12 and a 10-digit one.
        assertTrue(CheckInputUtils.isPhoneNumberValid("13912345678"));
        assertFalse(CheckInputUtils.isPhoneNumberValid("12912345678"));
        assertFalse(CheckInputUtils.isPhoneNumberValid("1391234567"));
        String sent = OkHttp666.encryptAES("13912345678");
        // The cipher text must not contain the plain digits. Decrypting gives them back, and input
        // that is not cipher text decrypts to "".
        assertFalse(sent.contains("1391234"));
        assertEquals("13912345678", OkHttp666.decryptAES(sent));
        assertEquals("", OkHttp666.decryptAES("not a cipher text"));
    }

    static void agreed() {
        // Commits synchronously so the flag is stored before any launch reads it.
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
    }

    /** Asks the stand-in, as the start does, whether a token is still valid. */
    static String checkToken(String token) throws Exception {
        // A POST with the token in a header and an empty body: setDoOutput plus closing the output
        // stream sends no bytes. The whole reply is read and returned as UTF-8 text.
        HttpURLConnection c = (HttpURLConnection) new URL(UrlConstants.URL_CHECKTOKEN).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", token);
        c.setDoOutput(true);
        c.getOutputStream().close();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Clicks after the screen's one-second guard against double taps has passed. */
    private void tap(String text) {
        // Waits a real second so the screen's double-tap guard accepts this click.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        app.click(text);
    }
}
