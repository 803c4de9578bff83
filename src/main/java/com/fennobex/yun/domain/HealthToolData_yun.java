/*
 * Holds one tool item: a title, a URL, a jump type with its target, and an order number.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class HealthToolData_yun implements Serializable {
    public String itemTitle;
    public String url;
    public int jumpType;
    public String jumpTarget;
    public int itemOrder;
}
