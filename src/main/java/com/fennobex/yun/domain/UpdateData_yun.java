/*
 * Holds update data: a description, the forceStatus, lastest and logoutStatus ints, a version
 * string and a download URL.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class UpdateData_yun implements Serializable {
    public String updateDesc;
    public int forceStatus;
    public int lastest;
    public String appVersion;

    public int logoutStatus;
    public String downloadUrl;
}
