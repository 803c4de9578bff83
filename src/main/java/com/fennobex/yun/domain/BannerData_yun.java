/*
 * Holds one banner: a title, a banner URL, an order number, and a jump type with its target.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class BannerData_yun implements Serializable {
    public String itemTitle;
    public String bannerUrl;
    public int itemOrder;
    public int jumpType;
    public String jumpTarget;
}
