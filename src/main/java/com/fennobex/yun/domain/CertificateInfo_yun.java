/*
 * Holds one certificate's id, career, name, number and type, each with a plain getter and setter
 * that only read or assign the field.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class CertificateInfo_yun implements Serializable {

    /**
     * Defaults to 0 until it is set, as the field notes below also show; nothing here checks that
     * ids are unique.
     */
    public int id;

    /**
     * certcareer :
     * certname : 证书名称
     * certnum : 证书编号
     * certtype : 证书类型
     * id : 0
     */

    public String certcareer;
    public String certname;
    public String certnum;
    public String certtype;

    public String getCertcareer() {
        return certcareer;
    }

    public String getCertname() {
        return certname;
    }

    public String getCertnum() {
        return certnum;
    }

    public String getCerttype() {
        return certtype;
    }

    public int getId() {
        return id;
    }

    public void setCertcareer(String certcareer) {
        this.certcareer = certcareer;
    }

    public void setCertname(String certname) {
        this.certname = certname;
    }

    public void setCertnum(String certnum) {
        this.certnum = certnum;
    }

    public void setCerttype(String certtype) {
        this.certtype = certtype;
    }

    public void setId(int id) {
        this.id = id;
    }


}
