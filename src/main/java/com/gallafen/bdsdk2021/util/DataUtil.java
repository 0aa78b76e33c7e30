package com.gallafen.bdsdk2021.util;

import java.nio.charset.Charset;

/**
 * Hex, byte and text conversions for the terminal protocols. Text is GB18030, as the app's own
 * builders send it.
 */
public class DataUtil {

    private static final Charset CHARSET = Charset.forName("GB18030");

    /**
     * 十六进制字符串转字节数组
     */
    public static byte[] castHexStringToByte(String hex) {
        hex = hex.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 字节数组转十六进制字符串
     */
    public static String bytes2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static int hex2Int(String hex) {
        return (int) Long.parseLong(hex, 16);
    }

    /**
     * 十六进制字符串转文本
     */
    public static String hex2String(String hex) {
        return new String(castHexStringToByte(hex), CHARSET);
    }

    /**
     * 文本转十六进制字符串
     */
    public static String string2Hex(String text) {
        return bytes2Hex(text.getBytes(CHARSET));
    }

    /**
     * Eight hex digits, zero-padded.
     */
    public static String int2Hex(int value) {
        return toLength(Integer.toHexString(value).toUpperCase(), 8);
    }

    /**
     * Keeps the rightmost len characters, or left-pads with '0'.
     */
    public static String toLength(String source, int len) {
        if (source.length() > len) {
            return source.substring(source.length() - len);
        }
        StringBuilder sb = new StringBuilder(source);
        while (sb.length() < len) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * The login code sent to the terminal, as hex of its text.
     */
    public static String encryption(String sn) {
        return string2Hex(sn);
    }

    /**
     * XOR of every byte of the hex frame, as two hex digits.
     */
    public static String getCheckCode(String hex) {
        return getCheckCode0007(hex);
    }

    /**
     * XOR of every byte of the hex text, as two hex digits.
     */
    public static String getCheckCode0007(String hex) {
        byte[] bytes = castHexStringToByte(hex);
        return BdCommonMethod.castByteToHexString(BdCommonMethod.CheckByte(bytes, bytes.length));
    }

    /**
     * Four bytes: degrees, minutes, seconds, tenths of a second.
     */
    public static double parsingLnt(String hex) {
        return hex2Int(hex.substring(0, 2)) + hex2Int(hex.substring(2, 4)) / 60.0
                + (hex2Int(hex.substring(4, 6)) + hex2Int(hex.substring(6, 8)) / 10.0) / 3600.0;
    }
}
