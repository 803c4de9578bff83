package com.fennobex.comm.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The app's toast: the message in the middle of the screen.
 */
public class CusToast {

    public static Toast makeText(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
