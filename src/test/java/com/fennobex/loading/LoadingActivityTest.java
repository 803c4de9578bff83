/*
 * Robolectric tests of the start screen, driven through AppDriver: the consent dialog on first
 * launch, the policy link in that dialog, and the choice between the main and login screens from
 * the stored token. Each test writes its SharedPreferences values ("show_privacy" in "share_data",
 * the token Backend.login leaves in "common_data") before app.launch(), because the start screen
 * reads them when it opens.
 */
package com.fennobex.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.login.LoginActivity;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.main.mainActivity.PrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // Backend.get() is called only for its effect on first access. Its result is discarded.
        Backend.get();
    }

    @Test
    public void firstStartAsksConsentThenOpensLogin() {
        app.launch();
        app.idle(200);
        assertNotNull(app.dialog());
        app.click(R.id.tv_ok);
        app.waitFor(LoginActivity.class);
        // Finishing the login screen and clearing app.stack make the next launch a fresh start.
        // That start must skip the dialog, which proves the OK choice was stored.
        app.current().finish();
        app.idle(100);
        app.stack.clear();
        app.launch();
        app.idle(200);
        assertNull(app.dialog());
        app.waitFor(LoginActivity.class);
    }

    @Test
    public void privacyRangeOpensPolicyAndDisagreeEnds() {
        app.launch();
        app.idle(200);
        app.click("隐私政策");
        assertTrue(app.current() instanceof PrivacyActivity);
        app.current().finish();
        app.idle(100);
        // Cancelling in the dialog must leave no screen on the stack. The relaunch shows the
        // dialog again, so a refusal is not remembered.
        app.click(R.id.tv_cancel);
        assertTrue(app.stack.isEmpty());
        app.launch();
        app.idle(200);
        assertNotNull(app.dialog());
    }

    @Test
    public void storedValidTokenOpensMain() {
        agreed();
        Backend.login("13800000010");
        app.launch();
        app.waitFor(MainActivity.class);
    }

    @Test
    public void unknownOrExpiredTokenToastsAndOpensLogin() {
        agreed();
        Backend.login("13800000011");
        // Backend.login has put a token under "common_data". Here it is read back and expired on
        // the backend, so the start's token check fails.
        String token = AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).getString("token", "");
        Backend.get().expireToken(token);
        app.launch();
        app.waitFor(LoginActivity.class);
        assertEquals(AppDriver.context().getString(R.string.error_outoftime), app.toast());
    }

    /**
     * A synchronous commit writes show_privacy=true before launch reads it, so the consent dialog
     * is skipped.
     */
    private static void agreed() {
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
    }
}
