/*
 * Hashes a string to its 16-byte MD5 digest and writes it as hex through toHex. MD5Encode uses the
 * caller's charset and always gives lower case. getMd5 uses UTF-8 and lets the caller choose the
 * case. Checked exceptions, such as an unknown charset name, are rethrown unchecked.
 */
package com.norlafen.tdwt.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 hex digits.
 */
public class MD5Utils {
    /** MD5 of text's bytes in charsetName, lower-case hex. */
    public static String MD5Encode(String text, String charsetName) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(charsetName)), false);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** MD5 of text's UTF-8 bytes, in lower-case hex when lowerCase, else upper-case. */
    public static String getMd5(String text, boolean lowerCase) {
        // The flag is inverted here: lowerCase true passes upperCase false.
        return toHex(digest(text), !lowerCase);
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String toHex(byte[] bytes, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xFF turns a negative byte into 0..255, so -1 prints "ff". %02 pads 0x0A to
            // "0a", so 16 bytes give 32 digits.
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
