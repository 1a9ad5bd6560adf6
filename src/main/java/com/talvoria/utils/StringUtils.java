/*
 * Null-or-zero-length checks; a string made only of whitespace counts as not empty.
 */
package com.talvoria.utils;

/***
 * 功能说明：字符串判空
 ***/
public class StringUtils {

	public static boolean empty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !empty(str);
	}
}
