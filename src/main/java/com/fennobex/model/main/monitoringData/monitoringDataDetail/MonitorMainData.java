package com.fennobex.model.main.monitoringData.monitoringDataDetail;

/**
 * A monitoring indicator (such as blood sugar) that devices can be bound to.
 */
public class MonitorMainData {
    public String indicatorId;
    public String indicatorName;
}
