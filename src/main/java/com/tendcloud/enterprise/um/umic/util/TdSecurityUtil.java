/*
 * Hashes a password as the SHA-1 hex of a fixed prefix, its MD5 hex and a fixed suffix.
 */
package com.tendcloud.enterprise.um.umic.util;

import org.apache.commons.codec.digest.DigestUtils;

public class TdSecurityUtil {
    private static String SALTBE = "td";
    private static String SALTEND = "001";

    public static String encryption(String password) {
        return DigestUtils.sha1Hex(SALTBE + DigestUtils.md5Hex(password) + SALTEND);
    }
}
