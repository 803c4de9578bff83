/*
 * Holds one fan entry. userType has no access modifier, so only classes in this package can read
 * it.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class FansInfo implements Serializable  {
    public String career;
    public String regCode;
    public String name;
    public String photo;
    public int id;
    int userType;
}
