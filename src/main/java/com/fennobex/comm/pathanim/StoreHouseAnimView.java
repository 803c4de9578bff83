/*
 * Draws a path as a track in the background colour, with a lit stretch in the foreground colour
 * sweeping along it in a loop. startAnim builds a PathAnimHelper whose callback rewrites mAnimPath
 * on each frame. onDraw paints that shared path over the source path, and the helper then
 * invalidates the view. Setting a new source path restarts a running animation, and detaching from
 * the window stops it.
 */
package com.fennobex.comm.pathanim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a path in the background colour and runs a lit stretch of it, in the foreground colour,
 * from its start to its end over and over.
 */
public class StoreHouseAnimView extends View {
    /** Length of the lit stretch as a part of the whole path. */
    private static final float LIGHT_PART = 0.2f;
    private Paint mPaint;
    /**
     * The helper receives this Path object at startAnim, so a new path takes effect through
     * setSourcePath, which restarts a running animation.
     */
    private Path mSourcePath = new Path();
    private final Path mAnimPath = new Path();
    private int mColorBg = 0xffe5e5e5;
    private int mColorFg = 0xff63b0e6;
    private long mAnimTime = 1500;
    private PathAnimHelper mAnimHelper;

    public StoreHouseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
        invalidate();
    }

    public void setColorBg(int colorBg) {
        mColorBg = colorBg;
        invalidate();
    }

    public void setColorFg(int colorFg) {
        mColorFg = colorFg;
        invalidate();
    }

    public void setSourcePath(Path sourcePath) {
        mSourcePath = sourcePath;
        // Clears the lit stretch of the old path, so nothing stale is drawn before the next frame.
        mAnimPath.reset();
        // mAnimHelper is non-null only after startAnim and before detaching, so a new path
        // restarts only an animation that is running.
        if (mAnimHelper != null) {
            startAnim();
        }
        invalidate();
    }

    public void setAnimTime(long animTime) {
        mAnimTime = animTime;
        if (mAnimHelper != null) {
            mAnimHelper.setAnimTime(animTime);
        }
    }

    public void startAnim() {
        if (mAnimHelper != null) {
            mAnimHelper.stopAnim();
        }
        mAnimHelper = new PathAnimHelper(this, mSourcePath, mAnimPath, mAnimTime, true) {
            @Override
            public void onPathAnimCallback(View view, Path sourcePath, Path animPath, PathMeasure measure, ValueAnimator animator) {
                float length = measure.getLength();
                // The fraction 0..1 is stretched to 0..1.2 of the length, so the stretch can run
                // fully off the end before the pass repeats; with length 100, fraction 0.5 gives
                // stop 60, and fraction 1 gives stop 120.
                float stop = (float) animator.getAnimatedValue() * length * (1 + LIGHT_PART);
                animPath.reset();
                animPath.lineTo(0, 0);
                // The start may be negative and the end is capped at the length; getSegment limits
                // both to 0..length. With length 100, fraction 0.1 gives -8..12, drawn as 0..12,
                // and fraction 1 gives 100..100, drawn as nothing.
                measure.getSegment(stop - length * LIGHT_PART, Math.min(stop, length), animPath, true);
            }
        };
        mAnimHelper.startAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the animator keeps it from redrawing a detached view; dropping the helper means
        // a later setSourcePath won't restart it.
        if (mAnimHelper != null) {
            mAnimHelper.stopAnim();
            mAnimHelper = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The paths are drawn inside the padding, and save/restore undoes the translation.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mPaint.setColor(mColorBg);
        canvas.drawPath(mSourcePath, mPaint);
        mPaint.setColor(mColorFg);
        canvas.drawPath(mAnimPath, mPaint);
        canvas.restore();
    }
}
