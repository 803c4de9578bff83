/*
 * Holds, for each of two device makes, a service UUID, a characteristic UUID, a device-name filter
 * and a history file name.
 */
package com.fennobex.model.main.sportsManagement.todayTask.sportsMonitor;

/**
 * Public, static and non-final fields: any code may reassign them, and all readers then see the
 * change.
 */
public class SportDeviceInfoConfig {

    public static String YIZHUNSERVICEUUID = "";//易准主服务UUID
    public static String YIZHUNCHARACTERUUID = "";//易准特征值UUID
    public static String YIZHUNBLENAMEFILER = ""; //易准筛选字段
    public static String YIZHUNHISTORYFILENAME = "";//易准历史文件名称

    public static String HUAWEISERVICEUUID = "";//华为主服务UUID
    public static String HUAWEICHARACTERUUID = "";//华为特征值UUID
    public static String HUAWEIBLENAMEFILER = ""; //华为筛选字段
    public static String HUAWEIHISTORYFILENAME = "";//华为历史文件名称
}
