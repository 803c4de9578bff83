package com.fennobex.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennobex.AppDriver;
import com.fennobex.Backend;
import com.fennobex.R;
import com.fennobex.comm.widget.WheelView;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.stubserver.StubServer;

import java.util.function.BooleanSupplier;

/** What the monitoring and device tests share: a user past the profile gate, the home tiles, wheels, real-time waits. */
public final class MonitorApp {
    private MonitorApp() {
    }

    /** A signed-in user whose gender and birthday are set, as after completing the profile. */
    public static StubServer.User signIn(String phone) {
        AppDriver.context().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("show_privacy", true).commit();
        Backend.login(phone);
        StubServer.User u = Backend.get().userByPhone(phone);
        u.info.put("gender", 1);
        u.info.put("birthDate", "1985-01-01");
        u.info.put("age", 40);
        AppDriver.context().getSharedPreferences("common_data", Context.MODE_PRIVATE).edit()
                .putInt("gender", 1).putString("birthDate", "1985-01-01").putInt("age", 40).commit();
        return u;
    }

    /** Starts the app and taps the home tab's tile with this id. */
    public static void openTile(AppDriver app, int tile) {
        app.launch();
        app.waitFor(MainActivity.class);
        app.click(tile);
    }

    /** Turns the wheel of the popup shown last to the item at the index and lets it go there. */
    public static void pick(AppDriver app, int index) {
        WheelView wheel = (WheelView) app.popup().findViewById(R.id.wheelView);
        int row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        wheel.scrollTo(0, index * row);
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        app.idle(300);
    }

    /** Lets time pass until the screen of this class shows, for up to the given real seconds (devices and timers run in real time). */
    public static <T extends Activity> T await(AppDriver app, Class<T> screen, int seconds) {
        until(app, () -> screen.isInstance(app.current()), seconds);
        return app.waitFor(screen);
    }

    /** Lets time pass until the condition holds, for up to the given real seconds. */
    public static void until(AppDriver app, BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            app.idle(100);
        }
    }

    /** Waits (up to 10 s) until the first view with this id shows the text: answers come over the network. */
    public static void shows(AppDriver app, int id, String text) {
        app.waitUntil(() -> {
            try {
                return text.equals(((TextView) app.view(id)).getText().toString());
            } catch (AssertionError notYet) {
                return false;
            }
        });
    }
}
