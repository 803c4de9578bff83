package com.fennobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as the host does: starts the launcher activity from the manifest, lets time pass on the main
 * looper, follows every activity the app starts, and reads, clicks and types on what is shown.
 */
public class AppDriver {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets about ms of time pass: the main looper's clock moves on, and network answers arrive. */
    public Activity idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
        return current();
    }

    /** Waits (up to 10 s) until the current activity is of the given class. */
    public <T extends Activity> T waitFor(Class<T> cls) {
        for (int i = 0; i < 200 && !cls.isInstance(current()); i++) {
            idle(50);
        }
        if (!cls.isInstance(current())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but is " + current());
        }
        return cls.cast(current());
    }

    private void follow() {
        for (int i = 0; i < stack.size(); i++) {
            Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                deliverResult(i);
                stack.remove(i).pause().stop().destroy();
            }
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The topmost dialog still showing (a later one may already be gone). */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The roots shown: the current activity's window, a showing popup window and a showing dialog on top. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p != null && p.isShowing()) {
            roots.add(p.getContentView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        return roots;
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The topmost shown view whose text is the given text, else one that contains it (dialogs first). */
    public View find(String text) {
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = roots().size() - 1; i >= 0; i--) {
                View v = find(roots().get(i), text, exact);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new AssertionError("no view shows \"" + text + "\" in " + texts());
    }

    private static View find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        String shown = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public View view(int id) {
        for (int i = roots().size() - 1; i >= 0; i--) {
            View v = roots().get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view with id " + id);
    }

    public void click(View v) {
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        idle(100);
    }

    /** Taps the text: a tappable span over it (as in a linked policy text), else the view showing it. */
    public void click(String text) {
        for (int i = roots().size() - 1; i >= 0; i--) {
            if (clickSpan(roots().get(i), text)) {
                idle(100);
                return;
            }
        }
        click(find(text));
    }

    private static boolean clickSpan(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned shown = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
                if (shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().contains(text)) {
                    span.onClick(v);
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickSpan(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void click(int id) {
        click(view(id));
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle(50);
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves a picture of the current window, with a showing dialog drawn over it in the middle. */
    public void savePng(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog() != null) {
            View d = dialog().getWindow().getDecorView();
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            canvas.save();
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Hands the result of a finishing activity to the one below it, when that one started it for a result. */
    private void deliverResult(int i) {
        Activity done = stack.get(i).get();
        if (i > 0) {
            try {
                shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            } catch (NullPointerException e) {
                if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) {
                    throw e;
                }
                // started with startActivity: no result to hand on
            }
        }
    }

    /** The content of the popup window shown last, while it shows (a bottom sheet such as a chooser). */
    public View popup() {
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) {
            throw new AssertionError("no popup shows");
        }
        return p.getContentView();
    }

    private long lastTap;

    /**
     * Clicks like click(View), first waiting out the 1 s guard of the screens' fast-click listener
     * (RootActivity.FastDoubleClick reads the wall clock, which idle() does not move).
     */
    public void tap(View v) {
        long wait = lastTap + 1010 - java.util.Calendar.getInstance().getTimeInMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException ignored) {
            }
        }
        click(v);
        lastTap = java.util.Calendar.getInstance().getTimeInMillis();
    }

    public void tap(int id) {
        tap(view(id));
    }

    public void tap(String text) {
        tap(find(text));
    }

    /**
     * Lets ms of real time pass with the main looper's clock kept in step with it, for code that counts
     * wall-clock seconds on its own threads (device links, phase timers) as well as on the main looper.
     */
    public Activity live(long ms) {
        long start = System.nanoTime();
        long done = 0;
        while (done < ms) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            long now = (System.nanoTime() - start) / 1000000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
            done = now;
            follow();
        }
        return current();
    }

    /** Lets time pass (up to 10 s) until the condition holds, as waitFor does for screens. */
    public void waitUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("still not done on " + current() + " " + texts() + " toast " + toast());
        }
    }
}
