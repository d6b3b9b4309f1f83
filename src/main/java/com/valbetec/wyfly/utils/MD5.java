/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as hex.
 */
package com.valbetec.wyfly.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 32 位小写 MD5
     */
    public static String getmd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff drops the sign so -1 prints as ff, and %02x pads 10 to 0a, so 16 bytes
                // give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java requires every platform to support MD5 and UTF-8, so this is thrown as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
