// Stand-in for Tiny (com.zxy.tiny) BitmapCallback: the result of a bitmap compression.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void callback(boolean isSuccess, Bitmap bitmap, Throwable t);
}
