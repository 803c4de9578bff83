/*
 * Builds and starts an explicit intent step by step: newIntent keeps the starting activity, to
 * sets the target screen, putString gathers extras in one Bundle, and launch sends them all.
 */
package com.fennobex.comm.utils.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen in one chain: Router.newIntent(this).to(X.class).putString(k, v).launch().
 */
public class Router {
    private final Activity from;
    private final Bundle extras = new Bundle();
    private Class<?> to;

    private Router(Activity from) {
        this.from = from;
    }

    public static Router newIntent(Activity from) {
        return new Router(from);
    }

    public Router to(Class<?> to) {
        this.to = to;
        return this;
    }

    /**
     * A repeated key keeps only its last value.
     */
    public Router putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public void launch() {
        // The target class set by to is read only here, so to must be called before launch.
        Intent intent = new Intent(from, to);
        intent.putExtras(extras);
        from.startActivity(intent);
    }
}
