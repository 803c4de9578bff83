/*
 * Robolectric tests of the account screens: buying an annual card, activating the bought
 * registration card and filling the registration form, and the three-step password reset. Payment
 * outcome is controlled by writing WXPay's static sWXPay through reflection, and tearDown writes
 * null so a paying fake never leaks into the next test. Most clicks after the first on a screen go
 * through tap(), which waits a real second so the screen's double-tap guard accepts them. Popup
 * entries and the captcha text are reached through Robolectric's window-manager shadow and a field
 * of VerifyCode.
 */
package com.fennobex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.stubserver.StubServer;
import com.fennobex.widget.VerifyCode;
import com.tsy.sdk.pay.weixin.WXPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Backend.get();
        // Reuses the shared consent flag so every launch here skips the consent dialog.
        LoginActivityTest.agreed();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so no fake WXPay survives into later
        // tests.
        payWithWeChat(null);
    }

    /** The one way to pay: a test puts a WeChat that answers paid where the app looks for it. */
    private static void payWithWeChat(WXPay wxPay) throws Exception {
        java.lang.reflect.Field f = WXPay.class.getDeclaredField("sWXPay");
        // The target passed to set is null because sWXPay is static. setAccessible lets the write
        // through access checks.
        f.setAccessible(true);
        f.set(null, wxPay);
    }

    @Test
    public void annualCardOrderEndsUnpaid() {
        Backend.login("13800000111");
        app.launch();
        app.waitFor(MainActivity.class);
        app.click("购卡");
        app.waitFor(InstructionsActivity.class);
        app.click(R.id.imageview);
        app.waitFor(OrderActivity.class);
        // No fake is installed for this payment button. The order must end with the cancel toast
        // while OrderActivity stays on top.
        app.click("支付宝支付");
        app.idle(1000);
        assertEquals("支付取消", app.toast());
        assertTrue(app.current() instanceof OrderActivity);
    }

    @Test
    public void boughtCardActivatesRegistration() throws Exception {
        Backend.login("13800000112");
        app.launch();
        app.waitFor(MainActivity.class);
        app.click("购卡");
        app.waitFor(InstructionsActivity.class);
        app.click(R.id.imageview);
        app.waitFor(OrderActivity.class);
        // The fake is installed before the WeChat button is clicked and calls onSuccess at once.
        // Payment therefore succeeds and the app moves on to ActivationActivity.
        payWithWeChat(new WXPay() {
            @Override
            public void doPay(String payParam, WXPayResultCallBack callback) {
                callback.onSuccess();
            }
        });
        app.click("微信支付");
        ActivationActivity shown = app.waitFor(ActivationActivity.class);
        // The card number and password shown after payment are kept for the activation steps
        // below.
        String card = ((TextView) shown.findViewById(R.id.num)).getText().toString();
        String pass = ((TextView) shown.findViewById(R.id.password)).getText().toString();
        assertTrue(card.startsWith("C"));

        // Blanking the stored token and clearing the stack make the next launch stop at the login
        // screen.
        AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).edit().putString("token", "").commit();
        app.stack.clear();
        app.launch();
        app.waitFor(LoginActivity.class);
        app.click("激活注册卡");
        app.waitFor(CodeActiveActivity.class);
        app.click("确定");
        assertEquals("卡号不能为空", app.toast());
        // The checks run in this order: empty card number, empty password, unknown card ("C0" with
        // "1"), then wrong password (the real card with "1"). Only the real card with its password
        // opens UserRegisterActivity.
        app.type(R.id.rcdf_cardName, "C0");
        tap("确定");
        assertEquals("卡密不能为空", app.toast());
        app.type(R.id.rcdf_cardPwd, "1");
        tap("确定");
        app.idle(500);
        assertEquals("注册卡不存在", app.toast());
        app.type(R.id.rcdf_cardName, card);
        tap("确定");
        app.idle(500);
        assertEquals("注册卡密码错误", app.toast());
        app.type(R.id.rcdf_cardPwd, pass);
        tap("确定");
        app.waitFor(UserRegisterActivity.class);

        // Submitting the empty form sets errors on the fields themselves, which error() reads
        // back.
        app.click(R.id.btn_sign_in);
        assertEquals(AppDriver.context().getString(R.string.user_name_error_null), error(R.id.et_user_name));
        assertEquals("请选择您的性别", error(R.id.et_sex));
        assertEquals(AppDriver.context().getString(R.string.tjr_error_sfz_null), error(R.id.et_shenfenzheng));
        // Both values fail format checks. The ID has 17 characters instead of the 18 used later
        // (ending in X). The referrer number has two leading letters, where the valid
        // "ABC10123456789" has three, though both are 14 characters long.
        app.type(R.id.et_shenfenzheng, "11010119900101123");
        app.type(R.id.et_number_tjr, "AB112345678901");
        tap(R.id.btn_sign_in);
        assertEquals(AppDriver.context().getString(R.string.tjr_error_sfz_gs), error(R.id.et_shenfenzheng));
        assertEquals(AppDriver.context().getString(R.string.tjr_error_num_geshi), error(R.id.et_number_tjr));

        String phone = "13800000113";
        app.type(R.id.et_user_name, "reg113");
        app.type(R.id.et_password, "abc123");
        app.type(R.id.et_password_confirm, "abc123");
        app.type(R.id.et_realname, "王五");
        app.type(R.id.et_shenfenzheng, "11010119900101123X");
        app.type(R.id.et_hujisuozaidi, "北京");
        app.type(R.id.et_jiatingzhuzhi, "北京朝阳");
        app.type(R.id.et_gongzuodanwei, "某公司");
        app.type(R.id.et_name_tjr, "李四");
        app.type(R.id.et_number_tjr, "ABC10123456789");
        // The sex and marital-status choices appear in popup windows. The birthday picker is an
        // AlertDialog, and its positive button accepts the date it shows.
        tap(R.id.et_sex);
        popupClick("男");
        tap(R.id.et_hunyinzhuangkuang);
        popupClick("已婚");
        tap(R.id.et_birthday);
        ((AlertDialog) app.dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.type(R.id.et_phone_num, phone);
        tap("获取验证码");
        app.idle(500);
        // The SMS code is taken from Backend, which records the last code sent to each phone.
        app.type(R.id.et_yzm_gm, Backend.get().lastSmsCode(phone));
        tap(R.id.btn_sign_in);
        LoginActivity login = app.waitFor(LoginActivity.class);
        assertEquals("注册成功！自动为您登录", app.toast());
        assertEquals("reg113", ((TextView) login.findViewById(R.id.et_userName)).getText().toString());
        // Backend's record must hold the chosen user name and the numeric codes the app sent for
        // the two popup choices.
        StubServer.User user = Backend.get().userByPhone(phone);
        assertEquals("reg113", user.info.getString("userName"));
        assertEquals(6, user.info.getIntValue("maritalStatus"));
        assertEquals(1, user.info.getIntValue("gender"));
    }

    @Test
    public void forgottenPasswordInThreeSteps() throws Exception {
        String phone = "13800000114";
        // The call is made only for its effect on Backend before the reset flow starts. Its result
        // is discarded.
        Backend.get().userByPhone(phone);
        app.launch();
        app.waitFor(LoginActivity.class);
        app.click("忘记密码");
        ForgotPasswordActivity one = app.waitFor(ForgotPasswordActivity.class);
        app.idle(500);
        app.click("下一步");
        assertEquals("手机号不能为空", app.toast());
        // "138" is too short, so the format check fires. The captcha check comes only after a
        // valid phone.
        app.type(R.id.account, "138");
        tap("下一步");
        assertEquals("手机号格式不正确", app.toast());
        app.type(R.id.account, phone);
        tap("下一步");
        assertEquals("验证码不能为空", app.toast());
        app.idle(500);
        // The captcha cannot be read from the picture, so captcha() takes the code the view holds.
        app.type(R.id.employee_verification_code, captcha(one));
        tap("下一步");
        app.waitFor(ForgotPasswordTwoActivity.class);
        assertTrue(app.texts().toString().contains(phone));
        app.click("下一步");
        assertEquals("请填写验证码", app.toast());
        app.type(R.id.employee_verification_code, Backend.get().lastSmsCode(phone));
        tap("下一步");
        ForgotPasswordThreeActivity three = app.waitFor(ForgotPasswordThreeActivity.class);
        assertEquals(phone, ((TextView) three.findViewById(R.id.logname)).getText().toString());
        app.type(R.id.password1, "new123");
        app.type(R.id.password_again, "new124");
        app.click("完成");
        assertEquals("两次密码不一致", app.toast());
        app.type(R.id.password_again, "new123");
        tap("完成");
        app.waitFor(LoginActivity.class);
        assertEquals("修改密码成功", app.toast());
    }

    /** The text the captcha picture shows, as the user reads it. */
    private static String captcha(ForgotPasswordActivity screen) throws Exception {
        // Reads the "code" field of the VerifyCode view with id verification_send. The cast
        // assumes that field holds a String.
        Field f = VerifyCode.class.getDeclaredField("code");
        f.setAccessible(true);
        return (String) f.get(screen.findViewById(R.id.verification_send));
    }

    /**
     * Returns null when the field has no error set, otherwise the error text, so it can be
     * compared with resource strings.
     */
    private String error(int id) {
        CharSequence e = ((EditText) app.view(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Taps an entry of the popup window the current screen shows. */
    private void popupClick(String text) {
        // Popups are separate windows outside the activity's view tree, so every root view known
        // to the shadow window manager is searched. The first match in window order is clicked,
        // after the one-second guard, and the call fails with AssertionError when no window shows
        // the text.
        WindowManager wm = (WindowManager) app.current().getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View v = find(root, text);
            if (v != null) {
                sleep();
                v.performClick();
                app.idle(100);
                return;
            }
        }
        throw new AssertionError("no popup shows " + text);
    }

    /**
     * Depth-first search that checks a view before its children. It returns the first TextView,
     * buttons included, whose text equals the given text exactly, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Clicks after the screen's one-second guard against double taps has passed. */
    private void tap(String text) {
        sleep();
        app.click(text);
    }

    /**
     * Same one-second wait as tap(String), for a view chosen by id.
     */
    private void tap(int id) {
        sleep();
        app.click(id);
    }

    /**
     * A real wall-clock wait. An interrupt is ignored, which can make the wait shorter.
     */
    private static void sleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
    }
}
