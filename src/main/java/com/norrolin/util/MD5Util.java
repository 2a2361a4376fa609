/*
 * Hashes strings with MD5 for request signing and for the password form that is sent.
 */
package com.norrolin.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /** 小写16进制 MD5（UTF-8） */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops, so a digest whose first byte
            // is 0 still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 发送给服务器的密码形式 */
    public static String encrypt(String password) {
        return getMD5(password);
    }
}
