// Stand-in for XCL-Charts org.xclcharts.chart.CustomLineData: a reference line; the app only passes
// empty lists of them.
package org.xclcharts.chart;

public class CustomLineData {
}
