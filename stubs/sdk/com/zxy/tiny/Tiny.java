// Stand-in for Tiny (com.zxy.tiny) image compression: compresses a bitmap as JPEG with
// Bitmap.compress and answers on the main thread.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;

public class Tiny {

    private static final int QUALITY = 76;
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public BitmapRequest source(Bitmap bitmap) {
        return new BitmapRequest(bitmap);
    }

    public static class BitmapCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public static class BitmapRequest {
        private final Bitmap mSource;
        private BitmapCompressOptions mOptions = new BitmapCompressOptions();

        BitmapRequest(Bitmap source) {
            mSource = source;
        }

        public BitmapRequest asBitmap() {
            return this;
        }

        public BitmapRequest withOptions(BitmapCompressOptions options) {
            mOptions = options;
            return this;
        }

        /**
         * The compression runs on the calling thread, and only the callback is posted to the main
         * thread, unlike Tiny, which compresses on a worker thread before answering.
         */
        public void compress(final BitmapCallback callback) {
            Bitmap result = null;
            Throwable error = null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                mSource.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
                BitmapFactory.Options decode = new BitmapFactory.Options();
                decode.inPreferredConfig = mOptions.config;
                byte[] bytes = out.toByteArray();
                result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
            } catch (Exception e) {
                error = e;
            }
            final Bitmap bitmap = result;
            final Throwable t = bitmap == null && error == null ? new IllegalStateException("compress failed") : error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.callback(bitmap != null, bitmap, t);
                }
            });
        }
    }
}
