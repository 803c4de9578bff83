// Stand-in for XCL-Charts org.xclcharts.view.ChartView: renders the charts that bindChart returns.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import org.xclcharts.renderer.XChart;

import java.util.List;

public abstract class ChartView extends GraphicalView {

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract List<XChart> bindChart();

    @Override
    public void render(Canvas canvas) {
        List<XChart> charts = bindChart();
        if (charts == null) {
            return;
        }
        for (XChart chart : charts) {
            chart.render(canvas);
        }
    }
}
