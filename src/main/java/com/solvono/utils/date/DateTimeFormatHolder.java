/*
 * Gives each thread its own lazily built yyyy-MM-dd HH:mm:ss SimpleDateFormat; initialValue runs
 * once per thread, on its first get.
 */
package com.solvono.utils.date;

import java.text.SimpleDateFormat;

public class DateTimeFormatHolder extends ThreadLocal<SimpleDateFormat> {
	protected SimpleDateFormat createDateTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected SimpleDateFormat initialValue() {
		return createDateTimeFormat();
	}
}
