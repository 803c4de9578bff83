package com.fennobex.model.medicalReprot;

import java.io.Serializable;

/**
 * One medical-exam report: when and where the exam was, and the page that shows the report.
 */
public class MedicalReport implements Serializable {
    public String examTime;
    public String organName;
    public String showUrl;
}
