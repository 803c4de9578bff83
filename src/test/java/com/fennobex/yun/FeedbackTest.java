/*
 * Robolectric tests for the feedback screen: feedback types loaded from the backend, the field
 * checks in their order, and up to three uploaded photos. setUp writes a PNG under external
 * storage. pick types that path into the image selector, waits for the upload toast and then
 * clears recorded toasts. fetch reads stored files back from their URLs so the test can check what
 * the backend kept. The first test uploads three photos, removes one and checks the stored record.
 * The second walks the validation messages until a text-only submission is stored.
 */
package com.fennobex.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.stubserver.StubServer;
import com.jhworks.library.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Feedback: types from the server, field checks, up to three uploaded photos. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final AppDriver app = new AppDriver();
    private String photo;

    @Before
    public void setUp() throws Exception {
        Backend.get();
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Under the external storage root, which FileProvider serves (Robolectric puts the public folders elsewhere).
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, "screen.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = f.getAbsolutePath();
    }

    /**
     * Waits one second of real time before each click made through these helpers, while direct
     * app.click calls happen at once. An interrupt is ignored and the click still happens.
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

    /** Picks the test picture from the gallery into a photo slot. */
    private void pick(int slot) {
        tap(slot);
        tap(app.popup().findViewById(R.id.photo_pop_choose));
        ImageSelectorActivity picker = app.waitFor(ImageSelectorActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(photo);
        app.click("确定");
        // Confirming closes the selector and returns to the feedback screen, where the upload
        // result is shown.
        app.waitFor(ToastFeedBackActivity_yun.class);
        app.waitUntil(() -> "上传成功".equals(app.toast()));
        // Recorded toasts are cleared, so the next pick cannot match this pick's upload toast.
        org.robolectric.shadows.ShadowToast.reset();
    }

    private static String fetch(String url) throws Exception {
        // The \A delimiter makes the whole stream one token, and ISO-8859-1 maps each byte to one
        // char. An empty body returns an empty string.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "ISO-8859-1").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void feedbackWithPhotosIsStored() throws Exception {
        Backend.login("13800000631");
        // The user record is fetched before the app runs, and its feedback list is read after the
        // submit.
        StubServer.User user = Backend.get().userByPhone("13800000631");
        app.launch();
        app.waitFor(MainActivity.class);
        app.click(R.id.tv_tab_mine);
        app.click(R.id.rl_toast_feedback);
        app.waitFor(ToastFeedBackActivity_yun.class);
        app.waitUntil(() -> app.texts().contains("意见建议"));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("功能异常", "体验问题", "意见建议")));
        app.click("体验问题");
        app.type(R.id.et_toast_feedback, "饮食记录页面打开很慢");
        pick(R.id.iv_1);
        pick(R.id.iv_2);
        pick(R.id.iv_3);
        // Each photo view keeps its uploaded URL as a tag under its own id.
        String first = (String) app.view(R.id.iv_1).getTag(R.id.iv_1);
        String second = (String) app.view(R.id.iv_2).getTag(R.id.iv_2);
        tap(R.id.iv_close_1);
        // Closing the first photo moves the second one into slot 1, so the wait polls for that URL
        // there.
        app.waitUntil(() -> second.equals(app.view(R.id.iv_1).getTag(R.id.iv_1)));
        // The removed photo's URL no longer serves the file, and its body now contains this code.
        assertTrue(fetch(first).contains("100404"));
        tap(R.id.btn_apply);
        app.waitUntil(() -> app.view(R.id.ll_success).getVisibility() == View.VISIBLE);
        JSONObject sent = user.list("feedback").get(0);
        // The second type tapped is sent as typeId 2.
        assertEquals("2", sent.getString("typeId"));
        assertEquals("饮食记录页面打开很慢", sent.getString("content"));
        String[] photos = sent.getString("photos").split(",");
        // Three photos were uploaded and one was removed, leaving two URLs.
        assertEquals(2, photos.length);
        for (String p : photos) {
            // Because of the single-byte charset, this compares the first three raw bytes of each
            // stored file.
            assertTrue(fetch(p).startsWith("\u00ff\u00d8\u00ff"));
        }
    }

    @Test
    public void eachFieldCheckShowsItsMessage() {
        Backend.login("13800000632");
        app.start(new Intent(AppDriver.context(), ToastFeedBackActivity_yun.class));
        app.idle(300);
        // No type has been chosen yet, so this is the first check to fail.
        app.click(R.id.btn_apply);
        assertEquals("您还未选择您要吐槽与反馈的类型", app.toast());
        tap(app.find("功能异常"));
        tap(R.id.btn_apply);
        assertEquals("您还未描述您的问题", app.toast());
        StringBuilder text = new StringBuilder();
        // 201 characters, one over the 200 limit.
        for (int i = 0; i < 201; i++) {
            text.append('慢');
        }
        app.type(R.id.et_toast_feedback, text.toString());
        tap(R.id.btn_apply);
        assertEquals("吐槽与反馈最大200个汉字", app.toast());
        app.type(R.id.et_toast_feedback, "闪退");
        app.type(R.id.et_phone, "12345");
        tap(R.id.btn_apply);
        assertEquals("请输入正确的手机号", app.toast());
        app.type(R.id.et_phone, "13800000632");
        tap(R.id.btn_apply);
        StubServer.User user = Backend.get().userByPhone("13800000632");
        // The submit is sent in the background, so the test waits for the stored record.
        app.waitUntil(() -> !user.list("feedback").isEmpty());
        JSONObject sent = user.list("feedback").get(0);
        assertEquals("1", sent.getString("typeId"));
        assertEquals("13800000632", sent.getString("mobile"));
        // A submission without photos sends photos as an empty string, not as a missing key.
        assertEquals("", sent.getString("photos"));
    }
}
