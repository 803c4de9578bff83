/*
 * Holds the login result on top of RootResponse_yun. It carries session data such as the token,
 * user code and type, the user's profile and personal details, a professional profile with label
 * and certificate lists, and recommendation fields. Every getter and setter only reads or assigns
 * its field, with no checks, conversions or defaults. As a result, reference fields that are never
 * set stay null and int fields stay 0. The two list accessors pass and store the list object
 * itself rather than a copy.
 */
package com.fennobex.yun.domain;

import java.util.List;

//登录返回

public class LoginResponse_yun extends RootResponse_yun {
    /**
     * Status is a bare int, and this class gives it no named values.
     */
    public int status;
    public String domainName;


    /**
     * Session and identity fields; token and userCode are plain strings that callers read through
     * the getters or directly.
     */
    public String userPhoto;
    public String userCode;
    public String userName;
    public String token;
    public int userType;
    public String endTime;

    //用户手机号
    public String mobile;



    /**
     * unit and domicilePlace are free text, kept exactly as given.
     */
    public String unit;
    public String domicilePlace;

    /**
     * Nested lists of labels and certificates that reuse AptitudeInfo_yun and CertificateInfo_yun;
     * each is null while unset.
     */
    public List<AptitudeInfo_yun> docLabels;
    public List<CertificateInfo_yun> docCerts;

    /**
     * Professional profile fields. docGoodat and docGoodatShow are separate strings, and nothing
     * here derives one from the other.
     */
    public String docPhoto;
    public String docRsume;
    public int docId;
    public String docGoodat;
    public String docCareer;
    public String docName;
    public String docGoodatShow;

    /**
     * age is stored separately from birthDate, and this class never computes one from the other,
     * so the two can disagree if they are set independently.
     */
    public int age;
    public String birthDate;
    public String address;
    public int gender;


    /**
     * Personal identity fields; maritalStatus is an int whose codes are not defined here.
     */
    public String realName;
    public String certNo;
    public int maritalStatus;//婚姻状况


    /**
     * Recommendation fields; recommendFlag is an int with no named values in this class.
     */
    public String recommender;
    public String recommendCode;
    public int recommendFlag;


    public String getAddress() {
        return address;
    }

    public int getAge() {
        return age;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getDocCareer() {
        return docCareer;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<CertificateInfo_yun> getDocCerts() {
        return docCerts;
    }

    public String getDocGoodat() {
        return docGoodat;
    }

    public String getDocGoodatShow() {
        return docGoodatShow;
    }

    /**
     * Like getDocCerts, this returns the stored list itself, not a copy.
     */
    public List<AptitudeInfo_yun> getDocLabels() {
        return docLabels;
    }

    public String getDocName() {
        return docName;
    }

    public String getDocPhoto() {
        return docPhoto;
    }

    public String getDocRsume() {
        return docRsume;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getDomicilePlace() {
        return domicilePlace;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getGender() {
        return gender;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public String getRecommender() {
        return recommender;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public int getUserType() {
        return userType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setDocCareer(String docCareer) {
        this.docCareer = docCareer;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this object.
     */
    public void setDocCerts(List<CertificateInfo_yun> docCerts) {
        this.docCerts = docCerts;
    }

    public void setDocGoodat(String docGoodat) {
        this.docGoodat = docGoodat;
    }

    public void setDocGoodatShow(String docGoodatShow) {
        this.docGoodatShow = docGoodatShow;
    }

    public void setDocLabels(List<AptitudeInfo_yun> docLabels) {
        this.docLabels = docLabels;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocPhoto(String docPhoto) {
        this.docPhoto = docPhoto;
    }

    public void setDocRsume(String docRsume) {
        this.docRsume = docRsume;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setDomicilePlace(String domicilePlace) {
        this.domicilePlace = domicilePlace;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
