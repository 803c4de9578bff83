/*
 * Checks the medical-exam report list: paging, opening a report, and how a timeout page in the
 * detail reloads the list. Four exams are seeded through Backend.addExam, and the list is reached
 * from the home tile. WebPage fires the detail WebView's page callbacks and calls its local_obj
 * bridge with the fetched HTML.
 */
package com.fennobex.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.medicalReport.MedicalReportActivity;
import com.fennobex.medicalReport.MedicalReportDetailActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Medical-exam reports. */
@RunWith(RobolectricTestRunner.class)
public class MedicalReportTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Backend.get();
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
    }

    @Test
    public void pagesOpenReportAndTimeoutReloadsFirstPage() throws Exception {
        HealthAssessmentTest.user("13908080021", 1);
        // The January exam has null content; February to April each carry readings.
        Backend.get().addExam("13908080021", "2024-01-10", "市体检中心", null);
        for (int m = 2; m <= 4; m++) {
            Backend.get().addExam("13908080021", "2024-0" + m + "-10", "社区医院", "血压 128/82 mmHg，血糖 5.4 mmol/L");
        }
        app.launch();
        app.waitFor(MainActivity.class);
        app.idle(1000);
        app.tap("体检报告");
        MedicalReportActivity list = app.waitFor(MedicalReportActivity.class);
        app.idle(1000);
        // The first page holds three of the four exams, with April on screen; load-more brings the
        // fourth.
        assertEquals(3, list.dataList.size());
        assertTrue(app.texts().contains("2024-04-10"));
        ((TwinklingRefreshLayout) list.findViewById(R.id.refreshLayout)).startLoadMore();
        app.idle(1000);
        assertEquals(4, list.dataList.size());
        app.click(list.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.recyclerView)
                .findViewHolderForAdapterPosition(3).itemView);
        MedicalReportDetailActivity detail = app.waitFor(MedicalReportDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview);
        String page = WebPage.get(WebPage.url(web));
        WebPage.loaded(web);
        // After the page finishes, the app loads a javascript URL that hands the body HTML to
        // local_obj.showSource.
        assertTrue(WebPage.url(web).contains("local_obj.showSource(document.body.innerHTML)"));
        // Passing the fetched page to showSource makes the detail show the timeout text. The list
        // then reloads its first page: three items, starting at 2024-04-10.
        WebPage.call(web, "local_obj", "showSource", page);
        app.idle(1000);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("体检机构系统连接超时"));
        assertEquals(3, list.dataList.size());
        assertEquals("2024-04-10", list.dataList.get(0).examTime);
    }
}
