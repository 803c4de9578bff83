/*
 * Tests diet management from the home screen's food tile: prescriptions from the diet
 * questionnaire, the food diary and its monthly statistics calendar, meal photos with their upload
 * and history, and the choice of food for a meal. Each test signs in a user through `user` and
 * often posts the questionnaire directly with `fillDietQuestionnaire`, since most screens need a
 * prescription. `setUp` resets the file provider's cached roots, sets the default time zone to
 * China time and grants camera and storage permissions; `tearDown` puts the time zone back. The
 * helpers `tap`, `swipe`, `pick`, `waitForPhoto` and `tapDay` turn user gestures into clicks and
 * touch events the screens handle.
 */
package com.fennobex.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.app.RootApplication;
import com.fennobex.main.commAssessH5.AssessH5Activity;
import com.fennobex.main.foodManagement.foodChoices.ChoicesDetail.DietaryPrescriptionActivity;
import com.fennobex.main.foodManagement.foodChoices.ChoicesDetail.DietaryPrescriptionH5Activity;
import com.fennobex.main.foodManagement.foodChoices.ChoicesDetail.FoodChooseActivity;
import com.fennobex.main.foodManagement.foodChoices.ChoicesHome.FoodChooseIndexActivity;
import com.fennobex.main.foodManagement.foodChoices.FoodDiary.AddFoodActivity;
import com.fennobex.main.foodManagement.foodChoices.FoodDiary.FoodDiaryActivity;
import com.fennobex.main.foodManagement.foodChoices.FoodDiary.FoodDiaryDayDetailsActivity;
import com.fennobex.main.foodManagement.foodChoices.FoodDiary.FoodDiaryDetailsActivity;
import com.fennobex.main.foodManagement.foodHome.FoodIndexActivity;
import com.fennobex.main.foodManagement.foodPicture.foodRecord.FoodPhotoHistoryImageActivity;
import com.fennobex.main.foodManagement.foodPicture.foodRecord.FoodPhotoHistoryListActivity;
import com.fennobex.main.foodManagement.foodPicture.pictureUpload.FoodPhotoActivity;
import com.fennobex.main.mainActivity.MainActivity;
import com.jhworks.library.ImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Diet management from the home tile: prescriptions, the food diary, meal photos and their history, meal choice. */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {
    /**
     * One driver per test instance, so each test starts with its own screen stack.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Set by `user`; the questionnaire post and the server checks read it.
     */
    private String phone;

    /**
     * Taken when the instance is built, before `setUp` changes the default, so `tearDown` can
     * restore the zone the JVM had.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it read first, and each test has its own external storage directory
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so it is opened by reflection and read with a
        // null instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the app's calendar shows China time; the device is set to it as a user's phone in China is
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Marks the privacy notice as shown so that it does not cover the screens.
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
        // The photo screens need the camera and storage permissions already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** A logged-in user who completed the profile, as the app keeps it after CompleteMyInfoActivity_yun. */
    private void user(String phone) {
        this.phone = phone;
        // Logs in on the stub backend without going through the login screens.
        Backend.login(phone);
        Backend.get().userByPhone(phone).info.put("gender", 1);
        Backend.get().userByPhone(phone).info.put("birthDate", "1980-03-01");
        // The same gender and birth date are written to the local preferences, where the app reads
        // them when it starts.
        AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).edit()
                .putInt("gender", 1).putString("birthDate", "1980-03-01").commit();
    }

    /** Posts the diet questionnaire as its page's form does (170 cm, 65 kg, light work: 2000 kcal a day). */
    private void fillDietQuestionnaire() throws Exception {
        // Posts to the backend's assessment endpoint directly, without loading the page in a
        // WebView.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.get().baseUrl() + "h5/assessSubmit").openConnection();
        c.setDoOutput(true);
        // The form uses this user's code and login token, so the resulting prescription belongs to
        // the signed-in user.
        c.getOutputStream().write(("type=dietary&height=170&weight=65&activity=0&userCode="
                + Backend.get().userByPhone(phone).code() + "&token="
                + Backend.get().userByPhone(phone).info.getString("token")).getBytes("UTF-8"));
        // Reading the response makes the request actually complete before the test goes on.
        c.getInputStream().close();
    }

    private void foodHome() {
        app.start(new Intent(AppDriver.context(), FoodIndexActivity.class));
        // Starts the diet home directly, without going through the main screen.
        app.waitFor(FoodIndexActivity.class);
    }

    /** Taps a view reached through RootActivity's click filter, which drops a second tap within one second. */
    private void tap(View v) {
        try {
            // Waits a little over one second so that a tap following another is not dropped by the
            // click filter.
            Thread.sleep(1010);
        } catch (InterruptedException ignored) {
        }
        app.click(v);
    }

    private void tap(int id) {
        tap(app.view(id));
    }

    private View popupItem(int id) {
        // Takes the last popup window opened in the app, here the menu opened by the previous tap.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pw.getContentView().findViewById(id);
    }

    private static void swipe(View v, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        // A left or right swipe as three events: down at `fromX`, a move to the midpoint after 20
        // ms and up at `toX` after 40 ms, all at height `y`.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Picks the file in the ImageSelector stand-in's list and confirms. */
    private void pick(String name) {
        // The file list is the third child of the container holding the confirm button.
        ListView files = (ListView) ((ViewGroup) app.find("确定").getParent()).getChildAt(2);
        for (int i = 0; i < files.getCount(); i++) {
            // The list items are file paths, so the file is matched by the end of its path; every
            // match is clicked.
            if (((String) files.getItemAtPosition(i)).endsWith(name)) {
                files.performItemClick(files.getChildAt(i), i, i);
            }
        }
        app.click("确定");
    }

    /** The picked photo is compressed and saved, then shown before the add tile. */
    private void waitForPhoto(AdapterView<?> strip) {
        app.waitFor(FoodPhotoActivity.class);
        // Polls every 100 ms, at most 50 times, until the strip holds two items: the saved photo
        // and the add tile.
        for (int i = 0; i < 50 && strip.getAdapter().getCount() < 2; i++) {
            app.idle(100);
        }
        assertEquals(2, strip.getAdapter().getCount());
    }

    private static Object drawable(View v) {
        // A photo item is either an `ImageView` itself or holds one with id `imageView`; the
        // drawable stays null until the image has loaded.
        return ((ImageView) (v instanceof ImageView ? v : v.findViewById(R.id.imageView))).getDrawable();
    }

    private void tapDay(View calendar, Calendar month, int day) {
        month.set(Calendar.DAY_OF_MONTH, 1);
        // The calendar starts its weeks on Monday: `DAY_OF_WEEK` runs from 1 for Sunday to 7 for
        // Saturday, so (value + 5) % 7 gives 0 for Monday and 6 for Sunday, and the day is added
        // from there. For a month starting on a Wednesday (4), day 1 lands in cell 2.
        int cell = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7 + day - 1;
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        // The view is split into seven rows and the first is skipped, so week row 0 is tapped at
        // 1.5 sevenths of the height; cell 2 is at 2.5 sevenths of the width.
        float y = calendar.getHeight() / 7f * (cell / 7 + 1.5f);
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the calendar handle the tap and open any screen before the caller checks the
        // result.
        app.idle(300);
    }

    @Test
    public void homeTileOpensDietHomeAndDiaryNeedsQuestionnaire() {
        user("13800001401");
        app.launch();
        app.waitFor(MainActivity.class);
        app.click(R.id.ll_food);
        app.waitFor(FoodIndexActivity.class);
        assertTrue(app.texts().containsAll(Arrays.asList("膳食管理",
                "《就餐拍照》是帮助您更好的记录提供的便捷方式", "就餐拍照", "膳食处方", "膳食日记", "膳食分析", "三餐食物选择")));
        // Without a diet questionnaire the diary tile shows a dialog instead of opening the diary.
        tap(R.id.rl_xz);
        app.idle(300);
        assertTrue(app.dialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(app.texts().contains("您尚未填写膳食问卷，不能填写日记"));
        assertTrue(app.current() instanceof FoodIndexActivity);
    }

    @Test
    public void questionnaireFromEmptyListMakesPrescription() throws Exception {
        user("13800001402");
        foodHome();
        tap(R.id.rl_cf);
        DietaryPrescriptionActivity list = app.waitFor(DietaryPrescriptionActivity.class);
        app.idle(300);
        // The empty list shows a placeholder row; tapping it opens the diet questionnaire page.
        app.click("暂无数据");
        AssessH5Activity h5 = app.waitFor(AssessH5Activity.class);
        WebView web = h5.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("question.html?type=dietary"));
        fillDietQuestionnaire();
        // The page calls back into the app through this JavaScript interface; the test calls its
        // `toReportList` method itself, as the page would once the form is sent.
        Object bridge = shadowOf(web).getJavascriptInterface("MyJSObject");
        java.lang.reflect.Method back = bridge.getClass().getMethod("toReportList");
        // Called by reflection because the interface object's class is not known to the test at
        // compile time.
        back.setAccessible(true);
        back.invoke(bridge);
        app.waitFor(DietaryPrescriptionActivity.class);
        app.idle(500);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The new prescription is listed with today's date and 2000 kcal, the value for the data
        // posted by `fillDietQuestionnaire`.
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(today, "2000", "查看详情")));
        assertFalse(app.texts().contains("暂无数据"));
        // The `dietary_prescription_dr_id` view is expected to stay hidden on the listed
        // prescription.
        assertEquals(View.INVISIBLE, app.view(R.id.dietary_prescription_dr_id).getVisibility());
        app.click(R.id.dietary_prescription_diet_details);
        DietaryPrescriptionH5Activity details = app.waitFor(DietaryPrescriptionH5Activity.class);
        String url = shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl();
        // The details page gets the prescription id together with the user's token and code in its
        // URL.
        assertTrue(url, url.contains("diet.html?id=") && url.contains("&token=" + Backend.get().userByPhone(phone)
                .info.getString("token") + "&userCode=" + Backend.get().userByPhone(phone).code()));
        details.finish();
        app.idle(200);
        // one questionnaire a day
        app.click(R.id.navigation_right_button);
        app.idle(300);
        assertEquals("您暂时不能填写问卷！", app.toast());
        // The refusal leaves the same list screen in front, not a new one.
        assertTrue(app.current() == list);
    }

    @Test
    public void diaryWithTwoFoodsShowsEnergyAndCalendar() throws Exception {
        user("13800001404");
        // With the questionnaire done, the diary opens and starts with the breakfast foods it is
        // expected to list.
        fillDietQuestionnaire();
        foodHome();
        tap(R.id.rl_xz);
        app.waitFor(FoodDiaryActivity.class);
        app.idle(300);
        assertTrue(app.texts().containsAll(Arrays.asList("早餐", "米饭", "233g", "鸡蛋", "83g")));
        app.click(R.id.food_diary_zao_tv);
        FoodDiaryDetailsActivity details = app.waitFor(FoodDiaryDetailsActivity.class);
        // 600 kcal is 30 % of the 2000 kcal daily prescription.
        assertTrue(app.texts().contains("本次推荐摄入量：600kcal"));
        ListView rows = details.findViewById(R.id.food_diary_second_page_lv);
        // Each pass swipes the top row from 90 % to 10 % of the width to reveal its delete button,
        // then taps it, until the list is empty.
        while (rows.getAdapter().getCount() > 0) {
            swipe(rows, rows.getWidth() * 0.9f, rows.getWidth() * 0.1f, rows.getChildAt(0).getTop() + 20);
            app.idle(100);
            app.click("删除");
        }
        tap(R.id.navigation_right_button);
        tap(popupItem(R.id.add_food));
        app.waitFor(AddFoodActivity.class);
        app.idle(300);
        app.click("米饭");
        // An empty amount is refused with a toast, and nothing is added.
        app.type(R.id.editText, "");
        app.click(R.id.button);
        assertEquals("您的输入有误", app.toast());
        app.type(R.id.editText, "200");
        app.click(R.id.button);
        // `tap` with its one-second wait is used for the category, as it is reached through the
        // click filter right after the previous click.
        tap(app.find("蛋类"));
        app.idle(300);
        app.click("鸡蛋");
        app.type(R.id.editText, "50");
        app.click(R.id.button);
        // The counter shows that two foods have been picked.
        assertEquals("2", ((TextView) app.view(R.id.number)).getText().toString());
        app.click(R.id.navigation_right_txt);
        app.waitFor(FoodDiaryDetailsActivity.class);
        app.idle(100);
        // 200 g of rice and 50 g of egg add up to 304 kcal.
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(
                "本次实际摄入量：304kcal", "米饭", "200g", "鸡蛋", "50g")));
        tap(R.id.food_diary_submit);
        app.waitFor(FoodDiaryActivity.class);
        app.idle(300);
        assertEquals("操作成功", app.toast());
        List<String> shown = app.texts();
        assertEquals(Arrays.asList("早餐", "米饭", "200g", "鸡蛋", "50g", "午餐"),
                shown.subList(shown.indexOf("早餐"), shown.indexOf("午餐") + 1));
        JSONObject day = Backend.get().userByPhone(phone).list("dietDiary").get(0);
        // Breakfast foods are saved with `meal` set to "1"; exactly the two new foods must carry
        // it.
        assertEquals(2, day.getJSONArray("foods").stream().filter(f -> "1".equals(((JSONObject) f).getString("meal"))).count());

        // statistics: today is recorded (about 1700 of 2000 kcal: not on target), the diary no longer shows under it
        tap(R.id.food_diary_tj);
        app.idle(500);
        assertFalse(app.texts().contains("早餐"));
        Calendar now = Calendar.getInstance();
        // Today counts as one day not on target; none are on target.
        assertEquals("0", ((TextView) app.view(R.id.food_diary_tj_ydb)).getText().toString());
        assertEquals("1", ((TextView) app.view(R.id.food_diary_tj_wdb)).getText().toString());
        // Every earlier day of this month has no diary, so the count is the day of the month minus
        // one; on the 15th it is 14.
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH) - 1),
                ((TextView) app.view(R.id.food_diary_tj_wjl)).getText().toString());
        View calendar = app.view(R.id.compactcalendar_view);
        tapDay(calendar, (Calendar) now.clone(), now.get(Calendar.DAY_OF_MONTH));
        // Tapping today on the statistics calendar only shows a toast; the day details are not
        // opened from there.
        assertEquals("您只能查看已有的日记！", app.toast());
        app.click(R.id.next);
        // The next month is not reachable; the month shown stays the current one.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(now.getTime()),
                ((TextView) app.view(R.id.currentDate)).getText().toString());
        assertTrue(app.current() instanceof FoodDiaryActivity);
        app.click(R.id.previous);
        app.idle(300);
        Calendar last = (Calendar) now.clone();
        last.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(last.getTime()),
                ((TextView) app.view(R.id.currentDate)).getText().toString());
        // The first day of last month has a diary on the stub server, so tapping it opens the day
        // details.
        tapDay(calendar, last, 1);
        app.waitFor(FoodDiaryDayDetailsActivity.class);
        app.idle(300);
        assertTrue(app.texts().contains(new SimpleDateFormat("MM月01日").format(last.getTime())));
    }

    @Test
    public void mealTitlesWaitForTheDiary() throws Exception {
        user("13800001405");
        fillDietQuestionnaire();
        // a slow network: nothing is answered until the queue runs again
        RootApplication.getRequestQueue().stop();
        FoodDiaryActivity diary = (FoodDiaryActivity) app.start(new Intent(AppDriver.context(), FoodDiaryActivity.class));
        diary.findViewById(R.id.food_diary_zao_tv).performClick();
        // Without its data the diary ignores a tap on the breakfast title.
        app.idle(300);
        assertTrue(app.current() == diary);
        RootApplication.getRequestQueue().start();
        // Restarting the queue answers the waiting request; a second tap then opens the breakfast
        // details.
        app.idle(500);
        diary.findViewById(R.id.food_diary_zao_tv).performClick();
        app.waitFor(FoodDiaryDetailsActivity.class);
    }

    @Test
    public void twoPhotosUploadAndAppearInHistory() throws Exception {
        user("13800001406");
        fillDietQuestionnaire();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // A small blank image is saved twice as JPEG files under DCIM, where the image selector
        // will list them.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "lunch.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "soup.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        foodHome();
        tap(R.id.rl_pz);
        FoodPhotoActivity screen = app.waitFor(FoodPhotoActivity.class);
        AdapterView<?> strip = screen.findViewById(R.id.hlv_photo);
        // Polls every 100 ms, at most 50 times, until the first item of the strip has its image.
        for (int i = 0; i < 50 && drawable(strip.getChildAt(0)) == null; i++) {
            app.idle(100);
        }
        assertNotNull(drawable(strip.getChildAt(0)));
        tap(R.id.navigation_right_txt);
        // Submitting first asks for a meal type, and then for at least one photo.
        assertEquals("请选择三餐类型", app.toast());
        app.click("午餐");
        tap(R.id.navigation_right_txt);
        assertEquals("请至少添加一张照片", app.toast());
        // The first item is the add tile; tapping it opens a popup with the choose-from-album
        // option.
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        tap(popupItem(R.id.food_photo_pop_choose));
        app.waitFor(ImageSelectorActivity.class);
        pick("lunch.jpg");
        waitForPhoto(strip);
        // a second photo from the album joins the first
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        tap(popupItem(R.id.food_photo_pop_choose));
        app.waitFor(ImageSelectorActivity.class);
        pick("soup.jpg");
        app.waitFor(FoodPhotoActivity.class);
        // Two photos and the add tile make three items.
        app.waitUntil(() -> strip.getAdapter().getCount() == 3);
        tap(R.id.navigation_right_txt);
        app.waitFor(FoodDiaryActivity.class);
        assertEquals("操作成功", app.toast());
        assertEquals(2, Backend.get().userByPhone(phone).list("dietDiary").get(0)
                .getJSONObject("photos").getJSONArray("3").size());
        app.current().finish();
        app.idle(300);

        // After the diary screen is closed, the diet home is in front again and its tile opens the
        // photo history.
        tap(R.id.rl_fx);
        app.waitFor(FoodPhotoHistoryListActivity.class);
        app.idle(1000);
        assertTrue(app.texts().containsAll(Arrays.asList(
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "   午餐", "膳食分析：无")));
        AdapterView<?> grid = app.current().findViewById(R.id.gv_photo);
        for (int i = 0; i < 50 && drawable(grid.getChildAt(0)) == null; i++) {
            app.idle(100);
        }
        assertNotNull(drawable(grid.getChildAt(0)));
        // Tapping the first photo opens the viewer at the first of the two photos.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        FoodPhotoHistoryImageActivity viewer = app.waitFor(FoodPhotoHistoryImageActivity.class);
        ViewGroup pager = viewer.findViewById(R.id.vp);
        for (int i = 0; i < 50 && drawable(pager.getChildAt(0)) == null; i++) {
            app.idle(100);
        }
        // The counter shows the first of two pages.
        assertTrue(app.texts().contains("1/2"));
        assertNotNull(drawable(pager.getChildAt(0)));
    }

    @Test
    public void photoSubmitNeedsPrescriptionAndSurvivesFailedUpload() throws Exception {
        user("13800001407");
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "supper.jpg"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Opened directly, without a questionnaire done for this user.
        app.start(new Intent(AppDriver.context(), FoodPhotoActivity.class));
        app.click("晚餐");
        AdapterView<?> strip = app.current().findViewById(R.id.hlv_photo);
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        tap(popupItem(R.id.food_photo_pop_choose));
        app.waitFor(ImageSelectorActivity.class);
        pick("supper.jpg");
        waitForPhoto(strip);
        tap(R.id.navigation_right_txt);
        app.idle(300);
        // Without a diet prescription the submission is refused before any upload.
        assertEquals("请先完善膳食处方！", app.toast());

        // the compressed photo is gone before the upload: the spinner closes and the failure shows
        fillDietQuestionnaire();
        // The strip's first item is the path of the compressed photo; deleting that file makes the
        // upload fail.
        assertTrue(new File((String) strip.getAdapter().getItem(0)).delete());
        tap(R.id.navigation_right_txt);
        // Polls every 100 ms, at most 100 times, for the upload failure toast.
        for (int i = 0; i < 100 && !"系统繁忙，请稍后重试".equals(app.toast()); i++) {
            app.idle(100);
        }
        assertEquals("系统繁忙，请稍后重试", app.toast());
        // The upload progress text is gone once the failure is reported.
        assertFalse(app.texts().contains("上传图片，请稍后..."));
        assertTrue(app.current() instanceof FoodPhotoActivity);
    }

    @Test
    public void mealChoiceSavesTheChosenFood() {
        user("13800001408");
        foodHome();
        tap(R.id.rl_sc);
        app.waitFor(FoodChooseIndexActivity.class);
        app.idle(500);
        // The breakfast prescription text starts with the staple food section.
        String rx = ((TextView) app.view(R.id.tv_mo1_cf)).getText().toString();
        assertTrue(rx, rx.startsWith("处方：\n主食\n"));
        // 1800 kcal a day without a questionnaire, breakfast 30 %: 5.5 exchange units of 90 kcal
        String kcal = ((TextView) app.view(R.id.tv_mo1_cf1)).getText().toString();
        assertTrue(kcal, kcal.startsWith("495.0\t\tKcal\n"));
        app.click(R.id.rl_mo1);
        app.waitFor(FoodChooseActivity.class);
        app.idle(500);
        assertTrue(app.texts().containsAll(Arrays.asList("主食类", "蛋类", "可食用", "米饭", "不推荐")));
        ListView good = app.current().findViewById(R.id.lv_good);
        // The first food in the recommended list is picked for breakfast.
        good.performItemClick(good.getChildAt(0), 0, 0);
        tap(R.id.navigation_right_txt);
        app.idle(300);
        assertEquals("操作成功", app.toast());
        app.current().finish();
        app.waitFor(FoodChooseIndexActivity.class);
        app.idle(300);
        // Back on the meal choice home, the breakfast row shows the chosen food and a note that
        // the meal is balanced.
        assertEquals("米饭", ((TextView) app.view(R.id.tv_mo1_food)).getText().toString());
        assertEquals("本餐搭配合理，请继续保持。", ((TextView) app.view(R.id.tv_mo1_warning)).getText().toString());
    }
}
