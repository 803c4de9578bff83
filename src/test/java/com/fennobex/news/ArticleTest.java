/*
 * Runs the app in a Robolectric sandbox with the wankang property true and the yun property false,
 * logs a user in and opens an article from the main screen's list. The @BeforeClass hook sets both
 * system properties before the test body first reads Constant, and the @AfterClass hook clears
 * them. The test checks the detail page's WebView address for original=0, then taps English and
 * checks that the address ends in original=1 and that the fetched page holds the expected text.
 */
package com.fennobex.news;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.appcommon.Constant;
import com.fennobex.assess.WebPage;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.main.mainActivity.ArticleDetailActivity;
import com.fennobex.main.mainActivity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An article from the rows the dashboard shows with IS_WANKANG. The distinct config gives this class
 * its own sandbox, where Constant reads the flavour set here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fennobex.news.article")
public class ArticleTest {
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void flavour() {
        System.setProperty("fennobex.yun", "false");
        System.setProperty("fennobex.wankang", "true");
    }

    @AfterClass
    public static void reset() {
        System.clearProperty("fennobex.yun");
        System.clearProperty("fennobex.wankang");
    }

    @Test
    public void articleRowOpensPageInBothLanguages() throws Exception {
        // Fails at once if Constant was loaded with other flavour values, before any later step
        // can fail for an unclear reason.
        assertTrue(!Constant.IS_YUN && Constant.IS_WANKANG);
        Backend.get();
        // Writes show_privacy as true to share_data and commits it synchronously, so the flag is
        // stored before launch() reads preferences.
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
        Backend.login("13915150002");
        app.launch();
        app.waitFor(MainActivity.class);
        app.idle(1000);
        RecyclerView rows = app.current().findViewById(R.id.recyclerView);
        // Scrolling to position 2 makes the list bind the third row, so its text is on screen for
        // app.texts() and for the click.
        rows.scrollToPosition(2);
        app.idle(100);
        assertTrue(app.texts().contains("How many steps a day are enough"));
        app.click("每天走多少步最合适");
        ArticleDetailActivity article = app.waitFor(ArticleDetailActivity.class);
        WebView web = article.findViewById(R.id.webview);
        String url = WebPage.url(web);
        // The first load must match the whole address, with original=0.
        assertTrue(url.equals(UrlConstants.URL_JSP_HOST + "ylanyx/detail.html?gdcode=A001&original=0"));
        app.click("English");
        url = WebPage.url(web);
        // After English, only the ending is checked: original changes from 0 to 1 and gdcode A001
        // stays the same.
        assertTrue(url.endsWith("gdcode=A001&original=1"));
        assertTrue(WebPage.get(url).contains("7,000 to 10,000 steps"));
    }
}
