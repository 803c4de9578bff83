/*
 * Holds one entry of an application history: an id, its audit status and a creation time, each
 * with a plain getter and setter.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class ApplyHistoryInfo_yun implements Serializable {

    public int id;

    //审核状态
    public int auditflag;

    /**
     * Kept as a string, with no parsing here.
     */
    public String createtime;

    public int getAuditflag() {
        return auditflag;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getId() {
        return id;
    }

    public void setAuditflag(int auditflag) {
        this.auditflag = auditflag;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }
}
