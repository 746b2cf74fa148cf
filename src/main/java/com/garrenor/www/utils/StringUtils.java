/*
 * Static string helpers: lenient number parsing, two MD5 hex encoders, a blank-or-zero test,
 * width-limited truncation and line splitting, null-to-empty conversion and list joining. The
 * parsing methods swallow every exception and return a fallback instead of throwing.
 * subString(String,int,int) calls subString(String,int) again and again to cut successive display
 * lines from the remaining text.
 */
package com.garrenor.www.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class StringUtils {
	public static int String2Int(String str) {
		// Returns -1 for null or non-numeric text such as "12a", unlike toInt, whose fallback is
		// 0.
		int i = -1;
		try {
			i = Integer.valueOf(str);
		} catch (Exception e) {
		}

		return i;
	}

	/**
	 * @param value
	 * @return
	 */
	public static Integer toInt(String value) {
		// Falls back to 0 for null, "" or "1.5".
		Integer b = 0;
		try {
			b = Integer.valueOf(value);
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * 大写MD5
	 * @param inStr
	 * @return String
	 */
	public static String md5(String inStr) {
		// Null or empty input returns "" without hashing.
		if (TextUtils.isEmpty(inStr)) {
			return "";
		}

		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		// Unlike md532, this uses the platform default charset and uppercases the hex.
		byte[] md5Bytes = md5.digest(inStr.getBytes());
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = (md5Bytes[i]) & 0xff;
			// Pads single-digit bytes, so 0x0a becomes "0a", not "a", and the result always has 32
			// hex digits.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString().toUpperCase();
	}


	/**
	 * 32位小写MD5（UTF-8）
	 *
	 * @param input
	 * @return
	 */
	public static String md532(String input) {
		byte[] bytes;
		try {
			bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e){
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder buffer = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			int i = b & 0xff;
			if (i < 0x10) buffer.append('0');
			buffer.append(Integer.toHexString(i));
		}

		return buffer.toString();

	}

	/**
	 * @param value
	 * @return
	 */
	public static Long toLong(String value) {
		Long b = 0L;
		try {
			b = Long.valueOf(value);
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * @param value
	 * @return
	 */
	public static Float toFloat(String value) {
		Float b = 0F;
		try {
			// Null or empty input skips parsing; other bad text such as "abc" also ends at 0
			// through the catch.
			if (value != null && value.length() > 0) {
				b = Float.valueOf(value);
			}
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * @param value
	 * @return
	 */
	public static Double toDouble(String value) {
		Double b = 0D;
		try {
			b = Double.valueOf(value);
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * 是否为空（空串或数值接近0）
	 *
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		String newStr = "";
		if (str != null) {
			// Spaces are removed first, so " 0 " becomes "0".
			newStr = str.replaceAll(" ", "");
		}
		if (TextUtils.isEmpty(newStr)) {
			return true;
		}
		try {
			Double x = Double.valueOf(newStr);
			// Any number below 0.00001 counts as empty, negatives included: "-5" gives true, "0.5"
			// gives false, and non-numeric "abc" gives false.
			if (x < 0.00001) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public static String subString(String str, int max_width) {
		float width = 0;
		int k = 0;
		// -1 means no width limit.
		if (max_width == -1) {
			max_width = Integer.MAX_VALUE;
		}
		// A max_width of 0 or less, other than -1, skips the loop, so k stays 0 and "" is
		// returned.
		if (str != null && max_width > 0) {
			for (k = 0; k < str.length(); k = str.offsetByCodePoints(k, 1)) {
				int code = str.codePointAt(k);
				// The check runs before the current code point is counted, so the result can go
				// past max_width. For "abcdef" with width 2, four chars reach 2.0, which is not
				// over 2, so the fifth is counted (2.5) and the sixth breaks, giving "abcde".
				if (width > max_width) {
					break;
				}
				// Printable ASCII other than space counts as half width. Space, other controls and
				// non-ASCII count as one, and CR or LF ends the line.
				if (code > 32 && code <= 127) {
					width += 0.5;
				} else if (code == 10 || code == 13) {
					break;
				} else {
					width++;
				}
			}
		}
		if (str != null) {
			if (k > str.length()) {
				k = str.length();
			}
			return str.substring(0, k);
		}
		return "";
	}

	public static String[] subString(String str, int maxl, int max_width) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < maxl; i++) {
			String line = subString(str, max_width);
			// The last of several lines gets a "." appended; with maxl 1 there is only one line,
			// and it gets none.
			if (i == maxl - 1 && i > 0) {
				line += ".";
			}
			list.add(line);
			// Math.min is needed because the appended "." can make line one char longer than what
			// is left of str.
			str = str.substring(
					Math.min(str.length(), line.length()),
					str.length());
			// subString stops at CR or LF without taking it, so one line break is dropped here to
			// keep the next line from coming back empty.
			if (str.startsWith("\r\n")) {
				str = str.substring(2, str.length());
			} else if (str.startsWith("\r")) {
				str = str.substring(1, str.length());
			} else if (str.startsWith("\n")) {
				str = str.substring(1, str.length());
			}

			if (str.length() == 0) {
				break;
			}
		}
		String[] result = new String[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	/**
	 * 判断string是否为空, 为空返回""
	 */
	public static String getString(String str) {
		if(TextUtils.isEmpty(str)){
			return "";
		}
		return str;
	}

    public static String listToString(List<String> stringList){
		StringBuilder stringBuilder = new StringBuilder();
		String result = "";
		if (stringList != null && stringList.size() > 0){
			for (int i = 0; i < stringList.size(); i++){
				if (!TextUtils.isEmpty(stringList.get(i))){
					stringBuilder.append(stringList.get(i));
					stringBuilder.append(",");
				}
			}
			if (stringBuilder.toString().length() > 0){
				// Drops the trailing comma; for example ["a", "", "b"] gives "a,b", and a null
				// list or one of only empty entries gives "".
				result = stringBuilder.toString().substring(0, stringBuilder.length() - 1);
			}
		}
		return result;
	}
}
