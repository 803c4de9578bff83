/*
 * Thin Dialog wrapper. The constructors chain down to the four-argument one, which sets the view
 * and wires the ok and cancel views. A click closes the dialog first and only then calls back.
 */
package com.fennobex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fennobex.R;
import com.fennobex.appcommon.MyCallback;

/**
 * Dialog showing the given layout. Its tv_ok and tv_cancel views close it and call the
 * callback's okCallback or cancleCallback; without a callback, the context is the callback.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
    private MyCallback callback;

    public MyDialog(Context context, int layoutRes, int themeRes) {
        this(context, LayoutInflater.from(context).inflate(layoutRes, null), themeRes);
    }

    public MyDialog(Context context, View view, int themeRes) {
        // A context that is not a MyCallback leaves the callback null, so clicks only close the
        // dialog.
        this(context, view, themeRes, context instanceof MyCallback ? (MyCallback) context : null);
    }

    public MyDialog(Context context, View view, int themeRes, MyCallback callback) {
        super(context, themeRes);
        this.callback = callback;
        setContentView(view);
        View ok = view.findViewById(R.id.tv_ok);
        // A layout without tv_ok or tv_cancel simply lacks that button.
        if (ok != null) {
            ok.setOnClickListener(this);
        }
        View cancel = view.findViewById(R.id.tv_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callback == null) {
            return;
        }
        // Any view other than tv_ok counts as cancel, since only these two views get this
        // listener.
        if (v.getId() == R.id.tv_ok) {
            callback.okCallback(v);
        } else {
            callback.cancleCallback(v);
        }
    }
}
