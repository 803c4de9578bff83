/*
 * Reads activity and messageResId only when run executes, so both must be assigned before it is
 * posted or called.
 */
package com.fennobex.main.bfMeasure.bleprofile;

import android.widget.Toast;

/**
 * 用字符串资源显示短时间的toast
 */
class ToastRunnable implements Runnable {
    BleProfileServiceReadyActivity activity ;
    int messageResId ;
    @Override
    public void run() {
        Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show() ;

    }
}
