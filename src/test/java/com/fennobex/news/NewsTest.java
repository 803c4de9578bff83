/*
 * Opens the news screen from the main screen's tile, with only the yun property set to false, and
 * follows one story through to its detail page. The test checks the first tab's text, switches to
 * the second tab, and clicks a row there through its ListView. It then reads the HTML that the
 * detail WebView was given. @BeforeClass sets the property before Constant is read, and
 * @AfterClass clears it.
 */
package com.fennobex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.appcommon.Constant;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.main.newsReport.newsDetail.NewsDetailActivity;
import com.fennobex.main.newsReport.newsHome.NewsMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * News from the dashboard the main screen shows without the yun flavour. The distinct config gives
 * this class its own sandbox, where Constant reads the flavour set here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fennobex.news")
public class NewsTest {
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void flavour() {
        // Only yun is set. The wankang property is left as it was, unlike ArticleTest.
        System.setProperty("fennobex.yun", "false");
    }

    @AfterClass
    public static void reset() {
        System.clearProperty("fennobex.yun");
    }

    @Test
    public void moreTileOpensNewsTabsAndDetail() throws Exception {
        // Checks that Constant picked up the property in this sandbox before the test relies on
        // it.
        assertFalse(Constant.IS_YUN);
        Backend.get();
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
        Backend.login("13915150001");
        app.launch();
        app.waitFor(MainActivity.class);
        app.idle(1000);
        app.tap("更多资讯");
        NewsMainActivity news = app.waitFor(NewsMainActivity.class);
        app.idle(1000);
        assertTrue(app.texts().contains("健康管理服务平台上线"));
        app.click("相关风险");
        // The second tab must move the ViewPager to index 1, not just show its label.
        assertEquals(1, news.<ViewPager>findViewById(R.id.id_viewpager).getCurrentItem());
        View row = app.find("糖尿病前期可以逆转吗");
        // The view found by its text sits inside the row view, and the row view is a direct child
        // of the ListView, so there are two getParent() steps.
        ListView list = (ListView) row.getParent().getParent();
        int at = list.getPositionForView(row);
        // Passes the row's position and id the way a real tap would, so the list's
        // OnItemClickListener opens the detail screen.
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        NewsDetailActivity detail = app.waitFor(NewsDetailActivity.class);
        app.idle(1000);
        WebView web = detail.findViewById(R.id.webview);
        // The detail screen fills its WebView through loadDataWithBaseURL rather than a URL, so
        // the check reads the shadow's last data string.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("大部分糖尿病前期人群的血糖可以恢复正常"));
    }
}
