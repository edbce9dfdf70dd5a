/*
 * Serializes params in key order and computes an HMAC-SHA1 hex digest.
 */
package com.galravex.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MD5Util {

    /**
     * The entries sorted by key, as "{a=1, b=2}".
     */
    public static String getParamsSerializeString(Map<String, Object> params) {
        // TreeMap sorts keys in String order, so "Z" comes before "a"; a null key throws
        // NullPointerException.
        return new TreeMap<>(params).toString();
    }

    /**
     * HMAC-SHA1 of text under key, as lower-case hex.
     */
    public static String hmacSha1Encrypt(String text, String key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x prints a byte unsigned in two digits, so -1 becomes ff and the 20-byte digest
            // becomes 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
