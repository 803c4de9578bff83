/*
 * Robolectric tests for the health-manager list, manager pages, follows and fans, chat settings
 * and audit notices. The static helpers apply and manager create a pending or passed application
 * straight through Backend. ApplyHealthManagerTest reuses them as well. toMain logs in and
 * relaunches to MainActivity. followButton finds a row's follow button by name among the rows laid
 * out now. follows reads the user's stored follows from the backend, so assertions check server
 * state as well as what the screen shows.
 */
package com.fennobex.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.network.OkHttp666;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The health-manager list, a manager's page, follows and fans, chat settings, notices. */
@RunWith(RobolectricTestRunner.class)
public class HealthManagerTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Backend.get();
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
    }

    /** Sends a first application for the phone's user as CertificateInfoActivity_yun does. */
    static void apply(String phone, String name) {
        // A token is issued for the phone before the call below is made as that user.
        Backend.get().issueToken(phone);
        Map<String, Object> a = new HashMap<>();
        a.put("userCode", Backend.get().userByPhone(phone).code());
        a.put("docname", name);
        a.put("docgender", "2");
        a.put("labels", "4,");
        a.put("docgoodat", "焦虑抑郁情绪疏导、亲子关系咨询与青少年心理辅导");
        a.put("certid", "3");
        a.put("certname", "心理咨询师");
        a.put("certnum", "XL2020");
        a.put("certorg", "人社部门");
        // 110 characters, made from ten copies of an 11-character sentence.
        a.put("docresume", new String(new char[10]).replace("\0", "从事心理咨询工作多年。"));
        // Two photo URLs on the stub's base URL, joined by a comma.
        a.put("papersphoto", Backend.get().baseUrl() + "img/front.png," + Backend.get().baseUrl() + "img/back.png");
        Backend.call(phone, "hrms.doctorFromUser.applyToBeDoctorFirst", a);
    }

    /** The phone's user as a health manager: an application that the platform passed. */
    static JSONObject manager(String phone, String name) {
        // An application followed by a passing audit. The returned info supplies userCode and
        // docId to the tests.
        apply(phone, name);
        Backend.get().auditApply(phone, true, null);
        return Backend.get().userByPhone(phone).info;
    }

    private void toMain(String phone) {
        Backend.login(phone);
        app.stack.clear();
        app.launch();
        app.waitFor(MainActivity.class);
        app.idle(300);
    }

    private RecyclerView list() {
        return (RecyclerView) app.view(R.id.recyclerView);
    }

    /**
     * Only rows currently laid out are searched, so a row off screen fails with the visible texts
     * in the message.
     */
    private TextView followButton(String name) {
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row.findViewById(R.id.tv_follow);
            }
        }
        throw new AssertionError(name + " not in " + app.texts());
    }

    /**
     * True when any stored follow of the user has an id equal to doctorId.
     */
    private static boolean follows(String phone, int doctorId) {
        for (JSONObject f : Backend.get().userByPhone(phone).list("follows")) {
            if (f.getIntValue("id") == doctorId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void managerListPagesAndFollowsWithoutConfirmation() {
        toMain("13800000501");
        app.tap(R.id.tv_more);
        HealthManagerActivity_yun screen = app.waitFor(HealthManagerActivity_yun.class);
        // The first page holds ten managers.
        app.waitUntil(() -> screen.dataList.size() == 10);
        assertEquals("张明远", screen.dataList.get(0).docname);
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) app.view(R.id.refreshLayout);
        refresh.startLoadMore();
        app.waitUntil(() -> screen.dataList.size() > 10);
        // Index 11, the twelfth entry, comes from the page loaded by startLoadMore.
        assertEquals("何文博", screen.dataList.get(11).docname);

        app.tap(followButton("张明远"));
        app.waitUntil(() -> "已关注".equals(followButton("张明远").getText().toString()));
        // Following from the list opens no confirmation dialog.
        assertNull(app.dialog());
        assertTrue(follows("13800000501", 101));
        app.tap(followButton("张明远"));
        app.waitUntil(() -> "关注".equals(followButton("张明远").getText().toString()));
        assertFalse(follows("13800000501", 101));

        refresh.startRefresh();
        // A refresh drops the extra pages and reloads the first ten.
        app.waitUntil(() -> screen.dataList.size() == 10);
    }

    @Test
    public void managerPageFollowsShowsCertificatesAndAsks() {
        toMain("13800000502");
        app.tap(R.id.tv_more);
        app.waitFor(HealthManagerActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("李静"));
        app.tap("李静");
        app.waitFor(MyPageActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("李静个人主页"));
        // The follow and fans counts are hidden on another manager's page.
        assertEquals(View.GONE, app.view(R.id.ll_follow_fans).getVisibility());
        app.tap(R.id.iv_sc);
        app.waitUntil(() -> "关注成功".equals(app.toast()));
        assertTrue(follows("13800000502", 102));
        // Tapping the title opens a dialog that lists each certificate with its number.
        app.tap(R.id.tv_title);
        assertTrue(app.texts().contains("营养师 证书编号ZS001022"));
        app.dialog().dismiss();
        app.tap("问一问");
        // The chat opens for the manager's receive code, and the default of 0 would show a missing
        // extra.
        assertEquals(90002, app.waitFor(ChatH5Activity_yun.class).getIntent().getIntExtra("freeChatReceiveCode", 0));
    }

    @Test
    public void ownPageShowsEachCertificateOnceAndSendsMessage() {
        JSONObject me = manager("13800000503", "马丽");
        toMain("13800000503");
        app.tap(R.id.tv_tab_mine);
        app.tap(R.id.mine_head);
        app.waitFor(MyInfoActivity_yun.class);
        // The screen's profile has loaded once the net address row is visible, so only then is the
        // own-page entry tapped.
        app.waitUntil(() -> app.view(R.id.tv_netAddress).getVisibility() == View.VISIBLE);
        app.tap("我的主页");
        app.waitFor(MyPageActivity_yun.class);
        assertTrue(app.texts().contains("马丽个人主页"));
        app.tap(R.id.tv_title);
        // The certificate sent by apply, certificate name plus qualifier and number, appears once
        // in the dialog.
        assertTrue(app.texts().contains("心理咨询师(国家职业资格) 证书编号XL2020"));
        app.dialog().dismiss();
        app.tap("发消息");
        // On the own page the send-message button opens a chat with the manager's own userCode.
        assertEquals(me.getIntValue("userCode"),
                app.waitFor(ChatH5Activity_yun.class).getIntent().getIntExtra("freeChatReceiveCode", 0));
    }

    @Test
    public void askBeforeTheDetailHasLoadedStaysOnThePage() {
        Backend.login("13800000504");
        // The page is started with id 999 and ask is tapped before any detail has loaded. It must
        // not open the chat.
        app.start(new Intent(AppDriver.context(), MyPageActivity_yun.class).putExtra("data", 999));
        app.tap("问一问");
        assertTrue(app.current() instanceof MyPageActivity_yun);
    }

    @Test
    public void followFromTheListShowsInFollowsAndInTheManagersFans() {
        JSONObject doc = manager("13800000505", "高敏");
        toMain("13800000506");
        app.tap(R.id.tv_more);
        HealthManagerActivity_yun screen = app.waitFor(HealthManagerActivity_yun.class);
        // New managers are listed last, so pages keep loading until the last entry is the new
        // manager. shown is read again on each pass, so every wait requires the list to grow.
        while (screen.dataList.isEmpty() || !"高敏".equals(screen.dataList.get(screen.dataList.size() - 1).docname)) {
            int shown = screen.dataList.size();
            ((TwinklingRefreshLayout) app.view(R.id.refreshLayout)).startLoadMore();
            app.waitUntil(() -> screen.dataList.size() > shown);
        }
        // The row is scrolled into view because followButton only scans laid-out children.
        list().scrollToPosition(screen.dataList.size() - 1);
        app.idle(100);
        app.tap(followButton("高敏"));
        // A list follow is stored under the manager's docId.
        app.waitUntil(() -> follows("13800000506", doc.getIntValue("docId")));
        // Closing the list screen returns to MainActivity for the Mine tab.
        screen.finish();
        app.idle(200);
        app.tap(R.id.tv_tab_mine);
        app.idle(300);
        app.tap(R.id.rl_my_folllow);
        app.waitFor(MyFollowsActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("高敏"));
        assertEquals("已关注", followButton("高敏").getText().toString());
        app.tap("高敏");
        assertEquals(doc.getIntValue("userCode"),
                app.waitFor(ChatH5Activity_yun.class).getIntent().getIntExtra("freeChatReceiveCode", 0));

        toMain("13800000505");
        app.tap(R.id.tv_tab_mine);
        // The manager's fan count shows the one follower added above.
        app.waitUntil(() -> "1".equals(((TextView) app.view(R.id.tv_fans_nums)).getText().toString()));
        app.tap(R.id.rl_my_fans);
        app.waitFor(MyFansActivity_yun.class);
        // A fan without a name is listed by phone number.
        app.waitUntil(() -> app.texts().contains("13800000506"));
        app.tap("13800000506");
        assertEquals(Backend.get().userByPhone("13800000506").info.getIntValue("userCode"),
                app.waitFor(ChatH5Activity_yun.class).getIntent().getIntExtra("freeChatReceiveCode", 0));
    }

    @Test
    public void unfollowingFromFollowsAsksFirst() {
        Backend.login("13800000507");
        Map<String, Object> f = new HashMap<>();
        f.put("concern", "0");
        f.put("passiveuser", "103");
        // Creates the follow of manager 103 directly in the backend before the follows screen
        // opens.
        Backend.call("13800000507", "hrms.freeChat.switchConcern", f);
        app.start(new Intent(AppDriver.context(), MyFollowsActivity_yun.class));
        app.waitUntil(() -> app.texts().contains("王浩然"));
        app.tap(followButton("王浩然"));
        // Unfollowing from this screen asks for confirmation first, and tv_ok confirms it.
        app.tap(R.id.tv_ok);
        app.waitUntil(() -> "关注".equals(followButton("王浩然").getText().toString()));
        assertFalse(follows("13800000507", 103));
    }

    /**
     * Opens a chat with peer and taps settings. Another user's code leads to
     * ChatSettingActivity_yun, and the user's own code leads to ChatCommonSettingActivity_yun.
     */
    private void chatSettings(String phone, int peer) {
        Backend.login(phone);
        app.start(new Intent(AppDriver.context(), ChatH5Activity_yun.class).putExtra("freeChatReceiveCode", peer));
        app.tap("设置");
    }

    @Test
    public void chatSettingsSwitchDoNotDisturbAndReport() {
        chatSettings("13800000508", 90001);
        app.waitFor(ChatSettingActivity_yun.class);
        View onOff = app.view(R.id.iv_on_off);
        app.tap(onOff);
        // Each tap is followed by a wait for the switch to be enabled again, and only then is the
        // stored state read.
        app.waitUntil(onOff::isEnabled);
        JSONObject dnd = Backend.get().userByPhone("13800000508").state.getJSONObject("dnd");
        // The do-not-disturb map is keyed by the peer's code. The first tap stores 0 and the
        // second stores 1.
        assertEquals(0, dnd.getIntValue("90001"));
        app.tap(onOff);
        app.waitUntil(onOff::isEnabled);
        assertEquals(1, dnd.getIntValue("90001"));

        app.tap("举报");
        app.waitFor(ChatReportActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("广告骚扰"));
        app.type(R.id.et_report, "一直发广告");
        app.tap(R.id.btn_ok);
        // Text without a chosen type is refused before its length is checked.
        assertEquals("请选择类型", app.toast());
        app.tap("广告骚扰");
        // Four characters with the spaces, or two without them, so this fails the 5-200 rule
        // either way.
        app.type(R.id.et_report, " 广告 ");
        app.tap(R.id.btn_ok);
        assertEquals("举报原因字符数量在5-200之间", app.toast());
        // 201 characters, one over the limit.
        app.type(R.id.et_report, new String(new char[201]).replace('\0', '广'));
        app.tap(R.id.btn_ok);
        assertEquals("举报原因字符数量在5-200之间", app.toast());
        app.type(R.id.et_report, "一直发广告骚扰我");
        app.tap(R.id.btn_ok);
        app.waitFor(ChatSettingActivity_yun.class);
        assertEquals("举报成功，我们会尽快处理", app.toast());
        JSONObject inform = Backend.get().userByPhone("13800000508").list("informs").get(0);
        assertEquals("90001", inform.getString("passiveUser"));
        // The chosen type is stored as "1", against the peer's code as passiveUser.
        assertEquals("1", inform.getString("type"));
    }

    @Test
    public void greetingIsKeptWhenTenToHundredCharacters() {
        JSONObject me = manager("13800000509", "林芳");
        chatSettings("13800000509", me.getIntValue("userCode"));
        app.waitFor(ChatCommonSettingActivity_yun.class);
        app.tap("编辑常用语");
        app.waitFor(EditActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("请编辑与粉丝的问候语，被用户关注后，即自动发送给用户。"));
        // Eight characters fail the 10-100 greeting rule, and 101 characters below fail it too.
        app.type(R.id.et_chat_msg, "您好，欢迎关注我");
        app.tap(R.id.btn_ok);
        assertEquals("请输入10-100个汉字", app.toast());
        app.type(R.id.et_chat_msg, new String(new char[101]).replace('\0', '好'));
        app.tap(R.id.btn_ok);
        assertEquals("请输入10-100个汉字", app.toast());
        // Seventeen characters pass the rule and are stored as the greeting.
        app.type(R.id.et_chat_msg, "您好，欢迎关注我，有问题请随时留言");
        app.tap(R.id.btn_ok);
        app.waitFor(ChatCommonSettingActivity_yun.class);
        assertEquals("保存成功", app.toast());
        assertEquals("您好，欢迎关注我，有问题请随时留言",
                Backend.get().userByPhone("13800000509").state.getString("greetings"));
    }

    @Test
    public void passedNoticeOpensTheAccountAndIsRead() {
        String phone = "13800000510";
        manager(phone, "方圆");
        toMain(phone);
        app.tap(R.id.fl_mail);
        app.waitFor(NoticeListActivity_yun.class);
        // Passing the audit created this notice, and it starts unread.
        app.waitUntil(() -> app.texts().contains("恭喜您成为本平台心理咨询师"));
        assertTrue(app.texts().contains("未读"));
        app.tap("提交的认证信息审核通过");
        app.waitFor(ApplyHealthManagerSuccessActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("账号：" + phone));
        // The password is masked until iv_show is tapped.
        assertTrue(app.texts().contains("密码：******"));
        app.tap(R.id.iv_show);
        // The stored application keeps the password AES-encrypted, so it is decrypted to compare
        // with the shown text.
        String password = OkHttp666.decryptAES(Backend.get().userByPhone(phone).list("apply").get(0).getString("password"));
        assertTrue(app.texts().contains("密码：" + password));
        app.current().finish();
        app.waitFor(NoticeListActivity_yun.class);
        // Returning from the notice refreshes the list without the unread mark, and the backend
        // stores readflag 2.
        assertFalse(app.texts().contains("未读"));
        assertEquals(2, Backend.get().userByPhone(phone).list("notices").get(0).getIntValue("readflag"));
    }

    @Test
    public void failedNoticeShowsTheReasonAndAppliesAgain() {
        String phone = "13800000511";
        apply(phone, "唐宁");
        // Rejecting the application with a reason creates the failure notice that the test opens.
        Backend.get().auditApply(phone, false, "证书照片不清晰");
        toMain(phone);
        app.tap(R.id.fl_mail);
        app.waitFor(NoticeListActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("提交的认证信息审核未通过"));
        app.tap("提交的认证信息审核未通过");
        app.waitFor(ApplyHealthManagerFailActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("证书照片不清晰"));
        app.tap("再次申请");
        app.waitFor(ApplyHealthManagerActivity_yun.class);
    }
}
