/*
 * Static helpers for the byte, hex, bit and text conversions that a binary message format needs.
 * Numbers are written big-endian: bytes are filled least-significant first, then the array is
 * reversed in place. They are read back big-endian by shifting each unsigned byte in from the
 * right. Hex from bytes2hex is lowercase with two digits per byte, while bit2Hex produces
 * uppercase. Text helpers encode and decode through a named charset, defaulting to UTF-8, and trim
 * decoded results. Wrappers such as positionToHex combine these to pack scaled coordinates into
 * fixed-width hex.
 */
package com.renvatec;

import java.io.UnsupportedEncodingException;

public class ConvertData {

    /**
     * Charset name accepted by the coding overloads; stringToHex(String) always encodes with it.
     */
    public static final String GB18030 = "GB18030";
    /**
     * Charset name offered to callers; no method in this class uses it as a default.
     */
    public static final String ISO8859_1 = "ISO-8859-1";

    /**
     * Default charset for the overloads without a coding argument; UTF-8 is supported on every
     * Java platform, so their catch blocks never run for it.
     */
    private static final String Charset = "UTF-8";

    /**
     * 长度 用前面补0的方式进行截取或者增长 0010 0011 --> 0011
     *
     * @param source
     * @param len
     * @return
     */
    public static String toLength(String source, int len) {

        // Longer input keeps its rightmost len characters, e.g. "00100011" with len 4 gives
        // "0011".
        if (source.length() > len) {
            return source.substring(source.length() - len);
        } else {
            // Shorter input is left-padded with one zero at a time until it reaches len, e.g. "11"
            // with len 4 becomes "0011"; input of exactly len is returned unchanged.
            while (source.length() != len) {
                source = "0" + source;
            }
        }

        return source;
    }

    /**
     * 十六进制string转换成二进制string，每个字符补足4位
     *
     * @param source
     * @return
     */
    public static String Hex2Bit(String source) {
        StringBuilder sb = new StringBuilder();
        int len = source.length();
        for (int i = 0; i < len; i++) {
            // Each hex digit is parsed on its own; a non-hex character makes Integer.parseInt
            // throw NumberFormatException.
            String tmp = Integer.toBinaryString(Integer.parseInt(
                    source.substring(i, i + 1), 16));
            // toBinaryString drops leading zeros, so each digit is padded to 4 bits: 'A' gives
            // "1010" and '3' gives "11" padded to "0011", so "A3" becomes "10100011".
            if (tmp.length() < 4) {
                int dif = 4 - tmp.length();
                for (int j = 0; j < dif; j++) {
                    sb.append("0");
                }
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * 二进制string转换成大写十六进制string，每4位一个字符，不足4位的尾部舍弃
     *
     * @param source
     * @return
     */
    public static String bit2Hex(String source) {
        StringBuilder sb = new StringBuilder();
        int len = source.length();
        for (int i = 0; i < len / 4; i++) {
            String tmp = source.substring(i * 4, (i + 1) * 4);
            // Each 4-bit group becomes one uppercase digit, e.g. "10100011" gives "A3"; a
            // character other than 0 or 1 makes parseInt throw.
            sb.append(Integer.toHexString(Integer.parseInt(tmp, 2))
                    .toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 短整型转换成byte数组
     *
     * @param source
     * @return
     */
    public static byte[] short2bytes(int source) {
        int len = 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // Shifting by 8*i stores the least significant byte first; bits above 16 are dropped,
            // so 0x12345 keeps only 0x2345.
            bytes[i] = (byte) (source >> (8 * i));
        }
        // Reversing turns the little-endian fill into big-endian order: 0x1234 ends as {0x12,
        // 0x34}.
        reversalBytes(bytes);
        return bytes;
    }

    /**
     * 整型转换成byte数组
     *
     * @param source
     * @return
     */
    public static byte[] int2bytes(int source) {
        int len = 4;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // Same low-byte-first fill over four bytes; after reversal 0x01020304 becomes {0x01,
            // 0x02, 0x03, 0x04}.
            bytes[i] = (byte) (source >> (8 * i));
        }
        reversalBytes(bytes);
        return bytes;
    }

    /**
     * 长整型转换成byte数组
     *
     * @param source
     * @return
     */
    public static byte[] long2bytes(long source) {
        int len = 8;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // Eight-byte version; a negative value yields its two's complement bytes, e.g. -1
            // gives eight 0xFF bytes.
            bytes[i] = (byte) (source >> (8 * i));
        }
        reversalBytes(bytes);
        return bytes;
    }

    /**
     * byte数组转化成整型(数组长度超过2时，只取前两位)
     *
     * @param bytes
     * @return
     */
    public static short bytes2short(byte[] bytes) {
        // Bytes are read big-endian; a single byte gives a right-aligned value and an empty array
        // gives 0.
        int bound = bytes.length <= 2 ? bytes.length : 2;
        short sum = 0;
        for (int i = 0; i < bound; i++) {
            // Masking with 0xff stops sign extension, and the short cast keeps 16 bits, so {0x12,
            // 0x34} gives 0x1234 and {0xFF, 0xFF} gives -1.
            sum = (short) (sum << 8 | (short) (bytes[i] & 0xff));
        }
        return sum;
    }

    /**
     * byte数组转化成整型(数组长度超过4时，只取前四位)
     *
     * @param bytes
     * @return
     */
    public static int bytes2int(byte[] bytes) {
        int bound = bytes.length <= 4 ? bytes.length : 4;
        int sum = 0;
        for (int i = 0; i < bound; i++) {
            // Each step shifts the sum left one byte and ORs in the next unsigned byte, so {0x01,
            // 0x02} gives 258 and {0x80, 0, 0, 0} gives Integer.MIN_VALUE.
            sum = sum << 8 | bytes[i] & 0xff;
        }
        return sum;
    }

    /**
     * byte数组转化成整型
     *
     * @param bytes byte数组
     * @param begin 起始位置
     * @param len   长度。最大取4位，超过取前4位
     * @return
     */
    public static int bytes2int(byte[] bytes, int begin, int len) {
        // A len above 4 is capped at four bytes starting at begin; e.g. begin 2 with len 6 reads
        // indices 2 to 5.
        int end = len <= 4 ? len + begin : begin + 4;
        // A range running past the array end returns -1 instead of throwing.
        if (end > bytes.length) {
            return -1;
        }
        int sum = 0;
        for (int i = begin; i < end; i++) {
            sum = sum << 8 | bytes[i] & 0xff;
        }
        return sum;
    }

    /**
     * byte数组转化成长整型(数组长度超过8时，只取前8位)
     *
     * @param bytes
     * @return
     */
    public static long bytes2long(byte[] bytes) {
        // Same big-endian accumulation as bytes2int, but over up to eight bytes into a long.
        int bound = bytes.length <= 8 ? bytes.length : 8;
        long sum = 0;
        for (int i = 0; i < bound; i++) {
            sum = sum << 8 | bytes[i] & 0xff;
        }
        return sum;
    }

    /**
     * byte数组转化成长整型
     *
     * @param bytes byte数组
     * @param begin 起始位置
     * @param len   长度。最大取8位，超过取前8位
     * @return
     */
    public static long bytes2long(byte[] bytes, int begin, int len) {
        // A len above 8 is capped at eight bytes from begin; a range past the end returns -1.
        int end = len <= 8 ? len + begin : begin + 8;
        if (end > bytes.length) {
            return -1;
        }
        long sum = 0;
        for (int i = begin; i < end; i++) {
            sum = sum << 8 | bytes[i] & 0xff;
        }
        return sum;
    }

    /**
     * 字节数组转字符串
     *
     * @param bytes
     * @return UTF-8
     */
    public static String bytes2string(byte[] bytes) {
        // A null input yields an empty string rather than null.
        if (bytes == null)
            return "";
        String string = null;
        try {
            // trim removes leading and trailing characters up to U+0020, which includes the zero
            // bytes that pad a fixed-width field.
            string = new String(bytes, Charset).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 字节数组转字符串
     *
     * @param bytes
     * @return coding
     */
    public static String bytes2string(byte[] bytes, String coding) {
        if (bytes == null)
            return "";
        String string = null;
        try {
            // An unsupported coding name is caught and printed, leaving the result null.
            string = new String(bytes, coding).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 字节数组转字符串(超出数组长度时截取到数组末尾)
     *
     * @param bytes
     * @return coding
     */
    public static String bytes2string(byte[] bytes, String coding, int offset,
                                      int len) {
        if (bytes == null)
            return "";
        // The length is cut to the bytes remaining after offset; e.g. 10 bytes with offset 6 and
        // len 8 copies 4 bytes.
        if (offset + len > bytes.length) {
            len = bytes.length - offset;
        }
        String string = null;
        try {
            byte[] bOut = new byte[len];
            System.arraycopy(bytes, offset, bOut, 0, len);
            string = new String(bOut, coding).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 字符串转字节数组
     *
     * @param string
     * @return UTF-8
     * @throws UnsupportedEncodingException
     */
    public static byte[] string2bytes(String string)
            throws UnsupportedEncodingException {
        // A null string passes through as null; otherwise the result is the string's UTF-8 bytes.
        if (string == null)
            return null;
        return string.getBytes(Charset);
    }

    /**
     * 字符串转字节数组
     *
     * @param string
     * @return coding
     * @throws UnsupportedEncodingException
     */
    public static byte[] string2bytes(String string, String coding)
            throws UnsupportedEncodingException {
        if (string == null)
            return null;
        // Unlike the decoding helpers, an unsupported coding reaches the caller as
        // UnsupportedEncodingException.
        return string.getBytes(coding);
    }

    /**
     * byte转化成十六进制string
     *
     * @param b
     * @return
     */
    public static String byte2hex(byte b) {
        // Masking gives 0 to 255, so negative bytes still format as two digits, e.g. (byte) -1
        // gives "ff"; a single digit gets a leading zero, so 0x0A gives "0a".
        String hex = Integer.toHexString(b & 0xff);
        if (hex.length() < 2) {
            hex = '0' + hex;
        }
        return hex;
    }

    /**
     * byte数组转化成十六进制string
     *
     * @param bytes
     * @return
     */
    public static String bytes2hex(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two lowercase hex digits, so the result is twice the array length;
            // {0x0A, 0xBC} gives "0abc".
            String strHex = Integer.toHexString(bytes[i] & 0xff);
            if (strHex.length() < 2) {
                strHex = '0' + strHex;
            }
            hex += strHex;
        }
        return hex;
    }

    /**
     * byte数组转化成十六进制string
     *
     * @param bytes byte数组
     * @param begin 起始位置
     * @param len   长度
     * @return
     */
    public static String bytes2hex(byte[] bytes, int begin, int len) {
        int end = len + begin;
        // A range past the end returns an empty string; unlike bytes2int, len is not capped here.
        if (end > bytes.length) {
            return "";
        }
        String hex = "";
        for (int i = begin; i < end; i++) {
            String strHex = Integer.toHexString(bytes[i] & 0xff);
            if (strHex.length() < 2) {
                strHex = '0' + strHex;
            }
            hex += strHex;
        }
        return hex;
    }

    /**
     * 十六进制String转换回byte数组
     *
     * @param hex
     * @return
     */
    public static byte[] hex2bytes(String hex) {

        // A null or empty input returns null, which hexToInt and hexToLong turn into 0.
        if (hex == null || hex.length() < 1)
            return null;

        // An odd digit count gets a leading zero: "abc" becomes "0abc" and decodes to {0x0A,
        // 0xBC}.
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }

        byte[] bytes = new byte[(hex.length() + 1) / 2];
        int begin = 0;
        int end = 0;

        try {
            for (int i = begin; i < hex.length(); i += 2) {
                // The high digit is shifted left four bits and ORed with the low digit; "bc" gives
                // 0xB0 | 0x0C = 0xBC.
                bytes[end] = (byte) (((byte) (Character.digit(hex.charAt(i),
                        16) & 0xff) << 4) | (byte) (Character.digit(
                        hex.charAt(i + 1), 16) & 0xff));
                end++;
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * byte数组转换成坐标(按百万分之一度)
     *
     * @param bytes
     * @return
     */
    public static double bytes2Coordinate(byte[] bytes) {
        // Reads up to the first four bytes as a signed big-endian int, then scales by one
        // millionth: {0x06, 0xF0, 0x13, 0xC8} is 116397000, giving 116.397.
        long b = bytes2int(bytes);
        return ((double) b) / (double) 1000000.0;
    }

    /**
     * 字节数组拷贝
     *
     * @param source
     * @param target
     */
    public static void copyBytes(byte[] source, byte[] target) {
        if (source == null) {
            return;
        }
        // The copy fills target from index 0; a null source does nothing, while a null or
        // too-short target throws.
        if ((target == null) || (target.length < source.length)) {
            throw new IllegalArgumentException("target array is null or shorter than source");
        }
        System.arraycopy(source, 0, target, 0, source.length);
    }

    /**
     * 字节数组连接
     *
     * @param first
     * @param last
     * @return
     */
    public static byte[] appendBytes(byte[] first, byte[] last) {
        // When one side is null, the other array itself is returned rather than a copy; if both
        // are null the result is null.
        if (last == null) {
            return first;
        }
        if (first == null) {
            return last;
        }
        int length = first.length + last.length;
        byte[] data = new byte[length];
        // The result holds all of first followed by all of last.
        System.arraycopy(first, 0, data, 0, first.length);
        System.arraycopy(last, 0, data, first.length, last.length);
        return data;
    }

    /**
     * 对字节数组反序排列
     *
     * @param data
     */
    public static void reversalBytes(byte[] data) {
        int len = data.length;
        int max = len / 2;
        // Swaps pairs from the ends inward, in place; an odd length leaves the middle byte where
        // it is, and an empty array is untouched.
        for (int i = 0; i < max; i++) {
            byte tmp = data[i];
            data[i] = data[len - 1 - i];
            data[len - 1 - i] = tmp;
        }
    }

    /**
     * 根据起始位置和结束位置返回字节数组数据
     *
     * @param data
     * @param begin
     * @param end
     * @return byte[];
     */
    public static byte[] getSubData(byte[] data, int begin, int end) {
        // end is inclusive, so begin 2 with end 5 returns four bytes.
        return getDataSequence(data, begin, end - begin + 1);
    }

    /**
     * data-要截取的数组
     *
     * @param data
     * @param begin
     * @param len
     * @return byte[]
     */
    public static byte[] getDataSequence(byte[] data, int begin, int len) {
        // An out-of-range begin or len makes System.arraycopy throw IndexOutOfBoundsException; a
        // negative len fails at array creation with NegativeArraySizeException.
        byte[] datas = new byte[len];
        System.arraycopy(data, begin, datas, 0, len);
        return datas;
    }

    /**
     * 字符串转换成16进制string GB18030
     *
     * @param data
     * @return
     */
    public static String stringToHex(String data) {
        String hex = null;
        try {
            // Encodes with GB18030, then writes two lowercase hex digits per encoded byte; an
            // unsupported charset leaves the result null.
            String coding = GB18030;
            hex = bytes2hex(string2bytes(data, coding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * 字符串转换成16进制string
     *
     * @param data
     * @return
     */
    public static String stringToHex(String data, String coding) {
        String hex = null;
        try {
            // Same as the GB18030 version but with a caller-chosen charset; an unsupported name is
            // printed and null is returned.
            hex = bytes2hex(string2bytes(data, coding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * long类型数据转换成16进制string
     *
     * @param data
     * @return
     */
    public static String longToHex(long data) {
        // Always sixteen big-endian hex digits, e.g. 255 gives "00000000000000ff".
        return bytes2hex(long2bytes(data));
    }

    /**
     * int类型数据转换成16进制string
     *
     * @param data
     * @return
     */
    public static String intToHex(int data) {
        // Always eight hex digits, e.g. 255 gives "000000ff".
        return bytes2hex(int2bytes(data));
    }

    /**
     * 位置转换成16进制string：x、y各取4字节(百万分之一度)，h取2字节
     *
     * @param x
     * @param y
     * @param h
     * @return
     */
    public static String positionToHex(double x, double y, double h) {
        // Degrees are scaled to millionths and rounded; of the 16 hex digits only the last 8 (the
        // low four bytes) are kept, e.g. 116.397 gives 116397000, which is "06f013c8".
        String pos_x = bytes2hex(long2bytes(Math.round(x * 1000000))).substring(
                8);
        String pos_y = bytes2hex(long2bytes(Math.round(y * 1000000))).substring(
                8);
        // Height is rounded without scaling and only the last four digits (the low two bytes) are
        // kept, e.g. 50 gives "0032", so the whole result is always 20 digits; negative values
        // keep their two's complement low bytes.
        String pos_h = bytes2hex(long2bytes(Math.round(h))).substring(12);
        return pos_x + pos_y + pos_h;
    }

    /**
     * 16进制string转换回int
     *
     * @param data
     * @return
     */
    public static int hexToInt(String data) {
        byte[] bytes = hex2bytes(data);
        // Only the first four decoded bytes count: "1ff" gives 511, while "0102030405" gives
        // 0x01020304.
        return bytes == null ? 0 : bytes2int(bytes);
    }

    /**
     * 16进制string转换回long
     *
     * @param data
     * @return
     */
    public static long hexToLong(String data) {
        byte[] bytes = hex2bytes(data);
        // Only the first eight decoded bytes are read, so longer hex keeps its leading bytes; null
        // or empty input gives 0.
        return bytes == null ? 0 : bytes2long(bytes);
    }

    /**
     * 16进制string转换回字符串
     *
     * @param data
     * @return
     */
    public static String hexToString(String data) {
        // Decodes as UTF-8 and trims; null or empty hex gives an empty string, because hex2bytes
        // returns null and bytes2string maps null to "".
        return bytes2string(hex2bytes(data));
    }

    /**
     * 16进制string转换回字符串
     *
     * @param data
     * @return
     */
    public static String hexToString(String data, String coding) {
        return bytes2string(hex2bytes(data), coding);
    }

    /**
     * 获取无符号整型（0 - 255）
     *
     * @param b
     * @return
     */
    public static int getByteValue(byte b) {
        // e.g. (byte) -1 returns 255.
        return b & 0xff;
    }

    /**
     * 获取无符号整型（0 - 4294967295）
     *
     * @param i
     * @return
     */
    public static long getUnsignedInt(int i) {
        // e.g. -1 returns 4294967295L.
        return i & 0xffffffffL;
    }

    /**
     * 获取无符号整型（0 - 65535）
     *
     * @param i
     * @return
     */
    public static int getUnsignedShort(short i) {
        // e.g. (short) -1 returns 65535.
        return i & 0xffff;
    }

    public static byte int2Byte(int num) {
        // Keeps only the low eight bits, e.g. 300 gives 44 and 200 gives -56.
        return (byte) (num);
    }
}
