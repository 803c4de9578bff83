/*
 * Holds one assessment entry: its name, report code and a URL string.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class AssessData_yun implements Serializable {
    public String name;
    public String reportCode;
    public String html_url;
}
