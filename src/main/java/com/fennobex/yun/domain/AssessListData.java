/*
 * Groups assessment entries in a list under a single riskDate string.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;
import java.util.List;

public class AssessListData implements Serializable {
    public String riskDate;
    public List<AssessData_yun> data;
}
