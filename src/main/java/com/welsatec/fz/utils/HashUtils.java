/*
 * Turns a string into the 32-character lowercase hex form of its MD5 digest, as a static helper.
 */
package com.welsatec.fz.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digest used by the request signatures (_sign): lowercase hex MD5 of the UTF-8 text. */
public final class HashUtils {

    private HashUtils() {
    }

    public static String digest(String content) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte becomes two hex digits, high nibble first; masking with 0xf undoes
                // sign extension, so byte 0xA3 (-93) gives "a3".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
