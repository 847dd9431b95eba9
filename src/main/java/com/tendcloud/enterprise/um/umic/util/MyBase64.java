/*
 * Encodes the UTF-8 bytes of a string as Base64 text; for example "abc" gives "YWJj".
 */
package com.tendcloud.enterprise.um.umic.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class MyBase64 {

    /**
     * 字符串按UTF-8编码后的Base64文本
     */
    public static String encode(String str) {
        return Base64.encodeBase64String(str.getBytes(StandardCharsets.UTF_8));
    }
}
