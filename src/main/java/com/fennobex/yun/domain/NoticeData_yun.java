/*
 * Holds one notice: a string id, a title, a subtitle, a creation time and a readflag int.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class NoticeData_yun implements Serializable {
    public String id;
    public String title;
    public String subTitle;
    public String createtime;
    public int readflag;
}
