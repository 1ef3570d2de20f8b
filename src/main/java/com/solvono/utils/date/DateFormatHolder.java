/*
 * Gives each thread its own lazily built yyyy-MM-dd SimpleDateFormat, so no instance is shared
 * across threads.
 */
package com.solvono.utils.date;

import java.text.SimpleDateFormat;

class DateFormatHolder extends ThreadLocal<SimpleDateFormat> {
	protected SimpleDateFormat createDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	protected SimpleDateFormat initialValue() {
		return createDateFormat();
	}
}
