package com.fennobex.model.medicalReprot;

import java.util.List;

/**
 * One page of medical-exam reports.
 */
public class MedicalReportBean {
    public List<MedicalReport> data;
}
