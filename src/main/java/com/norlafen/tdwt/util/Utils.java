/*
 * Turns numeric text into ten times its ceiling.
 */
package com.norlafen.tdwt.util;

/**
 * description: 相关业务处理工具类
 */


public class Utils {
    private static final String TAG = "Utils";

    //向上取整后乘以10
    public static int mathCeilDouble(String vectorHeight) {
        // "2.1" rounds up to 3, giving 30; text without a dot parses as an int, so "5" gives 50.
        if (vectorHeight.contains(".")) {
            return Double.valueOf(Math.ceil(Double.parseDouble(vectorHeight))).intValue() * 10;
        }
        return Integer.parseInt(vectorHeight) * 10;
    }
}
