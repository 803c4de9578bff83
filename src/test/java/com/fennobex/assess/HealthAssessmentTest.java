/*
 * Covers the yun assessment screens: the sex-filtered menu, the questionnaire WebView and its
 * bridge, the report with its manager list and sharing, and the grouped, paged history. The static
 * helpers are shared with the other assess tests. user prepares a signed-in profile. answers and
 * assess fill a questionnaire straight over HTTP with the user's token, so report data exists
 * without going through the screens. Bridge calls and page-finished callbacks are fired by
 * WebPage, and results are read from activity fields, screen texts, WebView shadows and the
 * Backend's per-user lists.
 */
package com.fennobex.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.yun.AssessListActivity_yun;
import com.fennobex.yun.ChatH5Activity_yun;
import com.fennobex.yun.HealthAssessH5Activity_yun;
import com.fennobex.yun.HealthAssessReportActivity_yun;
import com.fennobex.yun.HealthAssessmentActivity_yun;
import com.fennobex.yun.HealthManagerActivity_Simple_yun;
import com.fennobex.yun.domain.HealthManagerInfo;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The yun assessment menu, questionnaire, report and history. */
@RunWith(RobolectricTestRunner.class)
public class HealthAssessmentTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Backend.get();
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
    }

    /** A logged-in user with gender and birth date (the complete-profile gate lets them through). */
    static void user(String phone, int gender) {
        // The login must come first, since the gender and birthDate puts go into the info map of
        // the user it creates. Gender 1 makes the menu list 前列腺癌, and gender 2 lists 乳腺癌, as the
        // tests below check.
        Backend.login(phone);
        Backend.get().userByPhone(phone).info.put("gender", gender);
        Backend.get().userByPhone(phone).info.put("birthDate", "1970-05-01");
    }

    /** The answers a user types into the health-risk questionnaire. */
    static Map<String, String> answers() {
        // A new map on each call, so one caller's changes never reach another; insertion order is
        // the order of the post body.
        Map<String, String> a = new LinkedHashMap<>();
        String[][] kv = {{"height", "172"}, {"weight", "80"}, {"waist", "95"}, {"sbp", "150"}, {"dbp", "95"},
                {"glucose", "5.2"}, {"tc", "4.8"}, {"smoke", "0"}, {"drink", "1"}, {"exercise", "1"}, {"family0", "1"}};
        for (String[] p : kv) {
            a.put(p[0], p[1]);
        }
        return a;
    }

    /** Fills the questionnaire of the report code ("" = comprehensive) as the phone's user; the report's link. */
    static String assess(String phone, String reportCode) throws Exception {
        // Uses the token stored at login to fill riskQuestion.html on URL_JSP_HOST with no screen
        // involved. The result is the answer page's first href, or null if there is none.
        String token = Backend.get().userByPhone(phone).info.getString("token");
        return WebPage.link(WebPage.submit(UrlConstants.URL_JSP_HOST + "riskQuestion.html?v=2&token=" + token
                + "&reportCode=" + reportCode, answers()));
    }

    /** The menu's rows (only those on screen are laid out). */
    static String rows(HealthAssessmentActivity_yun menu) {
        // Reads dataList, not screen texts, so rows below the fold count too. Names "A" and "B"
        // give "A,B,".
        StringBuilder b = new StringBuilder();
        for (com.fennobex.yun.domain.HealthAssessmentData_yun d : menu.dataList) {
            b.append(d.assessmentSubTypeName).append(',');
        }
        return b.toString();
    }

    @Test
    public void menuQuestionnaireOpensReport() throws Exception {
        user("13908080001", 1);
        app.launch();
        app.waitFor(MainActivity.class);
        app.idle(1000);
        app.tap("健康评估");
        String rows = rows(app.waitFor(HealthAssessmentActivity_yun.class));
        assertTrue(rows, rows.contains("前列腺癌") && !rows.contains("乳腺癌"));
        assertTrue(app.texts().contains("风险评估（共9个）"));
        // Finds the 高血压 label, steps up to its row and taps that row's own assessment button.
        app.tap(((View) app.find("高血压").getParent()).findViewById(R.id.btn_assessment));
        HealthAssessH5Activity_yun h5 = app.waitFor(HealthAssessH5Activity_yun.class);
        WebView web = h5.findViewById(R.id.webview);
        String url = WebPage.url(web);
        // For gender 1 the URL carries sex=1&addFlag=0 before the age. It ends with typeCode=0 and
        // the hbp report code.
        assertTrue(url, url.contains("sex=1&addFlag=0&age=") && url.endsWith("&typeCode=0&reportCode=hbp"));
        String done = WebPage.submit(url, answers());
        // The answer page's first link goes to goToReport, as the page script would pass it; the
        // questionnaire must be finishing once the report opens.
        WebPage.call(web, "MyJSObject", "goToReport", WebPage.link(done));
        HealthAssessReportActivity_yun report = app.waitFor(HealthAssessReportActivity_yun.class);
        assertTrue(h5.isFinishing());
        String reportUrl = WebPage.url(report.findViewById(R.id.webview));
        assertTrue(WebPage.get(reportUrl).contains("<title>高血压评估报告</title>"));
    }

    @Test
    public void questionnaireBackSavesThroughPageAndOtherHostIsRefused() throws Exception {
        user("13908080002", 2);
        // Gender 2 is also put into common_data, besides the user's info.
        AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).edit().putInt("gender", 2).commit();
        HealthAssessmentActivity_yun menu = (HealthAssessmentActivity_yun) app.start(
                new Intent(AppDriver.context(), HealthAssessmentActivity_yun.class));
        assertTrue(rows(menu).contains("乳腺癌") && !rows(menu).contains("前列腺癌"));
        // The right button opens the history, which is closed at once to get back to the menu.
        app.tap(R.id.navigation_right_button);
        app.waitFor(AssessListActivity_yun.class).finish();
        app.idle(100);
        app.tap(((View) app.find("了解健康状况").getParent()).findViewById(R.id.btn_assessment));
        HealthAssessH5Activity_yun h5 = app.waitFor(HealthAssessH5Activity_yun.class);
        WebView web = h5.findViewById(R.id.webview);
        // The comprehensive questionnaire has an empty reportCode at the very end of its URL.
        assertTrue(WebPage.url(web).endsWith("reportCode="));
        // Back does not close the questionnaire; it loads javascript:tempSave() so the page saves
        // itself, and the activity keeps running.
        h5.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:tempSave()", WebPage.url(web));
        assertFalse(h5.isFinishing());
        // A report link on another host is ignored: the activity is still not finishing.
        WebPage.call(web, "MyJSObject", "goToReport", "http://example.org/h5/report.html?sid=1");
        assertFalse(h5.isFinishing());
        // Only backToHealthEval closes the questionnaire, and the menu instance started above is
        // on top again.
        WebPage.call(web, "MyJSObject", "backToHealthEval");
        assertTrue(h5.isFinishing());
        app.idle(100);
        assertTrue(app.current() == menu);
    }

    @Test
    public void reportListsManagersOnceSharesAndOpensMore() throws Exception {
        user("13908080003", 1);
        String link = assess("13908080003", "diab");
        Intent intent = new Intent(AppDriver.context(), HealthAssessReportActivity_yun.class);
        // The report URL is the questionnaire link plus userCode and token; the share record must
        // later hold exactly this string.
        String url = link + "&userCode=" + Backend.get().userByPhone("13908080003").code() + "&token="
                + Backend.get().userByPhone("13908080003").info.getString("token");
        intent.putExtra("url", url);
        intent.putExtra("reportCode", "diab");
        HealthAssessReportActivity_yun report = (HealthAssessReportActivity_yun) app.start(intent);
        WebView web = report.findViewById(R.id.webview);
        // The page-finished callback is fired twice, with an idle after each; dataList must still
        // hold four managers, so a second load does not list them again.
        WebPage.loaded(web);
        app.idle(1000);
        WebPage.loaded(web);
        app.idle(1000);
        assertEquals(4, report.dataList.size());
        View share = app.find("分享");
        // The share button's tag is the HealthManagerInfo of the manager it sends to.
        HealthManagerInfo doctor = (HealthManagerInfo) share.getTag();
        app.tap(share);
        ChatH5Activity_yun chat = app.waitFor(ChatH5Activity_yun.class);
        // docUserCode is a string and is parsed to compare with the int extra; 0 is the default if
        // the extra is missing.
        assertEquals(Integer.parseInt(doctor.docUserCode), chat.getIntent().getIntExtra("freeChatReceiveCode", 0));
        JSONObject shared = Backend.get().userByPhone("13908080003").list("shares").get(0);
        assertEquals(doctor.id, shared.getIntValue("passiveuser"));
        assertEquals(url, shared.getString("shareContent"));
        chat.finish();
        app.idle(100);
        app.tap("更多");
        app.waitFor(HealthManagerActivity_Simple_yun.class);
        assertTrue(app.texts().contains("发送给"));
    }

    @Test
    public void reportKeysStepWebBackOnlyOnBack() throws Exception {
        user("13908080004", 1);
        Intent intent = new Intent(AppDriver.context(), HealthAssessReportActivity_yun.class);
        intent.putExtra("url", assess("13908080004", "bmi"));
        HealthAssessReportActivity_yun report = (HealthAssessReportActivity_yun) app.start(intent);
        WebView web = report.findViewById(R.id.webview);
        // The shadow claims history exists, so only the back key should call goBack once; the
        // volume key makes no call.
        shadowOf(web).setCanGoBack(true);
        report.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void historyGroupsByDateAndOpensReports() throws Exception {
        user("13908080005", 1);
        assess("13908080005", "hbp");
        // The hbp record's date moves to 2020-01-02, so it falls on a different day from the
        // comprehensive report filed next.
        Backend.get().userByPhone("13908080005").list("assess").get(0).put("riskDate", "2020-01-02");
        assess("13908080005", "");
        app.launch();
        app.waitFor(MainActivity.class);
        app.idle(1000);
        app.tap("我的");
        app.tap("健康评估报告");
        app.waitFor(AssessListActivity_yun.class);
        app.idle(1000);
        List<String> texts = app.texts();
        // 糖尿病 is listed next to the two report titles, and clicking it below opens the diabetes
        // report.
        assertTrue(texts.toString(), texts.contains("健康综合评估报告") && texts.contains("高血压评估报告") && texts.contains("糖尿病"));
        app.click("高血压评估报告");
        HealthAssessReportActivity_yun report = app.waitFor(HealthAssessReportActivity_yun.class);
        String url = WebPage.url(report.findViewById(R.id.webview));
        assertTrue(url.contains("&token=") && WebPage.get(url).contains("<title>高血压评估报告</title>"));
        report.finish();
        app.idle(100);
        app.click("糖尿病");
        report = app.waitFor(HealthAssessReportActivity_yun.class);
        assertTrue(WebPage.get(WebPage.url(report.findViewById(R.id.webview))).contains("<title>糖尿病评估报告</title>"));
        report.finish();
        app.idle(100);
        View grid = app.view(R.id.my_grid_view);
        // Clicking the iv view hides the grid.
        app.click(app.view(R.id.iv));
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void historyRowTurnedMultiLosesOldClickAndEmptyNextPageKeepsList() throws Exception {
        user("13908080006", 1);
        assess("13908080006", "hbp");
        AssessListActivity_yun list = (AssessListActivity_yun) app.start(
                new Intent(AppDriver.context(), AssessListActivity_yun.class));
        app.idle(1000);
        assertTrue(app.texts().contains("高血压评估报告"));
        assess("13908080006", "");
        TwinklingRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        refresh.startRefresh();
        app.idle(1000);
        // After the refresh the row holds the comprehensive report as well, and clicking its title
        // no longer leaves the list.
        app.click("健康综合评估报告");
        assertTrue(app.current() == list);
        // Eleven days of reports: two pages; the older ones vanish before the next page is asked for.
        List<JSONObject> records = Backend.get().userByPhone("13908080006").list("assess");
        for (int i = 0; i < 10; i++) {
            // i runs from 0 to 9, giving riskDate 2020-01-10 up to 2020-01-19 on clones of the
            // first record.
            JSONObject r = records.get(0).clone();
            r.put("riskDate", "2020-01-1" + i);
            records.add(r);
        }
        refresh.startRefresh();
        app.idle(1000);
        // Twelve records are held at this point (two assessed, ten cloned); indexes 10 and 11 are
        // cleared, leaving ten, and the next page comes back empty.
        records.subList(10, records.size()).clear();
        refresh.startLoadMore();
        app.idle(1000);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // With an empty next page the list stays visible and the blank view stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.rl_blank).getVisibility());
    }
}
