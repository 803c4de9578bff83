/*
 * Holds three counts (concern, fans and fansIncrease) as plain ints that default to 0.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

public class ConcernFansInfo_yun implements Serializable {
    public int concern;
    public int fans;
    public int fansIncrease;
}
