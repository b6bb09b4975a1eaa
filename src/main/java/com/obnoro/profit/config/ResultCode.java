/*
 * Request codes, 110 to 113 in decimal, kept distinct so the result of each permission request can
 * be told apart.
 */
package com.obnoro.profit.config;

/**
 * 权限申请返回码
 */
public class ResultCode {
    public static final int CODE_PHONE_STATE = 0x6E;
    public static final int CODE_ACCESS_FINE_LOCATION = 0x6F;
    public static final int CODE_WRITE_STORAGE = 0x70;
    public static final int CODE_PUSH = 0x71;
}
