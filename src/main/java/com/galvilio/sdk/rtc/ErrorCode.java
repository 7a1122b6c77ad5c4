/*
 * Constants only; every code is a string, so a reply's result is compared with equals against
 * these rather than as a number.
 */
package com.galvilio.sdk.rtc;

/**
 * Result codes of the server's replies: a reply's "result" field holds one of these strings.
 */
public class ErrorCode {
    /**
     * Only "0" is success; "1" reports the server closing, the 1001 to 1006 codes concern user
     * accounts and 2001, 2002 devices.
     */
    public static final String ERROR_CODE_SUCC = "0";
    public static final String ERROR_CODE_SERVER_CLOSE = "1";
    public static final String ERROR_CODE_USER_NOT_EXIT = "1001";
    public static final String ERROR_CODE_USER_PASSWORD = "1002";
    public static final String ERROR_CODE_PHONE_ISEXIT = "1003";
    public static final String ERROR_CODE_EMAIL_ISEXIT = "1004";
    public static final String ERROR_CODE_SMS_CODE = "1005";
    public static final String ERROR_CODE_NAME_ISEXIT = "1006";
    public static final String ERROR_CODE_DEVICE_NOT_EXIT = "2001";
    public static final String ERROR_CODE_DEVICE_BIND_ALREADY = "2002";
    public static final String ERROR_CODE_DP_EXIST = "2003";
}
