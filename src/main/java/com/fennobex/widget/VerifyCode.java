package com.fennobex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Picture of a captcha: the code the server sent, drawn with tilted letters over noise lines.
 * A tap (the caller's click listener) asks for a new code.
 */
public class VerifyCode extends View {
    private static final int[] COLORS = {0xff3f51b5, 0xffd32f2f, 0xff388e3c, 0xfff57c00, 0xff7b1fa2};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code = "";

    public VerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Shows the given code.
     */
    public void refresh(String code) {
        this.code = code == null ? "" : code;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(0xffeeeeee);
        // The same code always gives the same picture.
        Random random = new Random(code.hashCode());
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(COLORS[random.nextInt(COLORS.length)]);
            canvas.drawLine(random.nextInt(w + 1), random.nextInt(h + 1), random.nextInt(w + 1), random.nextInt(h + 1), paint);
        }
        if (code.isEmpty()) {
            return;
        }
        float step = w / (float) (code.length() + 1);
        paint.setTextSize(h * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            float x = step * (i + 1);
            float y = h / 2f - (paint.descent() + paint.ascent()) / 2;
            paint.setColor(COLORS[random.nextInt(COLORS.length)]);
            canvas.save();
            canvas.rotate(random.nextInt(41) - 20, x, h / 2f);
            canvas.drawText(String.valueOf(code.charAt(i)), x - paint.measureText(String.valueOf(code.charAt(i))) / 2, y, paint);
            canvas.restore();
        }
    }
}
