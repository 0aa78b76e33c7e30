/*
 * Static helpers for strings and numbers: reading a name and number from a contacts URI, digit and
 * phone checks, list chunking, decimal truncation and rounding, padding and trimming, size labels,
 * HTML tag removal, SHA-1 hex digests, punctuation conversion, and conversion between decimal
 * values and degree-minute-second text. The only shared state is the regex pattern fields, so the
 * methods can be called in any order. Some methods build on others: changeToStr parses with
 * changeToDu and then rounds with reservedLocStr, KBToMBGBTB uses formatDouble1, and toSBC tests
 * each character against the punctuation patterns.
 */
package com.norlafen.tdwt.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.norlafen.tdwt.ui.common.vo.Emoji;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description: 字符串、数字工具类
 */


public class StringUtil {
     /**
      * Matches exactly one character from the listed ASCII punctuation; toSBC tests
      * single-character strings against it only after patternEnSimple has failed.
      */
     public static Pattern patternEn =
             Pattern.compile("^[`~!@#$%^&*()_\\-+=<>?:\"{},.\\\\/;'\\[\\]]$");//英文标点符号
     /**
      * Every character here is also in patternEn, so toSBC checks this one first and gives these
      * characters their shifted form instead of a comma.
      */
     public static Pattern patternEnSimple = Pattern.compile("^[,.!?;\"]$");//英文简单标点符号
     public static Pattern patternCn = Pattern.compile("^[·！#￥（——）：；“”‘、，|《。》？、【】\\[\\]]$");//中文标点符号

     /**
      * Matches zero or more digits, so with matches() an empty string passes; the varargs
      * isNumeric therefore rejects empty strings before matching.
      */
     private static final Pattern pattern = Pattern.compile("[0-9]*");

    /**
     * 获取联系人信息
     *
     */
    public static String[] getPhoneContacts(Uri uri, Context mContext) {
        // Slot 0 receives the display name and slot 1 the number; only the first row is read.
        String[] contact = new String[2];
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        try {
        if (cursor != null && cursor.moveToFirst()) {
            //得到联系人名称
            contact[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            //得到手机号码
            contact[1] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            cursor.close();
        }else {
            // Returning here still runs the finally block, which closes a non-null cursor that had
            // no rows.
            return null;
        }
        } finally {
            // The finally block closes the cursor on every path, including when getString throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }


    /**
     * 利用正则表达式判断字符串是否全为数字
     */
     public static boolean isNumeric(String... str) {
            // All arguments must be non-empty and all digits, and the first failure returns false;
            // with no arguments the loop is skipped and the result is true, e.g. isNumeric("12",
            // "3a") fails on the second.
            for (String s : str) {
                if (TextUtils.isEmpty(s))
                    return false;

                Matcher isNum = pattern.matcher(s);
                if (!isNum.matches()) {
                    return false;
                }
            }

        return true;
    }

    /**
     * 拆分List<Emoji>
     *
     * @param oldList 待拆分的列表
     * @param num 每组的数量
     * @return 拆分后的列表
     */
    public static List<List<Emoji>> splitList(List<Emoji> oldList, int num) {
        List<List<Emoji>> allTempList = new ArrayList<>();
        // Steps by num, so num must be greater than zero; for a size of 10 and num 4 the chunks
        // are [0,4), [4,8) and [8,10).
        for (int i = 0; i < oldList.size(); i += num) {
            int j = i + num;
            if (j > oldList.size()) {
                j = oldList.size();
            }
            // The chunks are views of oldList, not copies, so changing oldList's size afterwards
            // invalidates them.
            List<Emoji> subList = oldList.subList(i, j);
            if (subList.size() == 0) {
                break;
            }
            allTempList.add(subList);
        }
        return allTempList;
    }
    /**
     * 格式化手机号码  去掉所有的非数字字符，还有"+86"
     */
    public static String formatPhoneNum(String phoneNum) {
        // The alternation tries "+86" first, so it is removed as a unit rather than only its "+":
        // "+86 138-0013-8000" becomes "13800138000".
        String regEx = "(\\+86)|[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(phoneNum);
        return m.replaceAll("");
    }
    public static boolean isMobilePhone(String phone) {
        // Only the length is checked, not the characters.
        return phone.length() == 11;
    }

     //精确截取double类型数据
     public static double cutTheTail(double number,int decimals){
        // Double.toString gives the shortest decimal text, so 1.1 stays exactly 1.1; ROUND_DOWN
        // then truncates toward zero: cutTheTail(3.789, 2) gives 3.78 and -3.789 gives -3.78.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(number));
        bigDecimal = bigDecimal.setScale(decimals, BigDecimal.ROUND_DOWN);
        return bigDecimal.doubleValue();
     }

    /**
     * 利用正则表达式判断字符串是否全为数字
     */
    public static boolean isNumeric(String str) {
        // Unlike the varargs version, an empty string counts as numeric here; only null is
        // rejected up front.
        Pattern pattern = Pattern.compile("[0-9]*");
        if(str==null){
            return false;
        }
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;

    }

     /**
      * double保留两位小数点 四舍五入
      * @return
      */
     public static double formatDouble1(double d) {
            // Scales by 100, rounds to the nearest long, then divides back: 1.236 becomes 123.6,
            // then 124, then 1.24.
            return (double)Math.round(d*100)/100;
        }
     /**
      * String类型保留六位小数点
      * @return
      */
     public static double stringToDouble(String a){
		// Throws for text that is not a number; Locale.ROOT keeps the decimal point a dot so the
		// formatted text parses back, e.g. "1.23456789" becomes "1.234568" and then 1.234568.
		double b = Double.valueOf(a);
		DecimalFormat decimalFormat=new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
		String p=decimalFormat.format(b);//format 返回的是字符串
		return Double.valueOf(p);
     }

     /**
      * 字符串插入
      */
     public static String stringInsert(String source, String target, int index){
        // The index must be between 0 and source.length() or insert throws; stringInsert("abcd",
        // "X", 2) gives "abXcd".
        StringBuilder sb = new StringBuilder(source);
        sb.insert(index, target);
        return sb.toString();
     }
     /**
      * 去掉数字前面的0
      */
     public static String subStringNotZero(String str){
    	 StringBuffer sb=new StringBuffer();
    	 // Becomes true at the first character that is not '0'; after that every character is
    	 // copied, so "00105" gives "105" and "000" gives "".
    	 boolean isFrist=false;
    	 for (int i = 0; i < str.length(); i++) {
    		 if(isFrist==false){
    			 if(!str.substring(i, i+1).equals("0")){
        			 sb.append(str.substring(i, i+1));
    				 isFrist=true;
        			 }
    		 }else{
    			 sb.append(str.substring(i,i+1));
    		 }
		}
    	 return sb.toString();
     }
     /**
      * 在字符串末尾补0到指定长度
      */
     public static String appendString(String source,int d){
    	 StringBuffer sb=new StringBuffer();
    	 sb.append(source);
    	 // Pads only shorter strings and returns longer ones unchanged: ("12", 5) gives "12000".
    	 if(source.length()<d){
    		 int a=d-source.length();
        	 for (int i = 0; i < a; i++) {
				 sb.append("0");
			}
    	 }
    	 return sb.toString();
     }

     /**
      * 获取字符串的长度，如果有中文，则每个中文字符计为2位
      *
      * @param value
      *            指定的字符串
      * @return 字符串的长度
      */
     public static int getTextLength(String value) {
         int valueLength = 0;
         for (int i = 0; i < value.length(); i++) {
             // 获取一个字符
             char temp = value.charAt(i);
             // 判断是否为中文字符
             if ((int)temp > 255) {
                 // 中文字符长度为2
                 valueLength += 2;
             } else {
                 // 其他字符长度为1
                 valueLength += 1;
             }
         }

         return valueLength;
     }

     /**
      * KB转换MB GB
      * @param kb
      */
     public static String KBToMBGBTB(double kb) {
         BigDecimal Kb = new BigDecimal(Double.toString(kb));
         BigDecimal b1 = new BigDecimal(1024);
         // Values below 1024 are rounded to two places and given the MB suffix.
         if (kb < 1024) {
             return formatDouble1(kb) + "MB";
         }
         // The cast binds before the division, so this is integer division of the truncated value:
         // 2048 gives 2, which passes, and prints "2.0GB".
         if ((int) kb / 1024 < 1024) {
             double tempResult = Kb.divide(b1, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
             return tempResult + "GB";
         }
         // Reached from 1048576 upward, where (int) kb / 1024 is 1024: 1048576 gives "1.0TB".
         BigDecimal b2 = new BigDecimal(1024 * 1024);
         double tempResult = Kb.divide(b2, 2, BigDecimal.ROUND_HALF_UP)
                 .doubleValue();
         return tempResult + "TB";
     }

     /**
      * 去除所有的html标签
      */
     public static String htmlToString(String inputString) {
         // Removes all whitespace, including spaces between words, before tags are stripped: "<p>a
         // b</p>" ends as "ab"; tags still match because "<ahref=x>" keeps its brackets.
         inputString = inputString.replaceAll("\\s*|\t|\r|\n", "");
         // Removes everything from each '<' up to the next '>'.
         String regEx_html = "<[^>]*>";
         Pattern pattern = Pattern.compile(regEx_html);
         Matcher matcher = pattern.matcher(inputString);
         return matcher.replaceAll("");
     }

     /**
      * SHA1摘要并转为十六进制字符串
      * @param array
      * @return
      */
     public static String encode(byte[] array) {
         // Null or empty input returns null, as does a missing digest algorithm.
         if (array != null && array.length != 0) {
             char[] HEX_DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
             MessageDigest sh;
             try {
                sh = MessageDigest.getInstance("SHA1");
                sh.update(array);
                byte[] hash = sh.digest();
                char[] buf = new char[hash.length * 2];
                int i = 0;

                // j advances twice per byte, high half first; masking with 15 after >>> 4 drops
                // sign-extended bits, so a byte 0x3C gives the table indices 3 and 12.
                for(int j = 0; i < hash.length; ++i) {
                    byte byte0 = hash[i];
                    buf[j++] = HEX_DIGITS[byte0 >>> 4 & 15];
                    buf[j++] = HEX_DIGITS[byte0 & 15];
                }

                return new String(buf);
             } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
             }
         }
        return null;
     }

	/**
	 * Treats value as radians; degrees and minutes are truncated toward zero, so
	 * Math.toRadians(30.5) prints about 30 ° 30 ′ 0.0000 ″.
	 */
	public static String getDegreeString(double value) {
		int degreeInt = 0;
		int minutesInt = 0;
		double secondsDouble = 0;
		try {
			degreeInt = (int) Math.toDegrees(value);
			minutesInt = (int) (((Math.toDegrees(value) - degreeInt) * 60));
			secondsDouble = ((((Math.toDegrees(value) - degreeInt) * 60) - minutesInt) * 60);
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuilder result = new StringBuilder();
		result.append(String.format(
				"%1$s \u00b0 %2$s \u2032 %3$.4f \u2033", degreeInt,
				minutesInt, secondsDouble));
		return result.toString();
	}

	/**
	 * Parses text shaped like 30°15'36" with spaces removed; the last character of the seconds
	 * part is dropped as the closing mark, and any missing separator or parse failure returns 0.
	 */
	public static double changeToDu(String value) {
		if (value == null){
			return 0;
		}
		try {
			String[] a = value.replace(" ", "").split("°");
			if (a.length < 2)
				return 0;
			double degreeInt = Integer.parseInt(a[0]);
			String[] b = a[1].split("'");
			if (b.length < 2)
				return 0;
			double minutesInt = Integer.parseInt(b[0]);
			double secondsDouble = Double.parseDouble(b[1].substring(0,
					b[1].length() - 1));
			// The sign comes only from the degrees: "30°15'36\"" gives 30 + (15 + 36/60)/60 =
			// 30.26, and "-30°15'36\"" gives -30.26.
			double result = (minutesInt + (secondsDouble / 60)) / 60
					+ (Math.abs(degreeInt));
			if (degreeInt < 0)
				return -result;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

    public static String changeToStr(String str){
		// For example "30°15'36\"" gives "30.260000".
		return reservedLocStr(changeToDu(str), 6);
	}
	
	public static String changeToDFM(double obj) {
		int degreeInt = 0;
		int minutesInt = 0;
		double secondsDouble = 0;
		try {
			// Degrees and minutes are truncated toward zero, and minutes and seconds print as
			// absolute values, so only the degrees carry the sign: 30.26 gives 30°15'36.00".
			degreeInt = (int) obj;
			minutesInt = (int) (((obj - degreeInt) * 60));
			secondsDouble = ((((obj - degreeInt) * 60) - minutesInt) * 60);
			String sD = String.format("%.2f", Math.abs(secondsDouble));
			return degreeInt + "°" + Math.abs(minutesInt) + "'" + sD + "\"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	public static String changeToDFM(String str) {
		// Starts as the input, so text that fails to parse is returned unchanged.
		String result = str;
		try {
			double obj = Double.parseDouble(str);
			int degreeInt = 0;
			int minutesInt = 0;
			double secondsDouble = 0;
			degreeInt = (int) obj;
			minutesInt = (int) (((obj - degreeInt) * 60));
			secondsDouble = ((((obj - degreeInt) * 60) - minutesInt) * 60);
			String sD = String.format("%.2f", Math.abs(secondsDouble));
			result = degreeInt + "°" + Math.abs(minutesInt) + "'" + sD + "\"";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

    public static double reservedLoc(double obj, int bit) {
		// BigDecimal.valueOf works from the Double.toString form, so HALF_UP sees the decimal
		// shown: reservedLoc(2.345, 2) gives 2.35.
		return BigDecimal.valueOf(obj).setScale(
				Integer.valueOf(bit), BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}
    
    public static String reservedLocStr(double obj, int bit) {
		// toString keeps trailing zeros: reservedLocStr(1.5, 3) gives "1.500".
		return BigDecimal.valueOf(obj).setScale(
				Integer.valueOf(bit), BigDecimal.ROUND_HALF_UP).toString();
	}
    
    // 十进制转度分秒 只适用于照片
  	public static String DDtoDMS_photo(Double value) {
  		String result = null;
  		try {
  			double valueDouble = Double.valueOf(value);
  			double secondTemp = 0;
  			String a = "" + valueDouble;
  			// Degrees are the text of the double before its first '.', e.g. 30 for 30.5.
  			int degree = Integer.parseInt(a.substring(0, a.indexOf(".")));
  			int minute = 0;
  			int second = 0;

  			minute = Double.valueOf((valueDouble - degree) * 60).intValue();
  			secondTemp = (((valueDouble - degree) * 60) - minute) * 60;
  			// Carries seconds within 0.001 of 60 into the minute: 10.9999999 gives 59 minutes and
  			// about 59.99964 seconds, then 60 minutes, then 11°0′0″.
  			if (Math.abs(secondTemp - 60) < 0.001){
  				secondTemp = 0;
  				minute++;
  			}
  			if (minute == 60) {
  				degree++;
  				minute = 0;
  			}
  			// Seconds are truncated rather than rounded.
  			second = (int) secondTemp;
  			result = degree + "°" + minute + "′" + second + "″";

  		} catch (Exception e) {
  			// On failure the exception message is returned in place of a result.
  			result = e.getMessage();
  		}
  		return result;
  	}


  	/**
	 * 用于判断字符串是否只有中文组成
	 *
	 * @param name
	 * @return
	 */
    public static boolean checkname(String name){
    	int n = 0;
	    for(int i = 0; i < name.length(); i++) {
	        n = (int)name.charAt(i);
	        // Every char code must lie within the fixed range; an empty string skips the loop and
	        // returns true, unlike isChinese(String), which returns false.
	        if(!(19968 <= n && n < 40869)) {
	            return false;
	        }
	    }
	    return true;
    }

	/**
	 * 判断手机号码是否合理
	 *
	 * @param phoneNum
	 *         手机号码
	 */
	public static boolean isMobileNO(String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) return false;
		// Only the leading "1" and the length are checked; the other characters are not.
		if (!phoneNum.startsWith("1") || 11 != phoneNum.length())
			return false;
		return true;
	}

	/**
	 * 确定一个字符串是否由中文组成
	 *
	 * @param str
	 *            待判断的字符串
	 */
	public static boolean isChinese(String str) {
		if (TextUtils.isEmpty(str)) return false;
		boolean ret = true;
		for (int m = 0; m < str.length(); m++) {
			// Stops at the first char outside the range.
			if (!isChinese(str.charAt(m))) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * 确定一个字符是否为中文
	 *
	 * @param c
	 *            待判断的字符
	 */
	private static boolean isChinese(char c) {
		// An inclusive range check on the char code.
		if (c >= 0x4e00 && c <= 0x9fa5) {
			return true;
		} else {
			return false;
		}
	}

	/***
	 * 半角转为全角
	 * 简单英文标点转为全角，其余英文标点转为中文逗号
	 *
	 * @param sourceStr
	 * @return
	 */
	public static String toSBC(String sourceStr) {
		if (sourceStr == null || sourceStr.length() == 0) return "";
		char[] c = sourceStr.toCharArray();
		int len = c.length;
		for (int i = 0; i < len; i++) {
			String temp = String.valueOf(c[i]);
			if (patternEnSimple.matcher(temp).matches()) {
				// Characters matched by patternEnSimple are shifted by a fixed offset; letters and
				// digits match neither pattern and are left as they are.
				if (c[i] == 32) {
					c[i] = (char) 12288;
				} else if (33 <= c[i] && c[i] <= 126) {
					c[i] = (char) (c[i] + 65248);
				} else {
					c[i] = c[i];
				}
			} else if (patternEn.matcher(temp).matches()) {
				// Other listed punctuation becomes '，', so "a@b" gives "a，b".
				c[i] = '，';
			}
		}
		return new String(c);
	}


	/**
	 * 移除英文字符与特殊字符串
	 * @param sourceStr
	 * @return
	 */
	public static String removeEnglishAndSymbols(String sourceStr){
		// In Java, \p{Punct} covers ASCII punctuation only, so "ab中,文1" gives "中文1".
		Pattern p = Pattern.compile("[a-zA-Z\\p{Punct}]+");
		Matcher m = p.matcher (sourceStr);
		return m.replaceAll ("");
	}
}
