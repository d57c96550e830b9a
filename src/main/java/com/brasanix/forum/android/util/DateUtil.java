package com.brasanix.forum.android.util;

public class DateUtil {

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
}
