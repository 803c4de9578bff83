/*
 * Robolectric tests that drive the screens for applying to be a health manager through AppDriver.
 * Each test logs a phone number into Backend, taps and types its way through the screens, and then
 * checks toasts, on-screen texts and the records Backend stored for that user. setUp writes a real
 * PNG to external storage so that pick can type its path into the image selector, and pick waits
 * for one more AsyncTask pool task to finish before going on. The tests that start from an
 * existing application build it with HealthManagerTest.apply or manager and Backend.auditApply.
 */
package com.fennobex.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.loading.LoadingActivity;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.utils.PushHelper;
import com.jhworks.library.ImageSelectorActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** Applying to be a health manager, applying for more, the history and the review. */
@RunWith(RobolectricTestRunner.class)
public class ApplyHealthManagerTest {
    /**
     * Long enough to pass the 20-200 character good-at check, which the four-character value in
     * eachFieldCheckShowsItsMessage fails.
     */
    private static final String GOOD_AT = "擅长减重期膳食搭配、孕产期营养和慢病膳食方案制定";
    /**
     * Ten NUL chars, each replaced by the 11-character sentence, give 110 characters, which passes
     * the 100-1500 introduction check that a single sentence fails.
     */
    private static final String RESUME = new String(new char[10]).replace("\0", "从事营养师工作十余年。");
    private final AppDriver app = new AppDriver();
    /**
     * Absolute path of the PNG written in setUp, typed into the selector by pick.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        Backend.get();
        // Stores show_privacy=true in the share_data preferences before any screen starts, so the
        // app finds the flag already set.
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
        // Granted up front so the app's runtime permission checks pass without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        File f = new File(dir, "card.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40x30 bitmap is written as PNG so the selected path points at a decodable image
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = f.getAbsolutePath();
        // FileProvider keeps the roots it read first; each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible and read with a null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Picks the photo for a slot through the chooser and the ImageSelector, and lets it upload. */
    private void pick(int slot) {
        app.tap(slot);
        app.tap(app.popup().findViewById(R.id.photo_pop_choose));
        ImageSelectorActivity selector = app.waitFor(ImageSelectorActivity.class);
        // The selector's content root holds a ViewGroup whose first child is an EditText, and the
        // test types the photo path there instead of browsing a gallery.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(photo);
        // The completed-task count is read before confirming, so the wait below needs at least one
        // more finished task. If 3 tasks had finished, it waits until the count reaches 4.
        ThreadPoolExecutor uploads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = uploads.getCompletedTaskCount();
        app.click("确定");
        app.waitUntil(() -> uploads.getCompletedTaskCount() > done);
        // A short idle lets the main thread handle what the finished task posted.
        app.idle(100);
    }

    /**
     * Opens the certificate-type popup and taps the zero-based row once the popup's list has more
     * than row children laid out.
     */
    private void certificateType(int row) {
        app.tap(R.id.ll_certificate_type);
        app.waitUntil(() -> {
            try {
                return ((RecyclerView) app.popup().findViewById(R.id.recyclerView)).getChildCount() > row;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        app.tap(((RecyclerView) app.popup().findViewById(R.id.recyclerView)).getChildAt(row));
    }

    private void toMine(String phone) {
        Backend.login(phone);
        // The driver's stack is cleared before launching, so activities from an earlier step are
        // not left on it.
        app.stack.clear();
        app.launch();
        app.waitFor(MainActivity.class);
        app.tap(R.id.tv_tab_mine);
        app.idle(300);
    }

    /**
     * Fills every first-page field with a valid value. It picks the head photo first, and
     * certificateType(1) chooses the second row.
     */
    private void fillBaseInfo() {
        pick(R.id.iv_head);
        app.type(R.id.et_realname, "王小明");
        app.tap(R.id.ll_gender);
        app.tap(app.popup().findViewById(R.id.tv_male));
        certificateType(1);
        app.type(R.id.et_certificate_name, "营养师证");
        app.type(R.id.et_certificate_no, "NO123456");
        app.type(R.id.et_certificate_organ, "人社部门");
        app.tap("营养膳食");
        app.type(R.id.et_good_at, GOOD_AT);
        app.type(R.id.et_introduction, RESUME);
    }

    /**
     * Each call taps next and expects exactly one validation toast, so the calls must follow the
     * order in which the screen checks its fields.
     */
    private void checkShows(String message) {
        app.tap(R.id.btn_next);
        assertEquals(message, app.toast());
    }

    @Test
    public void firstApplicationAppearsInHistoryWithItsPhotos() {
        String phone = "13800000701";
        toMine(phone);
        app.tap("申请成为健康管理师");
        app.waitFor(ApplyHealthManagerActivity_yun.class);
        // The good-at labels come from the backend, so filling waits until one of them is shown.
        app.waitUntil(() -> app.texts().contains("营养膳食"));
        fillBaseInfo();
        app.tap(R.id.btn_next);
        app.waitFor(CertificateInfoActivity_yun.class);
        pick(R.id.iv_identity_card_1);
        pick(R.id.iv_identity_card_2);
        pick(R.id.iv_certificate_1);
        app.tap(R.id.btn_apply);
        // Applying before ticking the agreement is refused with this toast, and nothing is sent.
        assertEquals("请先阅读并同意《云健康平台服务协议》", app.toast());
        app.tap(R.id.iv_service_policy);
        app.tap(R.id.btn_apply);
        app.waitFor(MainActivity.class);
        assertEquals("提交成功，审核结果将在1-15个工作日告知您", app.toast());
        JSONObject sent = Backend.get().userByPhone(phone).list("apply").get(0);
        assertEquals("王小明", sent.getString("docname"));
        // Labels are sent as ids each followed by a comma, so one selected label gives one id and
        // a trailing comma.
        assertEquals("2,", sent.getString("labels"));
        // Three photos were picked, but only two entries land in papersphoto.
        assertEquals(2, sent.getString("papersphoto").split(",").length);

        app.tap(R.id.my_apply);
        app.waitFor(MyApplyHistoryActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("待审核"));
        app.tap("待审核");
        app.waitFor(ApplyHealthManagerDetailActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("姓名：王小明"));
        assertTrue(app.texts().contains("证书编号：NO123456"));
        assertEquals(View.VISIBLE, app.view(R.id.iv_2).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.iv_certificate_1).getVisibility());
        // Only one certificate photo was sent, so the second certificate slot stays hidden.
        assertEquals(View.GONE, app.view(R.id.iv_certificate_2).getVisibility());
    }

    @Test
    public void eachFieldCheckShowsItsMessage() {
        Backend.login("13800000702");
        app.start(new Intent(AppDriver.context(), ApplyHealthManagerActivity_yun.class));
        app.waitUntil(() -> app.texts().contains("营养膳食"));
        checkShows("请上传头像");
        pick(R.id.iv_head);
        // One character and, below, eleven characters both fail the 2-10 name rule.
        app.type(R.id.et_realname, "王");
        checkShows("姓名为2-10个汉字");
        app.type(R.id.et_realname, "王小明王小明王小明王小");
        checkShows("姓名为2-10个汉字");
        app.type(R.id.et_realname, "王小明");
        checkShows("请选择性别");
        app.tap(R.id.ll_gender);
        app.tap(app.popup().findViewById(R.id.tv_female));
        checkShows("请选择证书类型");
        certificateType(0);
        checkShows("证书名称为2-20个汉字");
        app.type(R.id.et_certificate_name, "健康管理师证");
        checkShows("证书编号为2-50个字符");
        // Three characters pass the 2-50 number rule, so the next check reached is the organ.
        app.type(R.id.et_certificate_no, "NO1");
        checkShows("发证机构为2-30个汉字");
        app.type(R.id.et_certificate_organ, "人社部门");
        checkShows("请至少选择一种擅长");
        app.tap("慢病管理");
        app.type(R.id.et_good_at, "慢病管理");
        checkShows("擅长为20-200个汉字");
        app.type(R.id.et_good_at, GOOD_AT);
        app.type(R.id.et_introduction, "从事营养师工作十余年。");
        checkShows("个人简介为100-1500个汉字");
        app.type(R.id.et_introduction, RESUME);
        app.tap(R.id.btn_next);
        app.waitFor(CertificateInfoActivity_yun.class);
        app.tap(R.id.iv_service_policy);
        app.tap(R.id.btn_apply);
        // The second page has no uploaded photos, so applying with the agreement ticked still
        // fails.
        assertEquals("您还有图片未上传", app.toast());
    }

    @Test
    public void applyingForMoreSendsThePrefilledFieldsAndItsRecordShowsThePhotos() {
        String phone = "13800000703";
        // The user already holds a passed application, which supplies the prefilled profile and
        // the certificate named in the header.
        HealthManagerTest.manager(phone, "钱多多");
        toMine(phone);
        app.tap("申请更多认证");
        app.waitFor(ApplyMoreHealthManagerActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("心理疏导"));
        assertTrue(app.texts().contains("您目前已申请完成：心理咨询师"));
        certificateType(1);
        app.type(R.id.et_certificate_name, "营养师证");
        app.type(R.id.et_certificate_no, "YY2021");
        app.type(R.id.et_certificate_organ, "人社部门");
        pick(R.id.iv_certificate_1);
        app.tap(R.id.iv_service_policy);
        app.tap(R.id.btn_apply);
        app.waitFor(MainActivity.class);
        assertEquals("提交成功，审核结果将在1-15个工作日告知您", app.toast());
        JSONObject sent = Backend.get().userByPhone(phone).list("apply").get(0);
        // Labels and good-at were never entered here, so these values come from the stored first
        // application.
        assertEquals("4,", sent.getString("labels"));
        assertEquals("焦虑抑郁情绪疏导、亲子关系咨询与青少年心理辅导", sent.getString("docgoodat"));
        // Row 1 of the certificate types is sent as certid 2.
        assertEquals("2", sent.getString("certid"));
        assertEquals(1, sent.getString("certphotos").split(",").length);

        app.tap(R.id.my_apply);
        app.waitFor(MyApplyHistoryActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("待审核"));
        app.tap("待审核");
        app.waitFor(ApplyHealthManagerDetailActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("姓名：钱多多"));
        assertEquals(View.VISIBLE, app.view(R.id.iv_2).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.iv_certificate_1).getVisibility());
    }

    @Test
    public void applyingForMoreOpensWithNoStoredProfile() {
        Backend.login("13800000704");
        app.start(new Intent(AppDriver.context(), ApplyMoreHealthManagerActivity_yun.class));
        app.waitUntil(() -> app.texts().contains("心理疏导"));
        assertTrue(app.texts().contains("您目前已申请完成："));
    }

    @Test
    public void applicationStaysUnderReviewUntilDecidedThenThePushOpensTheResult() throws Exception {
        String phone = "13800000705";
        HealthManagerTest.apply(phone, "孙悦");
        toMine(phone);
        app.tap("申请成为健康管理师");
        // A pending application blocks a new one, and the app stays on MainActivity.
        app.waitUntil(() -> "您有正在审核中的申请，在此期间不可重复申请".equals(app.toast()));
        assertTrue(app.current() instanceof MainActivity);

        Backend.get().auditApply(phone, false, "证书编号与照片不符");
        // The push helper is initialised before the click, so the click is handled by the app's
        // own push setup.
        PushHelper.init(AppDriver.context());
        // The first push stored for the user is converted from a fastjson record to an org.json
        // object, which the message constructor takes.
        PushAgent.getInstance(AppDriver.context()).click(new UMessage(
                new org.json.JSONObject(Backend.get().userByPhone(phone).list("pushes").get(0).toJSONString())));
        // The click opens the launcher (the running app comes to the front) and the result on top.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The shadow application only records started intents, so the result screen is started
        // here by hand.
        app.start(result);
        app.waitFor(ApplyHealthManagerFailActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("证书编号与照片不符"));
        // Applying again from the rejection screen returns to the first-page form.
        app.tap("再次申请");
        app.waitFor(ApplyHealthManagerActivity_yun.class);
    }
}
