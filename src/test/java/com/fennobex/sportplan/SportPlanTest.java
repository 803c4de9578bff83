/*
 * Drives the sport home's secondary screens against the stub server: weekly prescriptions with
 * their questionnaire and detail page, loading more weeks, the one-week plan, the performance list
 * of uploaded runs, the time settings, and the sport diary. Every test calls sportHome first; it
 * logs in a new phone number and stores it in phone, which the Backend calls and uploads then use.
 * The helpers stand in for things Robolectric does not do by itself: a web page calling its
 * JavaScript bridge, a list scroll that settles, and a run upload from the report screen.
 */
package com.fennobex.sportplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.commAssessH5.AssessH5Activity;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.main.sportsManagement.performanceEvaluation.SportJXPJActivity;
import com.fennobex.main.sportsManagement.sportsDiary.SportsDiaryActivity;
import com.fennobex.main.sportsManagement.sportsDiary.SportsDiaryDetailActivity;
import com.fennobex.main.sportsManagement.sportsHome.SportIndexActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.SportTimeSetActivity;
import com.fennobex.main.sportsManagement.weekPrescriptions.PrescriptionH5Activity;
import com.fennobex.main.sportsManagement.weekPrescriptions.SportZYDCFActivity;
import com.fennobex.main.sportsManagement.weekPrescriptions.WeekPrescriptionActivity;
import com.fennobex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SportPlanTest {
    private final AppDriver app = new AppDriver();
    /**
     * Set only by sportHome, so any helper that reads it needs sportHome to have run in the same
     * test.
     */
    private String phone;

    /** Logs a new user in with the gender and birthday the completed profile leaves, and opens the sport home. */
    private void sportHome(String phone) {
        this.phone = phone;
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
        Backend.login(phone);
        StubServer.User u = Backend.get().userByPhone(phone);
        u.info.put("gender", 1);
        u.info.put("birthDate", "1985-01-01");
        u.info.put("age", 40);
        // Writes the same values locally, because the app reads them from common_data as well as
        // from the server profile.
        AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).edit()
                .putInt("gender", 1).putString("birthDate", "1985-01-01").putInt("age", 40).commit();
        app.launch();
        app.waitFor(MainActivity.class);
        app.click(R.id.ll_sport);
        app.waitFor(SportIndexActivity.class);
    }

    /** Calls the page's MyJSObject.toReportList() as the page script does once it is done. */
    private static void pageDone(Activity page) throws Exception {
        // Takes the object that the page registered under MyJSObject from the WebView shadow,
        // since no script runs in Robolectric.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("MyJSObject");
        java.lang.reflect.Method m = bridge.getClass().getMethod("toReportList");
        // setAccessible lets the invoke succeed even when the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(bridge);
    }

    /** Scrolls a list to its end and stops, as a user does to load more. */
    private void scrollToEnd(ListView list) throws Exception {
        // Moving the selection to the last item alone does not report a scroll state, so the
        // listener is called by hand below.
        list.setSelection(list.getCount() - 1);
        app.idle(100);
        // AbsListView has no getter for its scroll listener, so the private field is read by
        // reflection.
        java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Gives the next page's request time to answer and the adapter time to grow.
        app.idle(1000);
    }

    /** Uploads a sport run the way the sport report screen does. */
    private void uploadRun(int heart) {
        Context ctx = AppDriver.context();
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(ctx);
        Map<String, Object> data = new HashMap<>();
        data.put("userCode", sp.getUserCode());
        JSONArray minutes = new JSONArray();
        for (int i = 0; i < 3; i++) {
            JSONObject m = new JSONObject();
            // Each minute's time differs in its last digit, giving three distinct minutes.
            m.put("sportTime", "2026010110000" + i);
            // Heart rates rise by 10 each minute; with heart 110 the minutes are 110, 120 and 130.
            m.put("heart", heart + 10 * i);
            m.put("steps", 110);
            minutes.add(m);
        }
        data.put("sportDataUploads", minutes);
        data.put("sportHeartAverage", heart);
        data.put("kcal", 50);
        data.put("distance", 1.5);
        data.put("steps", 330);
        // Posts through the app's own Volley helper with the stored token. Both callbacks are
        // empty, since the test reads the result from the stub server.
        VolleyRequest.postStringRegisterNoLoading(ctx, UrlConstants.URL_MAIN, sp.getUserToken(), this,
                APIUtils.getParams(ctx, "hrms.userSport.sportDataUpload", data), new VolleyInterface(ctx) {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
        // Gives the request time to reach the stub server before the next upload or screen.
        app.idle(500);
    }

    @Test
    public void weekPrescriptionsFromTheQuestionnaire() throws Exception {
        sportHome("13800001201");
        app.click(R.id.zydcf);
        app.waitFor(WeekPrescriptionActivity.class);
        app.idle(500);
        // With no prescription, tapping the empty-list text opens the sport questionnaire.
        app.click("暂无数据");
        AssessH5Activity form = app.waitFor(AssessH5Activity.class);
        String url = shadowOf((WebView) form.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("question.html?type=sport&userCode="));
        // The answers are stored on the server before the page reports it is done, so the
        // returning list loads a prescription.
        Backend.fillSportQuestionnaire(phone);
        pageDone(form);
        app.waitFor(WeekPrescriptionActivity.class);
        app.idle(1000);
        assertTrue(app.texts().toString(), app.texts().contains("第1阶段"));
        app.click("查看详情");
        PrescriptionH5Activity h5 = app.waitFor(PrescriptionH5Activity.class);
        url = shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl();
        StubServer.User u = Backend.get().userByPhone(phone);
        // The detail address carries the prescription id, the token and the user code taken from
        // the stub server.
        assertTrue(url, url.endsWith("prescription.html?id=" + u.list("sportRx").get(0).getString("presId")
                + "&token=" + u.info.getString("token") + "&userCode=" + u.code()));
        pageDone(h5);
        app.waitFor(WeekPrescriptionActivity.class);
        // one questionnaire a day
        app.click(R.id.navigation_right_button);
        app.idle(500);
        assertEquals("您暂时不能填写问卷！", app.toast());
        // Setting an earlier filled date lets the questionnaire open again.
        u.state.put("filled.sport", "2020-01-01");
        app.click(R.id.navigation_right_button);
        app.waitFor(AssessH5Activity.class);
    }

    @Test
    public void loadMoreKeepsEarlierWeeks() throws Exception {
        sportHome("13800001202");
        Backend.fillSportQuestionnaire(phone);
        java.util.List<JSONObject> rx = Backend.get().userByPhone(phone).list("sportRx");
        // Adds 11 older copies, so 12 weeks in all: 10 on the first page and 2 more after one
        // scroll.
        for (int i = 1; i <= 11; i++) {
            JSONObject old = rx.get(0).clone();
            old.put("presId", "old" + i);
            old.put("endDate", "2020-01-01");
            rx.add(old);
        }
        app.click(R.id.zydcf);
        ListView list = app.waitFor(WeekPrescriptionActivity.class).findViewById(R.id.week_prescription_lv);
        app.idle(1000);
        assertEquals(10, list.getCount());
        scrollToEnd(list);
        assertEquals(12, list.getCount());
        scrollToEnd(list);
        assertEquals(12, list.getCount());
        // A second scroll adds nothing and shows the no-more toast.
        assertEquals("无更多数据", app.toast());
    }

    @Test
    public void oneWeekPrescriptionPlan() {
        sportHome("13800001203");
        Backend.fillSportQuestionnaire(phone);
        app.click(R.id.sport_zydcf);
        SportZYDCFActivity a = app.waitFor(SportZYDCFActivity.class);
        app.idle(1000);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("快走或慢跑", "110-130步/分钟", "一周4天")));
        int[] days = {R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4, R.id.cb_5, R.id.cb_6, R.id.cb_7};
        StringBuilder shown = new StringBuilder();
        for (int id : days) {
            // Records each day's state, then clears every box, so that saving with none checked is
            // tried next.
            shown.append(((CheckBox) a.findViewById(id)).isChecked() ? "x" : "-");
            ((CheckBox) a.findViewById(id)).setChecked(false);
        }
        // The pattern reads x for checked and - for unchecked, Monday first through cb_7.
        assertEquals("xx-xx--", shown.toString());
        app.click(R.id.btn_sure);
        assertEquals("请选择天数", app.toast());
        app.click(R.id.cb_2);
        app.click(R.id.cb_6);
        app.click(R.id.btn_sure);
        app.idle(500);
        assertEquals("保存成功", app.toast());
        // The chosen days are saved as their numbers joined by a comma.
        assertEquals("2,6", Backend.get().userByPhone(phone).list("sportRx").get(0).getString("aerobicPlan"));
        app.click(R.id.btn_llydcf);
        // The other tab shows a different exercise and hides the first one.
        assertTrue(app.texts().toString(), app.texts().contains("弹力带抗阻练习") && !app.texts().contains("快走或慢跑"));
    }

    @Test
    public void performanceOfUploadedRuns() {
        sportHome("13800001204");
        Backend.fillSportQuestionnaire(phone);
        for (int i = 0; i < 11; i++) {
            uploadRun(100 + i);
        }
        app.click(R.id.jxpj);
        ListView list = app.waitFor(SportJXPJActivity.class).findViewById(R.id.lv_jxpj);
        app.idle(1000);
        // The count includes the footer view, hence the minus one: 10 runs on the first page out
        // of 11.
        assertEquals(10, list.getAdapter().getCount() - 1);
        // the newest run first: minutes at 110, 120 and 130 bpm against a target of 119 to 141
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("平均心率：120 次/分钟",
                "低于靶心率的运动时间：1 分钟", "处于靶心率的运动时间：2 分钟", "运动总时长：3 分钟", "消耗卡路里：50 Kcal")));
        // The chart area of the first row holds exactly one child view.
        assertEquals(1, ((android.view.ViewGroup) list.getChildAt(0).findViewById(R.id.jxpj_bar_chart)).getChildCount());
        app.click(R.id.list_footer_content);
        app.idle(1000);
        assertEquals(11, list.getAdapter().getCount() - 1);
        // Once all 11 runs are loaded, the load-more footer hides itself.
        assertEquals(View.GONE, list.findViewById(R.id.list_footer_content).getVisibility());
    }

    @Test
    public void sportTimeSettings() {
        sportHome("13800001205");
        app.click(R.id.sport_time_set);
        app.waitFor(SportTimeSetActivity.class);
        // A zero is refused; the next attempt tries an oversized number in the same field.
        app.type(R.id.editText2, "2");
        app.type(R.id.editText3, "0");
        app.click(R.id.button);
        assertEquals("输入有误", app.toast());
        app.type(R.id.editText3, "99999999999");
        app.click(R.id.button);
        assertEquals("输入有误", app.toast());
        app.type(R.id.editText3, "3");
        app.type(R.id.editText4, "4");
        app.type(R.id.editText5, "15");
        app.click(R.id.button);
        app.waitFor(SportIndexActivity.class);
        assertEquals("设置成功", app.toast());
        // The four saved values come back in field order: 2, 3, 4 and 15.
        assertEquals("2 3 4 15", HuierPrescriptionManager.getBeforeSportQuiertEcgMinutes() + " "
                + HuierPrescriptionManager.getEcgNoticeSpaceMinutes() + " "
                + HuierPrescriptionManager.getMeasureTimeNoticeSpaceMinutes() + " "
                + HuierPrescriptionManager.getReqMinSportMinutes());
    }

    private void minutes(String item, String min) {
        // Opens an activity by its label, types the minutes and confirms.
        app.click(item);
        app.type(R.id.editText, min);
        app.click(R.id.button);
    }

    @Test
    public void diaryEntryShowsInBothTabs() throws Exception {
        sportHome("13800001206");
        Backend.fillSportQuestionnaire(phone);
        app.click(R.id.diary);
        app.waitFor(SportsDiaryDetailActivity.class);
        app.idle(1000);
        app.view(R.id.empty).performClick();
        app.waitFor(SportsDiaryActivity.class);
        // the answer comes before the pager builds the editor's pages, as seen from the app's start
        Thread.sleep(500);
        app.idle(1000);
        minutes("慢步走", "30");
        minutes("慢步走", "40");
        // Entering the same activity twice keeps one entry, so the counter reads 1.
        assertEquals("1", ((android.widget.TextView) app.view(R.id.number)).getText().toString());
        app.click("慢步走");
        app.click(R.id.button_cancel);
        // Cancelling on the entered activity removes it, and the counter is hidden.
        assertEquals(View.INVISIBLE, app.view(R.id.number).getVisibility());
        minutes("慢步走", "40");
        minutes("快走", "20");
        app.click("保存");
        app.waitFor(SportsDiaryDetailActivity.class);
        app.idle(1000);
        // kcal per minute and kg, times 65 kg and the minutes: 0.049 * 65 * 40 and 0.0752 * 65 * 20
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("慢步走", "127.4", "快走", "97.76")));
        app.click(R.id.tj_ll);
        app.idle(1000);
        // The totals: 40 + 20 = 60 minutes, 127.4 + 97.76 = 225.16, shown as 225.2, and 97.76
        // shown as 97.8.
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("60", "225.2", "127.4", "97.8")));
    }

    @Test
    public void diaryNeedsAWeight() {
        sportHome("13800001207");
        app.click(R.id.diary);
        app.idle(1000);
        // With no questionnaire filled there is no weight, so the diary does not open and the
        // sport home stays on top.
        assertTrue(app.current() instanceof SportIndexActivity);
        assertEquals("您尚未录入体重信息，请您先填写问卷", app.toast());
    }
}
