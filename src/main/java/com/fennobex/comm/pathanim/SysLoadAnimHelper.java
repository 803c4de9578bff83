package com.fennobex.comm.pathanim;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;

public class SysLoadAnimHelper extends PathAnimHelper {

    /**
     * 初始化
     *
     * @param mTarget     动画元素控件
     * @param srcPath     原始path
     * @param decoratorPath 用于动画演示的path
     */
    public SysLoadAnimHelper(View mTarget, Path srcPath, Path decoratorPath) {
        super(mTarget, srcPath, decoratorPath);
    }

    /**
     * @param duration 动画时长
     * @param infinite true代表无限循环，false代表执行一次
     */
    public SysLoadAnimHelper(View mTarget, Path resPath, Path decoratorPath, long duration, boolean infinite) {
        super(mTarget, resPath, decoratorPath, duration, infinite);
    }

    @Override
    public void onPathAnimCallback(View mTarget, Path srcPath,  Path decoratorPath, PathMeasure measure, ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();

        float start;
        float stop;
        //把整个path看作同时由两个点组成
        start = value * measure.getLength();
        // windowFraction is the window length as a fraction of the path. It is 0 at both ends of
        // the animation and peaks at 0.5. For a length of 100: value 0.25 draws 0 to 25, 0.5 draws
        // 0 to 50, 0.75 draws 50 to 75, and 1 draws nothing at 100.
        double windowFraction = 0.5 - Math.abs(value - 0.5);
        stop = start;
        start = (float) (stop - windowFraction * measure.getLength());
        //这个设置决定了路径起点坐标  0，0代表原点
        decoratorPath.reset();
        decoratorPath.lineTo(0, 0);
        //截取两个点之间的path
        measure.getSegment(start, stop, decoratorPath, true);
    }
}
