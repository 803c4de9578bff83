/*
 * Draws five bars from the bars array, scaled so that bars[0] reaches 80% of the view height, each
 * labelled at its foot with a name from the sportbartype resource. Bar 0 is topped by its value in
 * minutes, and each other bar by its share of bars[0] as a percentage. Bar colours come from
 * sportbarcolor, and both arrays need at least five entries.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fennobex.R;

/**
 * 自定义View包含运动模式柱状图
 */
public class SportTimeBarView extends View {

    private int[] colors;
    private String[] barname;
    private int barwidth = 0;
    private int space;
    private int barnumbs = 5;
    private float[] bars = {100, 20,30,35,15};
    private Rect rect = new Rect();
    private Paint mPaint = new Paint();

    public SportTimeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    private void ini(){
        barname = getResources().getStringArray(R.array.sportbartype);
        colors = getResources().getIntArray(R.array.sportbarcolor);
    }

    public SportTimeBarView(Context context) {
        super(context);
        ini();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layout is worked out on the first draw with a width of at least 50, then kept: width 500
        // gives a space of 10 and a bar width of (500-60)/5 = 88.
        if(space == 0) {
            space = getWidth() / 50;
            barwidth = (getWidth() - space * (barnumbs + 1)) / barnumbs;
        }

        int maxheight = (int) (getHeight() * 0.8);

        for(int i = 0; i < barnumbs; i++){
            rect.left = space*(i + 1) + barwidth * i;
            rect.right = rect.left + barwidth;
            rect.bottom = getHeight();

            if(bars[0] != 0){
                // With height 500, maxheight is 400, so bar 1 at 20 against bars[0] at 100 tops
                // out at 420; values above bars[0] rise past 80%.
                rect.top = (int) (rect.bottom - (maxheight) * bars[i] / bars[0]);
            }
            else {
                // A zero bars[0] leaves every bar flat, and each percentage label reads "0%".
                rect.top = rect.bottom;
            }

            mPaint.setColor(colors[i]);
            canvas.drawRect(rect, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(getWidth()/25);

            Rect r = new Rect();
            // The sample text's height sets the gap between a bar's top and its value label.
            mPaint.getTextBounds("分钟", 0, 2, r);


            // The name sits centred 5 pixels above the bottom, inside the bar.
            canvas.drawText(barname[i], rect.left + rect.width()/2 - mPaint.measureText(barname[i])/2, rect.bottom - 5, mPaint);

            if(i == 0){
                String text = String.format("%.2f", bars[i]) + "分钟";
                canvas.drawText(text,rect.left + rect.width()/2 - mPaint.measureText(text)/2, rect.top - r.height(), mPaint);
            }
            else {
                String text = "0%";
                if(bars[0] != 0) {
                    // The default values give "20.00%" for bar 1 and "100.00分钟" for bar 0.
                    text = String.format("%.2f", bars[i]*100/bars[0]) + "%";
                }
                canvas.drawText(text,rect.left + rect.width()/2 - mPaint.measureText(text)/2, rect.top - r.height(), mPaint);
            }

        }
    }

    public void setTime(float a, float b, float c, float d, float e){
        bars[0] = a;
        bars[1] = b;
        bars[2] = c;
        bars[3] = d;
        bars[4] = e;
        invalidate();
    }
}
