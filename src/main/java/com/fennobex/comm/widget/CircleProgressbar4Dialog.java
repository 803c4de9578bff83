/*
 * Shows a title-less dialog fragment holding a progress circle with a message text below it, both
 * built in code. The message lives in the fragment arguments. getInstance puts it there and
 * setTvMsg updates it, so onCreateView, which runs again after recreation, shows the latest text.
 */
package com.fennobex.comm.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog: a turning circle with a message under it.
 */
public class CircleProgressbar4Dialog extends DialogFragment {
    private static final String KEY_MSG = "msg";
    private TextView tvMsg;

    public static CircleProgressbar4Dialog getInstance(String msg) {
        CircleProgressbar4Dialog dialog = new CircleProgressbar4Dialog();
        Bundle args = new Bundle();
        args.putString(KEY_MSG, msg);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created, which happens after onCreate; theme 0 keeps the
        // default.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 24 dp around the content and half that between the circle and the text.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(inflater.getContext()));
        tvMsg = new TextView(inflater.getContext());
        tvMsg.setPadding(0, padding / 2, 0, 0);
        layout.addView(tvMsg);
        showMsg(getArguments().getString(KEY_MSG));
        return layout;
    }

    /**
     * Changes the message, also while the dialog is showing.
     */
    public void setTvMsg(String msg) {
        // Needs the arguments from getInstance; storing the text here also serves a view built
        // later.
        getArguments().putString(KEY_MSG, msg);
        if (tvMsg != null) {
            showMsg(msg);
        }
    }

    private void showMsg(String msg) {
        tvMsg.setText(msg);
        // A null or empty message hides the text and leaves only the circle.
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
