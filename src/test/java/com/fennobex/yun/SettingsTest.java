package com.fennobex.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.login.LoginActivity;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.main.mainActivity.PrivacyActivity;
import com.fennobex.main.mainActivity.ProtocolActivity;
import com.fennobex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Settings (recommend switch, logout, cancelling the account) and the web pages of the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Backend.get();
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
    }

    private void tap(int id) {
        try {
            // A real one-second sleep keeps the screen's double-tap guard from dropping the click;
            // an interrupt is swallowed so the click still happens.
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        app.click(id);
    }

    private StubServer.User mineTab(String phone) {
        Backend.login(phone);
        app.launch();
        app.waitFor(MainActivity.class);
        app.click(R.id.tv_tab_mine);
        return Backend.get().userByPhone(phone);
    }

    private StubServer.User settings(String phone) {
        StubServer.User user = mineTab(phone);
        app.click(R.id.iv_setting);
        app.waitFor(SettingActivity_yun.class);
        return user;
    }

    private static String token() {
        // This is the token the app keeps in common_data, or "" when none is stored, which the
        // logout test relies on.
        return AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).getString("token", "");
    }

    /** What the stand-in answers, as text, for a GET or (with a token) the token check. */
    private static String fetch(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The token goes in a request header only when one is given; a null token makes this a
        // plain page GET.
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        // The "\\A" delimiter reads the whole body as one token. An empty body has no token, so
        // hasNext guards it and "" is returned.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static boolean accepted(String token) throws Exception {
        JSONObject o = JSON.parseObject(fetch(Backend.get().baseUrl() + "api/checkToken", token));
        return o.getBooleanValue("data");
    }

    private void assertServedPage(String page, String title) throws Exception {
        String url = shadowOf((WebView) app.view(R.id.webview)).getLastLoadedUrl();
        assertEquals(Backend.get().baseUrl() + "h5/" + page, url);
        assertTrue(fetch(url, null).contains("<title>" + title));
    }

    @Test
    public void recommendSwitchIsKeptByServer() {
        StubServer.User user = settings("13800000621");
        app.click(R.id.iv_on_off);
        app.waitUntil(() -> AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).getInt("recommendFlag", 0) == 2);
        assertEquals(2, user.info.getIntValue("recommendFlag"));
        tap(R.id.iv_on_off);
        app.waitUntil(() -> user.info.getIntValue("recommendFlag") == 1);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        settings("13800000622");
        String token = token();
        app.click(R.id.btn_logout);
        app.waitFor(LoginActivity.class);
        assertEquals(AppDriver.context().getString(R.string.login_out_success), app.toast());
        assertEquals("", token());
        assertFalse(accepted(token));
    }

    @Test
    public void cancellingNeedsTheNoticeAgreedThenEndsTheAccount() throws Exception {
        StubServer.User user = settings("13800000623");
        String token = token();
        app.click(R.id.rl_log_off);
        app.waitFor(ApplyLogOffActivity_yun.class);
        app.click(R.id.tv_apply_logoff);
        // Applying before the notice is agreed gives this toast. The agreement checkbox
        // iv_zhuxiao_policy is tapped only after the notice page has been opened.
        assertEquals("请先阅读并同意《注销须知》", app.toast());
        tap(R.id.tv_zhuxiao_policy);
        app.waitFor(ZhuXiaoProtocolActivity_yun.class);
        assertServedPage("zhuxiao.html", "注销须知");
        // Finishing the notice screen and idling returns to the apply screen before the next taps.
        app.current().finish();
        app.idle(100);
        tap(R.id.iv_zhuxiao_policy);
        tap(R.id.tv_apply_logoff);
        // tv_ok confirms the dialog. Afterwards the old token is rejected, and looking the phone
        // up again gives a user with a different code than before.
        app.click(R.id.tv_ok);
        app.waitFor(LoginActivity.class);
        assertFalse(accepted(token));
        assertNotEquals(user.code(), Backend.get().userByPhone("13800000623").code());
    }

    @Test
    public void cancellingIsRefusedWhileAnApplicationIsPending() {
        StubServer.User user = Backend.get().userByPhone("13800000624");
        JSONObject apply = new JSONObject();
        // An application with auditflag 0 in the user's apply list counts as under review, so the
        // app refuses to cancel the account and stays on settings.
        apply.put("auditflag", 0);
        user.list("apply").add(apply);
        settings("13800000624");
        app.click(R.id.rl_log_off);
        app.waitUntil(() -> "您有正在审核中的认证申请，暂不能注销账号".equals(app.toast()));
        assertTrue(app.current() instanceof SettingActivity_yun);
    }

    @Test
    public void policyPagesAndBannerLoadServerPages() throws Exception {
        mineTab("13800000625");
        app.click(R.id.rl_privacy);
        app.waitFor(PrivacyActivity.class);
        assertServedPage("privacy.html", "");
        app.current().finish();
        app.idle(100);
        app.click(R.id.rl_protocol);
        app.waitFor(ProtocolActivity.class);
        assertServedPage("protocol.html", "");
        app.current().finish();
        app.idle(100);
        // This tap goes through the guard because it follows the earlier clicks within a second.
        tap(R.id.tv_tab_home);
        ViewPager2 banner = (ViewPager2) app.view(R.id.bannerVp);
        // The loop below needs more than one banner loaded from the server before it starts trying
        // positions.
        app.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getItemCount() > 1);
        // The banners turn by themselves: tap them until one that links a web page opens it.
        for (int p = 0; !(app.current() instanceof CommonH5Activity_yun); p++) {
            // A banner that opened a screen other than the web page is closed before the next
            // position is tried.
            if (!(app.current() instanceof MainActivity)) {
                app.current().finish();
                app.idle(100);
            }
            // Jumping without animation brings the holder for position p into view. The
            // ViewPager2's first child is its inner RecyclerView.
            banner.setCurrentItem(p, false);
            app.idle(100);
            app.click(((RecyclerView) banner.getChildAt(0)).findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.iv));
        }
        String url = shadowOf((WebView) app.view(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.matches(Backend.get().baseUrl() + "h5/(sport|diet)-guide.html"));
        assertTrue(fetch(url, null).contains("<title>"));
    }
}
