/*
 * Hashes text to a 32-character uppercase hex MD5 and builds request signatures by joining the
 * given keys with their values in array order and hashing the result; it also formats coordinates
 * to six decimals.
 */
package com.talvoria.utils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

/**
 *	MD5 与签名工具类
 **/
public class ShowMD5Helpor {

	/** 32位大写MD5 */
	public static String getMd532charLargerValue(String str) {
		try {
			// A null input is hashed as the empty string, and text is encoded as UTF-8 before
			// digesting.
			byte[] b = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// Each of the 16 digest bytes becomes two uppercase hex digits, giving 32 characters;
			// masking with 0xff stops a byte of -1 from sign-extending, so it prints as FF.
			for (byte x : b) sb.append(String.format("%02X", x & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 签名：按排好序的键拼成 k1=v1&k2=v2 再取32位大写MD5 */
	public static String getMD5CodeParams(String[] keys, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Keys are taken in the array's order and are not sorted here; e.g. keys {a,b} with no
		// value for b produce "a=1&b=" before hashing.
		for (int i = 0; i < keys.length; i++) {
			String v = params.get(keys[i]);
			sb.append(i == 0 ? "" : "&").append(keys[i]).append('=').append(v == null ? "" : v);
		}
		return getMd532charLargerValue(sb.toString());
	}

	/** 经纬度保留6位小数 */
	public static String getLocalPoint(double point) {
		// Locale.US keeps the decimal separator a dot on any device locale; 29.5 becomes
		// "29.500000".
		return String.format(Locale.US, "%.6f", point);
	}
}
