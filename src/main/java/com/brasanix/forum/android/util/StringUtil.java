/*
 * Treats a null string, or one holding only spaces, tabs or line breaks, as empty.
 */
package com.brasanix.forum.android.util;

public class StringUtil {

	/** True for null and for a string of nothing but whitespace. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
