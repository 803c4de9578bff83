/*
 * Holds one application record in public fields grouped into certificate data, the applicant's
 * profile, account fields, an audit result with its reason, and two timestamps. Every getter and
 * setter only reads or assigns its field, with no checks, so direct field access and the accessors
 * are interchangeable. Because the class is Serializable, the whole record can be passed through
 * Java serialization as one object.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class ApplyDetail_yun implements Serializable  {

    /**
     * Audit state is kept as a bare int, and nothing in this class limits its range or names its
     * values.
     */
    public int auditflag;

    /**
     * Certificate data is stored entirely as strings, and the photo fields hold whatever text the
     * caller sets, with no format imposed here.
     */
    public String certphotos;
    public String papersphoto;
    public String certname;
    public String certcareer;
    public String certnum;
    public String certorg;
    public String certtype;

    /**
     * These are the applicant's profile fields. docgender below is an int, unlike the string
     * fields around it, and its codes are not defined in this class.
     */
    public String docname;
    public String docresume;
    public String docgoodat;
    public String docphoto;
    public int docgender;

    /**
     * The account number, password and domain name are stored exactly as set, with no
     * transformation in this class.
     */
    public String accountNo;
    public String password;
    public String domainName;

    /**
     * Free text that goes with the audit result; it stays null until it is set.
     */
    public String reason;

    /**
     * Both times are strings, so any parsing or ordering of them is left to callers.
     */
    public String createtime;
    public String audittime;

    public String getAccountNo() {
        return accountNo;
    }

    public int getAuditflag() {
        return auditflag;
    }

    public String getAudittime() {
        return audittime;
    }

    public String getCertcareer() {
        return certcareer;
    }

    public String getCertname() {
        return certname;
    }

    public String getCertnum() {
        return certnum;
    }

    public String getCertorg() {
        return certorg;
    }

    public String getCertphotos() {
        return certphotos;
    }

    public String getCerttype() {
        return certtype;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getDocgender() {
        return docgender;
    }

    public String getDocgoodat() {
        return docgoodat;
    }

    public String getDocname() {
        return docname;
    }

    public String getDocphoto() {
        return docphoto;
    }

    public String getDocresume() {
        return docresume;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getPapersphoto() {
        return papersphoto;
    }

    public String getPassword() {
        return password;
    }

    public String getReason() {
        return reason;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAuditflag(int auditflag) {
        this.auditflag = auditflag;
    }

    public void setAudittime(String audittime) {
        this.audittime = audittime;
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

    public void setCertorg(String certorg) {
        this.certorg = certorg;
    }

    public void setCertphotos(String certphotos) {
        this.certphotos = certphotos;
    }

    public void setCerttype(String certtype) {
        this.certtype = certtype;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDocgender(int docgender) {
        this.docgender = docgender;
    }

    public void setDocgoodat(String docgoodat) {
        this.docgoodat = docgoodat;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public void setDocphoto(String docphoto) {
        this.docphoto = docphoto;
    }

    public void setDocresume(String docresume) {
        this.docresume = docresume;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setPapersphoto(String papersphoto) {
        this.papersphoto = papersphoto;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
