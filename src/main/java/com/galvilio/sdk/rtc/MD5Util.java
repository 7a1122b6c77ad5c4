/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as an unsigned base-16 number
 * in lowercase.
 */
package com.galvilio.sdk.rtc;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Util {
    public static String getMD5Str(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            digest = md.digest(str.getBytes("utf-8"));
        } catch (Exception e) {
        }

        return new BigInteger(1, digest).toString(16);
    }
}
