/*
 * Drives the main screen end to end under Robolectric. Each test signs a phone number in on the
 * Backend and launches the app through an AppDriver. It then checks what the home and mine tabs
 * show, which screen each tap starts, and what the backend ends up holding. Screens are never
 * really opened: nextStarted pops the intent each tap queues, so one MainActivity can be tapped
 * through many entries in turn. The update test installs SystemDownloads as the DownloadManager
 * shadow and moves the download on by hand through the shadow's request. Each test signs in with
 * its own phone number.
 */
package com.fennobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.comm.db.EcgMinuteRecordDb;
import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.update.UpdateService;
import com.fennobex.loading.LoadingActivity;
import com.fennobex.main.DryMeasure.DryMeasureActivity;
import com.fennobex.main.bpMeasure.MeasureSpActivity;
import com.fennobex.main.bsMeasure.BloodTestBleFirstActivity;
import com.fennobex.main.commAssessH5.AssessH5Activity;
import com.fennobex.main.foodManagement.foodHome.FoodIndexActivity;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.main.mainActivity.PrivacyActivity;
import com.fennobex.main.mainActivity.ProtocolActivity;
import com.fennobex.main.monitoringData.monitoringDataHome.MonitorMainActivity;
import com.fennobex.main.sportsManagement.sportsHome.SportIndexActivity;
import com.fennobex.medicalReport.MedicalReportActivity;
import com.fennobex.stubserver.StubServer;
import com.fennobex.utils.PushHelper;
import com.fennobex.yun.ApplyHealthManagerActivity_yun;
import com.fennobex.yun.ApplyHealthManagerFailActivity_yun;
import com.fennobex.yun.ApplyHealthManagerSuccessActivity_yun;
import com.fennobex.yun.AssessListActivity_yun;
import com.fennobex.yun.CommonH5Activity_yun;
import com.fennobex.yun.CompleteMyInfoActivity_yun;
import com.fennobex.yun.HealthAssessmentActivity_yun;
import com.fennobex.yun.HealthManagerActivity_yun;
import com.fennobex.yun.HealthToolsActivity_yun;
import com.fennobex.yun.HomeFragment_yun;
import com.fennobex.yun.LabelActivity_yun;
import com.fennobex.yun.MyApplyHistoryActivity_yun;
import com.fennobex.yun.MyFollowsActivity_yun;
import com.fennobex.yun.MyInfoActivity_yun;
import com.fennobex.yun.MyPageActivity_yun;
import com.fennobex.yun.NoticeListActivity_yun;
import com.fennobex.yun.SettingActivity_yun;
import com.fennobex.yun.ToastFeedBackActivity_yun;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh driver for each test, since JUnit builds a new test instance for every test method.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // Backend.get() is called before anything else, and the show_privacy flag in share_data is
        // set ahead of every launch, so each test starts from the same preference.
        Backend.get();
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
    }

    /**
     * Signs in, launches, waits for the MainActivity, and idles one second so work queued by the
     * start has run before a test reads any view.
     */
    private MainActivity start(String phone) {
        Backend.login(phone);
        app.launch();
        MainActivity main = app.waitFor(MainActivity.class);
        app.idle(1000);
        return main;
    }

    @Test
    public void homeShowsBannersAndManagersAndKeepsFollows() {
        MainActivity main = start("13800000201");
        ViewPager2 banner = (ViewPager2) app.view(R.id.bannerVp);
        // Five pages hold the three banners the refresh below checks, plus one padding page at
        // each end. So real banner k sits at page k, and page k lights dot k-1: page 1 lights dot
        // 0.
        assertEquals(5, banner.getAdapter().getItemCount());
        // The first real banner shows first, and each page lights its own dot.
        ViewGroup dots = (ViewGroup) app.view(R.id.ll_dots_loop);
        assertEquals(1, banner.getCurrentItem());
        assertTrue(dots.getChildAt(0).isEnabled());
        // A rebind of the header (here by a follow change elsewhere) keeps one page a turn.
        LiveEventBus.get("update_concern_info").post("0");
        app.idle(100);
        // After the rebind, three seconds of idling must move exactly one page, for example from
        // page 1 to page 2 with dot 1 lit. The check fails if the rebind made the pages advance
        // more than once.
        int shown = banner.getCurrentItem();
        app.idle(3000);
        assertEquals(shown + 1, banner.getCurrentItem());
        assertTrue(dots.getChildAt(banner.getCurrentItem() - 1).isEnabled());
        // The assessment banner asks for the missing profile first; a web banner opens its page.
        assertEquals(CompleteMyInfoActivity_yun.class.getName(), tapBanner(main, banner, 3).getComponent().getClassName());
        Intent web = tapBanner(main, banner, 1);
        assertEquals(CommonH5Activity_yun.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("data").endsWith("h5/sport-guide.html"));

        // Fragment 0 is the home tab. Item 0 of its list carries the banners, as the refresh check
        // shows, so position 1 is the first manager row.
        HomeFragment_yun home = (HomeFragment_yun) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = home.getView().findViewById(R.id.recyclerView);
        // findViewByPosition returns null for a row that is not laid out, so the list is scrolled
        // to it and idled first.
        list.scrollToPosition(1);
        app.idle(200);
        View row = list.getLayoutManager().findViewByPosition(1);
        int id = home.homeDataList.get(1).id;
        assertEquals(home.homeDataList.get(1).docname, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        TextView follow = row.findViewById(R.id.tv_follow);
        assertEquals("关注", follow.getText().toString());
        // The first tap follows at once, and the user's follows list on the backend gains this
        // manager's id as entry 0. The second tap asks first, and only the dialog's tv_ok
        // unfollows, which empties the list again.
        app.click(follow);
        app.idle(500);
        assertEquals("已关注", follow.getText().toString());
        StubServer.User user = Backend.get().userByPhone("13800000201");
        assertEquals(id, user.list("follows").get(0).getIntValue("id"));
        app.click(follow);
        app.click(R.id.tv_ok);
        app.idle(500);
        assertEquals("关注", follow.getText().toString());
        assertTrue(user.list("follows").isEmpty());

        // Tapping the row itself opens that manager's page, with the id as an int extra; -1 would
        // mean the extra is missing.
        row.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPageActivity_yun.class.getName(), page.getComponent().getClassName());
        assertEquals(id, page.getIntExtra("data", -1));

        // The pull-to-refresh reloads the list. The row count must stay the same, so the reload
        // must replace rows rather than append them, and the header must still hold three banners.
        int rows = home.homeDataList.size();
        ((TwinklingRefreshLayout) home.getView().findViewById(R.id.refreshLayout)).startRefresh();
        app.idle(1000);
        assertEquals(rows, home.homeDataList.size());
        assertEquals(3, home.homeDataList.get(0).bannerData_yunList.size());
    }

    /**
     * Jumps to the page without animation and takes the ViewPager2's inner RecyclerView, its child
     * 0, to find that page's view. It then taps the page's image and returns the intent the tap
     * queued.
     */
    private Intent tapBanner(MainActivity main, ViewPager2 banner, int page) {
        banner.setCurrentItem(page, false);
        app.idle(100);
        RecyclerView pages = (RecyclerView) banner.getChildAt(0);
        pages.getLayoutManager().findViewByPosition(page).findViewById(R.id.iv).performClick();
        return nextStarted(main);
    }

    @Test
    public void mineShowsCountsAndOpensEachEntry() {
        // The follow is written to the backend before sign-in, so the mine tab shows a count of 1
        // from its first load.
        String phone = "13800000202";
        JSONObject followed = new JSONObject();
        followed.put("id", 101);
        followed.put("time", System.currentTimeMillis());
        Backend.get().userByPhone(phone).list("follows").add(followed);
        MainActivity main = start(phone);
        // The fans count reads 0 while its row stays hidden.
        app.click("我的");
        assertEquals("1", ((TextView) app.view(R.id.tv_follow_nums)).getText().toString());
        assertEquals("0", ((TextView) app.view(R.id.tv_fans_nums)).getText().toString());
        assertEquals(View.GONE, app.view(R.id.rl_my_fans).getVisibility());

        // LinkedHashMap keeps the taps in insertion order. nextStarted consumes each tap's intent
        // before the next tap, so every assertion sees only its own start.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.mine_head, MyInfoActivity_yun.class);
        entries.put(R.id.rl_my_folllow, MyFollowsActivity_yun.class);
        entries.put(R.id.iv_setting, SettingActivity_yun.class);
        entries.put(R.id.health_assessment_report, AssessListActivity_yun.class);
        entries.put(R.id.my_apply, MyApplyHistoryActivity_yun.class);
        entries.put(R.id.rl_privacy, PrivacyActivity.class);
        entries.put(R.id.rl_protocol, ProtocolActivity.class);
        entries.put(R.id.rl_toast_feedback, ToastFeedBackActivity_yun.class);
        entries.put(R.id.iv_apply_health_manager, ApplyHealthManagerActivity_yun.class);
        // Fragment 1 is the mine tab. Searching its own view avoids an id that also exists on the
        // home tab, such as iv_apply_health_manager, which the tile test reaches through app.view.
        View mine = main.getSupportFragmentManager().getFragments().get(1).getView();
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            mine.findViewById(e.getKey()).performClick();
            assertEquals(e.getValue().getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void everyHomeTileOpensItsScreen() {
        String phone = "13800000203";
        MainActivity main = start(phone);
        // The activity's click handler is called directly with the view. With no gender or birth
        // date in common_data, the food tile leads to the profile form, and data_from carries the
        // food screen's class name.
        main.onLimiteClick(app.view(R.id.ll_food));
        Intent gate = nextStarted(main);
        assertEquals(CompleteMyInfoActivity_yun.class.getName(), gate.getComponent().getClassName());
        assertEquals("FoodIndexActivity", gate.getStringExtra("data_from"));

        SharedPreferences common = AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE);
        // With gender and birth date saved, the same gate lets each tile through. ll_sjx and
        // ll_zytz both open AssessH5Activity but are distinct keys, so both stay in the map.
        common.edit().putInt("gender", 1).putString("birthDate", "1980-01-01").commit();
        Map<Integer, Class<?>> tiles = new LinkedHashMap<>();
        tiles.put(R.id.ll_assess, HealthAssessmentActivity_yun.class);
        tiles.put(R.id.ll_food, FoodIndexActivity.class);
        tiles.put(R.id.ll_sport, SportIndexActivity.class);
        tiles.put(R.id.ll_survey, MonitorMainActivity.class);
        tiles.put(R.id.ll_sjx, AssessH5Activity.class);
        tiles.put(R.id.ll_zytz, AssessH5Activity.class);
        tiles.put(R.id.ll_jkgj, HealthToolsActivity_yun.class);
        tiles.put(R.id.ll_medical_report, MedicalReportActivity.class);
        tiles.put(R.id.ll_bp, MeasureSpActivity.class);
        tiles.put(R.id.ll_sb, BloodTestBleFirstActivity.class);
        tiles.put(R.id.ll_xlcs, DryMeasureActivity.class);
        tiles.put(R.id.tv_more, HealthManagerActivity_yun.class);
        tiles.put(R.id.iv_label, LabelActivity_yun.class);
        tiles.put(R.id.fl_mail, NoticeListActivity_yun.class);
        tiles.put(R.id.iv_apply_health_manager, ApplyHealthManagerActivity_yun.class);
        for (Map.Entry<Integer, Class<?>> e : tiles.entrySet()) {
            main.onLimiteClick(app.view(e.getKey()));
            assertEquals(e.getValue().getName(), nextStarted(main).getComponent().getClassName());
        }
        // The performance tile may start an intent with no component, so the check accepts either
        // that or the device type screen.
        main.onLimiteClick(app.view(R.id.ll_performance));
        Intent scale = nextStarted(main);
        assertTrue(scale.getComponent() == null || scale.getComponent().getClassName().endsWith("DeviceTypeSelectActivity"));
    }

    /**
     * DownloadManager as the system keeps it: its size columns read as numbers of any width
     * (Robolectric's cursor answers only the status through getInt).
     */
    @Implements(DownloadManager.class)
    public static class SystemDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    // The status column still reads through the wrapped getInt. Any other column
                    // is read with getLong and cast to int, which is how the total and so-far
                    // sizes set on the request below reach code that reads them with getInt.
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    @Test
    @Config(shadows = SystemDownloads.class)
    public void updateDialogOnlyForANewerVersionAndDownloadReportsProgress() throws Exception {
        // A first start, with latest version 1, shows no dialog. The version then goes to 2 and
        // the app is launched again from an empty stack, so the dialog comes from this second
        // start.
        start("13800000204");
        assertNull(app.dialog());
        Backend.get().setLatestVersion(2);
        try {
            app.stack.clear();
            app.launch();
            app.waitFor(MainActivity.class);
            app.idle(1000);
            assertTrue(app.texts().contains("更新提示"));
            // The system creates the service and hands its binder to the dialog.
            ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
            // Any bindService call for the UpdateService component now receives this created
            // service's own binder.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(AppDriver.context(), UpdateService.class), service.get().onBind(null));
            app.click("立即更新");
            // The download button starts UpdateService with the URL in updateUrl. startCommand
            // hands that intent to the created service, which must enqueue exactly one
            // DownloadManager request.
            Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertTrue(svc.getStringExtra("updateUrl").endsWith("download/fennobex-update.apk"));
            service.withIntent(svc).startCommand(0, 1);
            DownloadManager dm = (DownloadManager) AppDriver.context().getSystemService(Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager sdm = shadowOf(dm);
            assertEquals(1, sdm.getRequestCount());
            // The request id is not known in advance, so the loop counts up from 0 to the first id
            // that has a request. It ends because one request exists.
            long id = 0;
            while (sdm.getRequest(id) == null) {
                id++;
            }
            DownloadManager.Request request = sdm.getRequest(id);
            byte[] apk;
            // The request's URI is really fetched, so both the sizes and the file written below
            // come from the served bytes.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                apk = readAll(in);
            }
            // Half the bytes with status RUNNING must show as 50/100; for example, 1000 of 2000
            // bytes gives 50. notifyChange on CONTENT_URI is what leads to the progress being read
            // again.
            shadowOf(request).setTotalSize(apk.length);
            shadowOf(request).setBytesSoFar(apk.length / 2);
            shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
            AppDriver.context().getContentResolver().notifyChange(UpdateService.CONTENT_URI, null);
            app.idle(200);
            assertTrue(app.texts().contains("50/100"));
            // The bytes are written to the request's destination before success is reported. The
            // completion broadcast then carries this request's id.
            Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), apk);
            shadowOf(request).setBytesSoFar(apk.length);
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            AppDriver.context().getContentResolver().notifyChange(UpdateService.CONTENT_URI, null);
            app.idle(200);
            assertTrue(app.texts().contains("立即安装"));
            AppDriver.context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            app.idle(200);
            // The stand-in's file is no APK signed like the app, so it is not installed.
            assertEquals("下载失败", app.toast());
        } finally {
            // Restored in finally so that later tests see version 1 again, even after a failed
            // assertion.
            Backend.get().setLatestVersion(1);
        }
    }

    @Test
    public void anUnfinishedWorkoutIsUploadedAtStart() {
        // The run started an hour ago and stopped half an hour ago, formatted as yyyyMMddHHmmss.
        // The minute row reuses the run's start_time value.
        String start = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 3600_000));
        String end = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 1800_000));
        ContentValues run = new ContentValues();
        run.put("start_time", start);
        run.put("measure_stoptime", end);
        run.put("sport_warmupstartime", start);
        run.put("sport_starttime", start);
        run.put("sport_stoptime", end);
        run.put("sport_continueminutes", 25);
        run.put("tired_choice", "轻松");
        SportRecordDb.getInstance().insert(run);
        ContentValues minute = new ContentValues();
        minute.put("start_time", start);
        minute.put("record_time", end);
        minute.put("avghr", 110);
        minute.put("stepfreq", 120);
        EcgMinuteRecordDb.getInstance().insert(minute);
        // Both AppCrash flags start false, and uploadStatus is expected to be true once the upload
        // has happened.
        SharedPreferences crash = AppDriver.context().getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
        crash.edit().putBoolean("crash", false).putBoolean("uploadStatus", false).commit();

        start("13800000205");
        // The extra 2.5 seconds give the upload time to reach the backend. Afterwards the backend
        // holds one sport record and the local sport table is empty.
        app.idle(2500);
        assertEquals(1, Backend.get().userByPhone("13800000205").list("sport").size());
        assertTrue(crash.getBoolean("uploadStatus", false));
        assertEquals(0, SportRecordDb.getInstance().query(null, null, null, null).getCount());
    }

    @Test
    public void pushClicksOpenTheScreenTheMessageNames() throws JSONException {
        // No activity is launched: clicks go through PushAgent after PushHelper.init. Every click
        // starts LoadingActivity first. mtype 10 then opens monitoring, and 23 picks the success
        // or fail screen by title. 24 opens nothing more, and an unlisted type such as 99 falls
        // back to the main screen.
        Backend.login("13800000206");
        PushHelper.init(AppDriver.context());
        String launcher = LoadingActivity.class.getName();
        assertEquals(Arrays.asList(launcher, MonitorMainActivity.class.getName()), clickPush("10", "告警"));
        assertEquals(Arrays.asList(launcher, MainActivity.class.getName()), clickPush("22", "新消息"));
        assertEquals(Arrays.asList(launcher, ApplyHealthManagerFailActivity_yun.class.getName()), clickPush("23", "审核未通过"));
        assertEquals(Arrays.asList(launcher, ApplyHealthManagerSuccessActivity_yun.class.getName()), clickPush("23", "审核通过"));
        assertEquals(Arrays.asList(launcher), clickPush("24", "活动"));
        assertEquals(Arrays.asList(launcher, MainActivity.class.getName()), clickPush("99", "其他"));
    }

    @Test
    public void backTwiceExitsAndClosesTheSplash() {
        MainActivity main = start("13800000207");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the exit prompt. A second back finishes MainActivity and the
        // LoadingActivity held in its static field.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", app.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(LoadingActivity.loadingActivity.isFinishing());
    }

    /** Taps a notification of the given type; answers the screens it opens, in order. */
    private static List<String> clickPush(String mtype, String title) throws JSONException {
        // The message holds title and text in body, and mtype with noticeId in extra.
        org.json.JSONObject raw = new org.json.JSONObject();
        raw.put("body", new org.json.JSONObject().put("title", title).put("text", title));
        raw.put("extra", new org.json.JSONObject().put("mtype", mtype).put("noticeId", "7"));
        PushAgent.getInstance(AppDriver.context()).click(new UMessage(raw));
        List<String> opened = new ArrayList<>();
        // Each call pops the most recently started activity, so adding at index 0 puts the list
        // back in start order, with the launcher first.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(0, i.getComponent().getClassName());
        }
        return opened;
    }

    /** Lets answers arrive without starting the screen the activity asks for, and returns its intent. */
    private static Intent nextStarted(Activity a) {
        // Runs up to 100 rounds of a 10 ms real sleep plus 50 ms of main-looper time, about 1 s
        // real and 5 s looper time in all, before failing. The real sleep lets work on other
        // threads post back.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("nothing started");
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Copies at most 1 KB per read until read stops returning a positive count, which is -1 at
        // end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
