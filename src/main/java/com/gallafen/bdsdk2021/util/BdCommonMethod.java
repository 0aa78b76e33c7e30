package com.gallafen.bdsdk2021.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checksum, packet split and text-to-hex helpers shared by the sentence builders.
 */
public class BdCommonMethod {

    /**
     * 按包大小分包
     */
    public static List<byte[]> splitPackage(byte[] data, int size) {
        List<byte[]> list = new ArrayList<>();
        for (int i = 0; i < data.length; i += size) {
            list.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        return list;
    }

    /**
     * XOR checksum of the hex body, as two upper-case hex digits.
     */
    public static String getCheckCode_0007(String hex) {
        return DataUtil.getCheckCode0007(hex);
    }

    /**
     * 汉字字符串转十六进制字符串(GB18030)
     */
    public static String castHanziStringToHexString(String text) {
        return DataUtil.string2Hex(text);
    }

    public static String castByteToHexString(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /**
     * XOR of the first len bytes.
     */
    public static byte CheckByte(byte[] data, int len) {
        byte check = 0;
        for (int i = 0; i < len; i++) {
            check ^= data[i];
        }
        return check;
    }
}
