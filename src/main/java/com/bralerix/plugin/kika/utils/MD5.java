/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 hex characters, two
 * per byte.
 */
package com.bralerix.plugin.kika.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * The lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff widens the signed byte to 0..255, so a byte of -1 prints as "ff" and
                // not as a negative number.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions become an unchecked one, since every Java platform must
            // support MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
