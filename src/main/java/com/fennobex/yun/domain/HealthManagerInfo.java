/*
 * Holds one profile entry with text fields, concern and id ints, and three nested lists for
 * labels, certificates and banners.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;
import java.util.List;

public class HealthManagerInfo implements Serializable {
    public String doccareer;
    public String docname;
    public String docgoodat;
    public String docphoto;
    public String docresume;
    public int concern;
    public int id;
    public String docUserCode;
    public int regCode;
    public List<AptitudeInfo_yun> docLabels;
    public List<CertificateInfo_yun> certs;
    public List<BannerData_yun> bannerData_yunList;
}
