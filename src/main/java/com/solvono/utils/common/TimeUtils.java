/*
 * Formats the current date and time with the formatter taken from one shared static holder.
 */
package com.solvono.utils.common;

import com.solvono.utils.date.DateTimeFormatHolder;

import java.util.Date;

public class TimeUtils {
	private static final DateTimeFormatHolder FORMAT = new DateTimeFormatHolder();

	public static String now() {
		return FORMAT.get().format(new Date());
	}
}
