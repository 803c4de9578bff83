package com.fennobex.comm.pathanim;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Animates a path on a view: on each frame onPathAnimCallback sets the part of the source path
 * that the view draws (by default the path from its start up to the animated fraction), then the
 * view is redrawn.
 */
public class PathAnimHelper {
    private static final long DEFAULT_DURATION = 1500;
    protected View mView;
    protected Path mSourcePath;
    protected Path mAnimPath;
    protected long mAnimTime;
    protected boolean mIsInfinite;
    private ValueAnimator mAnimator;

    public PathAnimHelper(View view, Path sourcePath, Path animPath) {
        this(view, sourcePath, animPath, DEFAULT_DURATION, true);
    }

    /**
     * @param animTime   duration of one pass in ms
     * @param isInfinite true repeats the pass for ever, false runs it once
     */
    public PathAnimHelper(View view, Path sourcePath, Path animPath, long animTime, boolean isInfinite) {
        mView = view;
        mSourcePath = sourcePath;
        mAnimPath = animPath;
        mAnimTime = animTime;
        mIsInfinite = isInfinite;
    }

    public void startAnim() {
        stopAnim();
        final PathMeasure measure = new PathMeasure(mSourcePath, false);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(mAnimTime);
        if (mIsInfinite) {
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onPathAnimCallback(mView, mSourcePath, mAnimPath, measure, animation);
                mView.invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public void setAnimTime(long animTime) {
        mAnimTime = animTime;
        if (mAnimator != null) {
            mAnimator.setDuration(animTime);
        }
    }

    public void onPathAnimCallback(View view, Path sourcePath, Path animPath, PathMeasure measure, ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        animPath.reset();
        animPath.lineTo(0, 0);
        measure.getSegment(0, measure.getLength() * value, animPath, true);
    }
}
