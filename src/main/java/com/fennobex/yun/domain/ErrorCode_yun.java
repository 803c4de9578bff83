/*
 * Holds account error codes as string constants, so callers compare them with equals and keep
 * their leading zeros.
 */
package com.fennobex.yun.domain;

public class ErrorCode_yun {
    //用于处理账号 问题
    //账号过期
    public final static String USER_OVERDUE = "000004";
    //账号被注销
    public final static String ERRCODE_ZHUXIAO = "000007";
    //手机异常
    public final static String PHONE_ERROR = "100009";
}
