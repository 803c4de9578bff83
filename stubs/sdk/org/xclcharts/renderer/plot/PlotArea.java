// Stand-in for XCL-Charts org.xclcharts.renderer.plot.PlotArea: extra width of the plot beyond the
// chart range (for scrolling charts).
package org.xclcharts.renderer.plot;

public class PlotArea {

    public float extWidth;

    public void extWidth(float width) {
        extWidth = width;
    }
}
