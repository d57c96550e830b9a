package com.brasanix.forum.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** The time (ms) as "yyyy-MM-dd HH:mm". */
	public static String getFormatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
