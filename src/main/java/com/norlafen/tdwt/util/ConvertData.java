/*
 * Converts between Java numbers, byte arrays, hex strings, bit strings and text in a chosen
 * charset, mostly using big-endian order (high byte first), with little-endian helpers for short
 * arrays. The methods build on each other: int2bytes and long2bytes produce big-endian arrays that
 * bytes2hex renders, and hex2bytes feeds bytes2int, bytes2long and bytes2string for the reverse
 * direction. Positions are packed into fixed-width hex by scaling coordinates by a million and
 * keeping only the low bytes. Every member is static and no mutable state is shared.
 */
package com.norlafen.tdwt.util;

import com.norlafen.tdwt.ui.common.vo.Position;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** 
 * 类描述：数据类型转换工具类
 */
public class ConvertData {

	/**
	 * Default charset for the string conversions that take no charset argument.
	 */
	private static final String Charset = "UTF-8";
	public static final String ISO8859_1 = "ISO-8859-1";
	public static final String GB18030 = "GB18030";

	/**
	 * Each complete group of four binary digits becomes one uppercase hex digit, and leftover
	 * digits past a multiple of four are dropped; for example "101111" gives "B" and the trailing
	 * "11" is ignored.
	 */
	public static String bit2Hex(String s) {
		StringBuilder sb = new StringBuilder();
		int hexbitnum = s.length() / 4;
		for (int i = 0; i < hexbitnum; i++) {
			String t = s.substring(i * 4, (i+1) * 4);
			sb.append(Integer.toHexString(Integer.parseInt(t, 2)).toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Keeps the last len characters when the input is too long, otherwise pads on the left with
	 * '0'; for example ("12345",3) gives "345" and ("7",3) gives "007".
	 */
	public static String toLength(String s,int len) {
		if(s.length() > len){
			return s.substring(s.length()-len);
		}
		while(s.length() != len){
			s = "0" + s;
		}
		return s;
	}

	/**
	 * Each hex character becomes exactly four binary digits, left-padded with zeros; for example
	 * "A3" gives "10100011".
	 */
	public static String Hex2Bit(String s) {
		StringBuilder sb = new StringBuilder();
		int len = s.length();
		for (int i = 0; i < len; i++) {
			String t = s.substring(i,i+1);
			String binstr = Integer.toBinaryString(Integer.parseInt(t,16));
			if(binstr.length()<4){
				int b = 4-binstr.length();
				for (int k = 0; k < b; k++) {
					sb.append("0");
				}
			}
			sb.append(binstr);
		}
		return sb.toString();
	}

	/**
	 * short转数组，高字节在前，低字节在后
	 */
	public static byte[] short2bytes(int n) {
		// The loop stores the least significant byte first and the reversal then puts the high
		// byte first; only the low 16 bits of n survive, so 0x1234 gives {0x12,0x34}.
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
	        b[i] = (byte) (n >> (i*8));
	    }
		reversalBytes(b);
		return b;
	}
	/**
	 * int转数组，高字节在前，低字节在后
	 */
	public static byte[] int2bytes(int n) {
		// Same scheme as short2bytes over four bytes; for example 0x01020304 gives
		// {0x01,0x02,0x03,0x04}.
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) { 
	        b[i] = (byte) (n >> (i*8));
	    }
		reversalBytes(b);
		return b;
	}
	/**
	 * long转数组，高字节在前，低字节在后
	 */
	public static byte[] long2bytes(long n) {
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++) { 
	        b[i] = (byte) (n >> (i*8));
	    }
		reversalBytes(b);
		return b;
	}
	/** 
	 * 高字节在后，低字节在前
	 */
	public static short[] toShortArray(byte[] bb) {
		// The length is halved, so an odd trailing byte is ignored.
		short[] ss = new short[bb.length >> 1];
		ByteBuffer.wrap(bb).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(ss);
		return ss;
	}
	/** 
	 * 高字节在后，低字节在前
	 */
	public static byte[] toByteArray(short[] ss) {
		byte[] bb = new byte[ss.length << 1];
		ByteBuffer.wrap(bb).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(ss);
		return bb;
	}
	/**
	 * 数组转short高字节在前，低字节在后，最长仅用前面2个字节，后面字节丢弃
	 */
	public static short bytes2short(byte[] b) {
		// Reads at most the first two bytes as big-endian; shorter arrays give smaller values, so
		// {0x01} gives 1 and an empty array gives 0. Masking with 0xFF keeps negative bytes from
		// sign-extending into the result.
		short ret = 0;
		int len = b.length <= 2 ? b.length : 2;
		for (int i = 0; i < len; i++) {
			ret <<= 8;
			ret |= b[i] & 0xFF;
		}
	    return ret;
	}
	/**
	 * 数组转int高字节在前，低字节在后，最长仅用前面4个字节，后面字节丢弃
	 */
	public static int bytes2int(byte[] b) {
		// A four-byte array whose first byte has its high bit set yields a negative int.
		int ret = 0;
		int len = b.length <= 4 ? b.length : 4;
		for (int i = 0; i < len; i++) {
			ret <<= 8;
			ret |= b[i] & 0xFF;
		}
	    return ret;
	}
	public static int bytes2int(byte[] b,int start,int len) {
		// Reads at most four bytes starting at start; returns -1 when the range runs past the end,
		// which cannot be told apart from reading four 0xFF bytes.
		int istart;
		if(len > 4){
			istart = start + 4;
		}else{
			istart = start + len;
		}
		if(istart > b.length){
			return -1;
		}
		int ret = 0;
		for (int i = start; i < istart; i++) {
			ret <<= 8;
			ret |= b[i] & 0xFF;
		}
		return ret;
	}
	public static long bytes2long(byte[] b) {
		long ret = 0;
		int len = b.length <= 8 ? b.length : 8;
		for (int i = 0; i < len; i++) {
			ret <<= 8;
			ret |= b[i] & 0xFF;
		}
	    return ret;
	}
	public static long bytes2long(byte[] b,int start,int len) {
		// Same bounds rule as the int overload, but with up to eight bytes.
		int istart;
		if(len > 8){
			istart = start + 8;
		}else{
			istart = start + len;
		}
		if(istart > b.length){
			return -1;
		}
		long ret = 0;
		for (int i = start; i < istart; i++) {
			ret <<= 8;
			ret |= b[i] & 0xFF;
		}
	    return ret;
	}
	public static String bytes2string(byte[] b) {
		if(b == null){
			return "";
		}
		// Decoding is followed by trim, which strips leading and trailing characters up to U+0020,
		// including NUL padding; the result is null if the charset is unsupported.
		String ret = null;
		try {
			ret = new String(b, Charset).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String bytes2string(byte[] b,String charset) {
		if(b == null){
			return "";
		}
		String ret = null;
		try {
			ret = new String(b,charset).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String bytes2string(byte[] b,String charset,int start,int len) {
		if(b == null){
			return "";
		}
		// Clamps the length to the end of the array; for example, with length 10, start 8 and len
		// 5, two bytes are decoded.
		int _len = len;
		if((start + len) > b.length){
			_len = b.length - start;
		}
		String ret = null;
		try {
			byte[] b2 = new byte[_len];
			System.arraycopy(b,start,b2,0,_len);
			ret = new String(b2,charset).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
	public static byte[] string2bytes(String s) throws UnsupportedEncodingException {
		if(s == null){
			return null;
		}
		return s.getBytes(Charset);
	}
	public static byte[] string2bytes(String s,String charset) throws UnsupportedEncodingException {
		if(s == null){
			return null;
		}
		return s.getBytes(charset);
	}
	/**
	 * byte 转hex已确保两个字节表示
	 */
	public static String byte2hex(byte b){
		// The mask maps the byte to 0..255, so negative bytes still give two lowercase digits; for
		// example -1 gives "ff".
		String ret = Integer.toHexString(b & 0xFF);
		if (ret.length() < 2){
			ret = "0" + ret;
		}
		return ret;
	}

	public static String bytes2hex(byte[] b){
		// Two lowercase digits per byte; for example {0x0A,(byte)0xFF} gives "0aff".
		String hs = "";
		for (int i = 0; i < b.length; i++) {
			int v = b[i] & 0xff;
			String stmp = Integer.toHexString(v);
			if (stmp.length() < 2)
				stmp = "0" + stmp;
			hs = hs + stmp;
		}
		return hs;
	}

	public static String bytes2hex(byte[] b,int start,int len){
		String hs = "";
		int istart;
		// An out-of-range request returns an empty string instead of throwing.
		if((start + len) > b.length){
			return "";
		}else{
			istart = start+len;
		}
		for (int i = start; i < istart; i++) {
			int v = b[i] & 0xff;
			String stmp = Integer.toHexString(v);
			if (stmp.length() < 2)
				stmp = "0" + stmp;
			hs = hs + stmp;
		}
		return hs;
	}

	/**
	 * Null or empty input gives null. An odd length is padded on the left with '0', so "ABC" gives
	 * {0x0A,0xBC}.
	 */
	public static byte[] hex2bytes(String hex) {
		if (hex == null){
			return null;
		}else if(hex.length() < 1){
			return null;
		}else if(hex.length() % 2 != 0){
			hex = "0" + hex;
		}
		// After padding the length is even, so this is simply half the hex length.
		byte[] b = new byte[(hex.length() + 1) / 2];
		try{
			int i=0,j=0;
			while (i < hex.length()) {
				b[j] = (byte) (Character.digit(hex.charAt(i), 16) & 0xff);
				b[j] = (byte) (b[j] << 4);
				b[j] |= (byte) (Character.digit(hex.charAt(i + 1), 16) & 0xff);
				i = i + 2;
				j = j + 1;
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return b;
	}

	public static double bytes2Coordinate(byte[] b) {
		// Reads up to four bytes as a signed int and divides by a million; for example 116397128
		// gives 116.397128.
		return (long) bytes2int(b)/1000000.00;
	}

	/**
	 * Copies all of src to the start of desc; a null src does nothing, and desc must be at least
	 * as long as src.
	 */
	public static void copyBytes(byte[] src,byte[] desc) {
		if(src == null){
			return;
		}
		int max = src.length;
		if(desc == null || desc.length < max){
			throw new IllegalArgumentException("desc is null or shorter than src");
		}
		System.arraycopy( src, 0, desc, 0, max );
	}

	/**
	 * When one argument is null the other is returned as the same reference, so two nulls give
	 * null.
	 */
	public static byte[] appendBytes(byte[] data1,byte[] data2) {
		if(data2 == null){
			return data1;
		}
		if(data1 == null){
			return data2;
		}
		byte[] data3 = new byte[data1.length + data2.length];
		System.arraycopy(data1, 0, data3, 0, data1.length);
		System.arraycopy(data2, 0, data3, data1.length, data2.length);
		return data3;
	}

	/**
	 * Reverses the array in place; for an odd length the middle byte stays where it is.
	 */
	public static void reversalBytes(byte[] b) {
		byte b2;
		int len = b.length;
		for(int i = 0;i<len / 2;i++){
			b2 = b[i];
			b[i] = b[len-1-i];
			b[len-1-i] = b2;
		}
	}

	/**
	 * end is inclusive, so getSubData(b,2,5) copies the four bytes b[2] through b[5].
	 */
	public static byte[] getSubData(byte[] b,int offset,int end) {
		return getDataSequence(b, offset, end - offset + 1);
	}

	public static byte[] getDataSequence(byte[] b,int offset,int size){
		byte[] s = new byte[size];
		System.arraycopy(b, offset, s, 0, size);
		return s;
	}

	//===================类型互转->字节->十六进制===================//
	public static String stringToHex(String s){
		try {
			// Defaults to GB18030, whereas bytes2string defaults to UTF-8.
			return bytes2hex(string2bytes(s, GB18030));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String stringToHex(String s,String charset){
		try {
			return bytes2hex(string2bytes(s, charset));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String longToHex(long i){
		return bytes2hex(long2bytes(i));
	}

	public static String intToHex(int i){
		return bytes2hex(int2bytes(i));
	}

	public static String positionToHex(double x,double y,double z){
		// long2bytes gives 16 hex digits: substring(8) keeps the low four bytes of x and y, and
		// substring(12) keeps the low two bytes of z, for 20 digits in total. For example, x=1.5
		// becomes 1500000, which gives "0016e360".
		return bytes2hex(long2bytes(Math.round(x * 1000000))).substring(8)
				+bytes2hex(long2bytes(Math.round(y * 1000000))).substring(8)
				+bytes2hex(long2bytes(Math.round(z))).substring(12);
	}

	public static String positionToHex(Position p){
		// Field order is latitude, longitude, then altitude, each truncated as in the double
		// overload.
		return longToHex(Math.round(p.getLatitude() * 1000000)).substring(8)
				+longToHex(Math.round(p.getLongitude() * 1000000)).substring(8)
				+longToHex(Math.round(p.getAltitude())).substring(12);
	}
	/**
	 * Field order here is longitude first, then latitude; a zero field becomes an all-F marker of
	 * the same width.
	 */
	public static String positionToHex2(Position p){
		String x = "";
		if (p.getLongitude()==0){
			x = "FFFFFFFF";
		}else{
			x = longToHex(Math.round(p.getLongitude() * 1000000)).substring(8);
		}
		String y = "";
		if (p.getLatitude()==0){
			y = "FFFFFFFF";
		}else{
			y = longToHex(Math.round(p.getLatitude() * 1000000)).substring(8);
		}
		String z = "";
		if (p.getAltitude()==0){
			z = "FFFF";
		}else{
			z = longToHex(Math.round(p.getAltitude())).substring(12);
		}
		return x + y + z;
	}

	//===================十六进制->字节->类型互转===================//
	public static int hexToInt(String s){
		// Null or empty input gives 0. Beyond eight hex digits only the first four bytes count, so
		// "0102030405" gives 0x01020304.
		byte[] bytes = hex2bytes(s);
		return bytes == null ? 0 : bytes2int(bytes);
	}

	public static long hexToLong(String s){
		byte[] bytes = hex2bytes(s);
		return bytes == null ? 0 : bytes2long(bytes);
	}

	public static String hexToString(String s){
		return bytes2string(hex2bytes(s));
	}

	public static String hexToString(String s,String charset){
		return bytes2string(hex2bytes(s),charset);
	}

	/**
	 * 十六进制转度分秒
	 */
	public static String hexToDegMinSeconds(String s){
		// Expects exactly eight hex digits, and each byte pair becomes a decimal field, so
		// "1E0F0A05" gives 30°15'10.5″; any other length gives "".
		long l1,l2,l3,l4;
		StringBuffer sb = new StringBuffer();
		if(s.length() == 8){
			l1 = hexToLong(s.substring(0,2));
			l2 = hexToLong(s.substring(2,4));
			l3 = hexToLong(s.substring(4,6));
			l4 = hexToLong(s.substring(6,8));
			sb.append(l1).append("°").append(l2).append("'").append(l3).append(".").append(l4).append("″");
		}
		return sb.toString();
	}

	//===================解决java没有无符号类型问题===================//

	/**
	 * 1个字节->1个int
	 * 兼容用户输入的usigned转换(比如用户输入-1，转换后就是255，用户输入-2，转换后就是254)
	 */
	public static int getByteValue(byte b){
		// For example (byte)0x80 gives 128.
		return b & 0xff;
	}

	/**
	 * 4个字节->1个long
	 */
	public static long getUnsignedInt(int l){
		// For example -1 gives 4294967295.
		return l & 0XFFFFFFFFL;
	}
	/**
	 * 2个字节->1个int
	 */
	public static int getUnsignedShort(short s){
		// For example (short)-1 gives 65535.
		return s & 0xFFFF;
	}
	/**
	 * 1个int->1个byte
	 */
	public static byte int2Byte(int b){
		// Keeps only the low eight bits; for example 300 gives 44.
		return (byte) b;
	}
}
