package com.fennobex.main.sportsManagement.performanceEvaluation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fennobex.model.main.sportsManagement.performanceEvaluation.SportJXPJEntity;

/**
 * 3D bar chart of one sport run: the minutes below, within and above the target heart rate, and
 * the same for the target step rate.
 */
public class BarChart3D01View extends DemoView {
	private static final String[] GROUPS = {"心率", "步频"};
	private static final String[] BANDS = {"低于目标", "处于目标", "高于目标"};
	private static final int[] COLORS = {Color.parseColor("#77b3e7"), Color.parseColor("#80b425"), Color.parseColor("#ed9c2b")};

	private float[][] minutes = new float[GROUPS.length][BANDS.length];
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarChart3D01View(Context context) {
		super(context);
	}

	public void setSportData(SportJXPJEntity entity) {
		minutes[0] = new float[]{minutes(entity.getHeart1()), minutes(entity.getHeart2()), minutes(entity.getHeart3())};
		minutes[1] = new float[]{minutes(entity.getStep1()), minutes(entity.getStep2()), minutes(entity.getStep3())};
		invalidate();
	}

	/**
	 * The entity keeps numbers as text; a missing or unreadable value counts as 0 minutes.
	 */
	private static float minutes(String text) {
		try {
			return Float.parseFloat(text);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void render(Canvas canvas) {
		int[] ltrb = getBarLnDefaultSpadding();
		float left = ltrb[0], top = ltrb[1], right = getWidth() - ltrb[2], bottom = getHeight() - ltrb[3];
		float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);

		float max = 1;
		for (float[] group : minutes) {
			for (float value : group) {
				max = Math.max(max, value);
			}
		}
		float groupWidth = (right - left) / GROUPS.length;
		float barWidth = groupWidth / (BANDS.length + 1);
		float depth = barWidth / 4;

		// Legend along the top
		for (int b = 0; b < BANDS.length; b++) {
			float x = left + (right - left) * (2 * b + 1) / (2 * BANDS.length);
			paint.setColor(COLORS[b]);
			canvas.drawRect(x - textSize * 3, top - textSize * 2, x - textSize * 2.2f, top - textSize * 1.2f, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(BANDS[b], x + textSize * 0.4f, top - textSize * 1.2f, paint);
		}
		paint.setColor(Color.GRAY);
		canvas.drawLine(left, bottom, right, bottom, paint);

		for (int g = 0; g < GROUPS.length; g++) {
			float groupLeft = left + g * groupWidth + barWidth / 2;
			for (int b = 0; b < BANDS.length; b++) {
				float x0 = groupLeft + b * barWidth;
				float x1 = x0 + barWidth - depth;
				float y = bottom - (bottom - top - depth) * minutes[g][b] / max;
				drawBar(canvas, x0, x1, y, bottom, depth, COLORS[b]);
				paint.setColor(Color.DKGRAY);
				canvas.drawText(String.valueOf(minutes[g][b]), (x0 + x1) / 2, y - depth - 4, paint);
			}
			paint.setColor(Color.DKGRAY);
			canvas.drawText(GROUPS[g] + "(分钟)", groupLeft + barWidth * BANDS.length / 2, bottom + textSize * 1.5f, paint);
		}
	}

	/**
	 * Front face in the colour, top and right side faces darker, drawn depth px up and right.
	 */
	private void drawBar(Canvas canvas, float x0, float x1, float y, float bottom, float depth, int color) {
		paint.setColor(color);
		canvas.drawRect(x0, y, x1, bottom, paint);
		int darker = Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
		paint.setColor(darker);
		Path path = new Path();
		path.moveTo(x0, y);
		path.lineTo(x0 + depth, y - depth);
		path.lineTo(x1 + depth, y - depth);
		path.lineTo(x1 + depth, bottom - depth);
		path.lineTo(x1, bottom);
		path.lineTo(x1, y);
		path.close();
		canvas.drawPath(path, paint);
	}
}
