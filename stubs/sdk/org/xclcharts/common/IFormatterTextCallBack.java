// Stand-in for XCL-Charts org.xclcharts.common.IFormatterTextCallBack: turns a value into label text.
package org.xclcharts.common;

public interface IFormatterTextCallBack {

    String textFormatter(String value);
}
