/*
 * Holds one assessment record: a free flag, a numeric type, type names, a time, a report code and
 * a description.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class HealthAssessmentData_yun implements Serializable {
    public boolean isFree;
    public int type;
    public String assessmentTypeName;
    public String assessmentSubTypeName;
    public String assessment_time;
    public String reportCode;
    public String desc;

    /**
     * This is the only accessor; the other fields are read directly.
     */
    public int getType() {
        return type;
    }
}
