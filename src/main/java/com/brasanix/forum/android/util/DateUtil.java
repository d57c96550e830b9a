/*
 * Reads the clock and formats millisecond times for display in the device's default time zone and
 * locale.
 */
package com.brasanix.forum.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** The time (ms) as "yyyy-MM-dd HH:mm". */
	public static String getFormatTime(long time) {
		// A new SimpleDateFormat is made on each call, so no formatter instance is ever shared
		// between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** The time (ms) as "MM-dd HH:mm" within the current year, else with the year. */
	public static String getFormatTimeByYear(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// The years are compared in the default time zone. A time from this year gets only month,
		// day and clock, while one from an earlier or later year falls through to getFormatTime,
		// which puts the year in front.
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
		}
		return getFormatTime(time);
	}
}
