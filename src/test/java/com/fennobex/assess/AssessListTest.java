/*
 * Drives the older assessment list and the typed questionnaire screen under Robolectric through
 * AppDriver, with WebPage doing the page script's part: it posts the questionnaire form and calls
 * the MyJSObject bridge. Each test signs in a new phone through HealthAssessmentTest.user. It then
 * checks the URL the questionnaire loaded and that the bridge call left RESULT_OK. Last, it checks
 * what the list or the backend shows.
 */
package com.fennobex.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.main.commAssessH5.AssessH5Activity;
import com.fennobex.main.healthAssessment.AssessListActivity;
import com.fennobex.main.healthAssessment.HealthAssessH5Activity;
import com.fennobex.main.mainActivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The older assessment list and the questionnaire screen by type. */
@RunWith(RobolectricTestRunner.class)
public class AssessListTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Backend.get();
        // commit writes the preference at once, so show_privacy is already true when the first
        // activity reads share_data.
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
    }

    @Test
    public void emptyListLeadsToQuestionnaireThenShowsReports() throws Exception {
        HealthAssessmentTest.user("13908080011", 1);
        // The list is started directly and kept, so the test can later compare app.current() with
        // this exact instance.
        AssessListActivity list = (AssessListActivity) app.start(new Intent(AppDriver.context(), AssessListActivity.class));
        app.idle(1000);
        // A new user has no reports, so the list shows its empty text, and clicking it opens the
        // risk questionnaire.
        app.click("暂无数据");
        AssessH5Activity h5 = app.waitFor(AssessH5Activity.class);
        WebView web = h5.findViewById(R.id.webview);
        assertTrue(WebPage.url(web).contains("question.html?type=risk&"));
        WebPage.submit(WebPage.url(web), HealthAssessmentTest.answers());
        // Posting the form only changes backend state; the toReportList bridge call is what sets
        // RESULT_OK on the questionnaire.
        WebPage.call(web, "MyJSObject", "toReportList");
        assertEquals(Activity.RESULT_OK, shadowOf(h5).getResultCode());
        app.waitFor(AssessListActivity.class);
        app.idle(1000);
        // The screen texts are the failure message, so a missing row shows what was listed
        // instead.
        assertTrue(app.texts().toString(), app.texts().contains("代谢综合征"));
        app.click("高血压");
        HealthAssessH5Activity report = app.waitFor(HealthAssessH5Activity.class);
        String url = WebPage.url(report.findViewById(R.id.webview));
        assertTrue(url.contains("&userCode=") && WebPage.get(url).contains("<title>高血压评估报告</title>"));
        report.finish();
        app.idle(100);
        // Once a questionnaire is done, the right button only shows this toast and the same list
        // instance stays on top.
        app.click(R.id.navigation_right_button);
        app.idle(1000);
        assertEquals("您暂时不能填写问卷！", app.toast());
        assertTrue(app.current() == list);
    }

    @Test
    public void homeTileQuestionnaireOfTypeReturnsOk() throws Exception {
        HealthAssessmentTest.user("13908080012", 2);
        app.launch();
        app.waitFor(MainActivity.class);
        app.idle(1000);
        app.tap("中医体质");
        AssessH5Activity h5 = app.waitFor(AssessH5Activity.class);
        WebView web = h5.findViewById(R.id.webview);
        // The home tile opens the questionnaire by number, type=1, not type=risk.
        assertTrue(WebPage.url(web).contains("question.html?type=1&"));
        Map<String, String> answers = new LinkedHashMap<>();
        // Five answers, all "0" except cold at "2"; LinkedHashMap keeps the order they are posted
        // in.
        for (String k : new String[]{"tired", "cold", "heat", "damp", "mood"}) {
            answers.put(k, "cold".equals(k) ? "2" : "0");
        }
        WebPage.submit(WebPage.url(web), answers);
        WebPage.call(web, "MyJSObject", "toReportList");
        assertEquals(Activity.RESULT_OK, shadowOf(h5).getResultCode());
        app.waitFor(MainActivity.class);
        assertEquals("中医体质", Backend.get().userByPhone("13908080012").list("assess").get(0).getString("name"));
    }
}
