/*
 * Holds one feedback type as a name with its numeric id.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class FeedBack_yun implements Serializable {
    public String typeName;
    public int id;
}
