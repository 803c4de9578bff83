// Stand-in for XCL-Charts org.xclcharts.chart.SplineData: a curve series of points.
package org.xclcharts.chart;

import java.util.List;

public class SplineData extends LnData {

    private final List<PointD> mPoints;

    public SplineData(String key, List<PointD> dataSeries, int color) {
        super(key, color);
        mPoints = dataSeries;
    }

    public List<PointD> getLineDataSet() {
        return mPoints;
    }
}
