package com.telletec.xfgj.util;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns the MD5 of the bytes as 32 lowercase hex characters, or null if MD5 is unavailable.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(buffer);
            char[] out = new char[digest.length * 2];
            for (int ix = 0; ix < digest.length; ix++) {
                out[ix * 2] = HEX[(digest[ix] >> 4) & 0x0f];
                out[ix * 2 + 1] = HEX[digest[ix] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            return null;
        }
    }
}
