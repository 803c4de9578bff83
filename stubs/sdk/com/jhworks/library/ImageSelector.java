// Stand-in for ImageSelector (com.jhworks.library): opens ImageSelectorActivity, which returns the
// picked image paths under "select_result" (in single mode after the origin). create() keeps one
// shared instance and its settings.
package com.jhworks.library;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class ImageSelector {

    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_MULTI = "multi";
    static final String EXTRA_COUNT = "count";
    static final String EXTRA_ORIGIN = "origin";

    private static final ImageSelector INSTANCE = new ImageSelector();

    private boolean mMulti = true;
    private int mCount = 9;
    private ArrayList<String> mOrigin;

    public static ImageSelector create() {
        return INSTANCE;
    }

    public ImageSelector single() {
        mMulti = false;
        return this;
    }

    public ImageSelector multi() {
        mMulti = true;
        return this;
    }

    public ImageSelector origin(ArrayList<String> origin) {
        mOrigin = origin;
        return this;
    }

    /** The stand-in has no camera; the picker lists image files. */
    public ImageSelector showCamera(boolean show) {
        return this;
    }

    public ImageSelector openCameraOnly(boolean cameraOnly) {
        return this;
    }

    public ImageSelector count(int count) {
        mCount = count;
        return this;
    }

    public ImageSelector spanCount(int spanCount) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MULTI, mMulti);
        intent.putExtra(EXTRA_COUNT, mCount);
        if (mOrigin != null) {
            intent.putStringArrayListExtra(EXTRA_ORIGIN, mOrigin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
