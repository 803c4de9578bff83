package com.fennobex.yun.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * Loads pictures from a URL or a file path into image views with Glide.
 */
public class GlideUtils {
    private static final GlideUtils INSTANCE = new GlideUtils();

    public static GlideUtils getInstance() {
        return INSTANCE;
    }

    public void LoadContextBitmap(Context context, String url, int placeholderRes, int errorRes,
                                  ImageView imageView, RequestListener<Drawable> listener) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes)
                .listener(listener).into(imageView);
    }

    /**
     * Loads the picture cut to a circle (avatars).
     */
    public void LoadContextCircleBitmap(Context context, String url, int placeholderRes, int errorRes,
                                        ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes)
                .circleCrop().into(imageView);
    }
}
