/*
 * Wraps one mutable Calendar, set from a Date, so date steps can be chained. Each mutator changes
 * that same calendar in place and returns this, and asDate reads the result. Steps apply in call
 * order: subtractMonths(1).firstDateForMonth().midnigthTime() gives 00:00:00.000 on day 1 of the
 * previous month. getTodayMXTime stands apart and builds a Date from the Mexico City clock.
 */
package com.bravirio.taxiservicios.controller.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

/** Fluent helper over java.util.Calendar for date arithmetic. */
public class DateWrapper {

	private static final ZoneId MEXICO_CITY = ZoneId.of("America/Mexico_City");

	private final Calendar calendar;

	public DateWrapper(Date date) {
		calendar = Calendar.getInstance();
		calendar.setTime(date);
	}

	public static DateWrapper today() {
		return new DateWrapper(new Date());
	}

	/** Now, as Mexico City wall-clock time in a Date of the JVM time zone. */
	public static Date getTodayMXTime() {
		LocalDateTime mexicoNow = LocalDateTime.now(MEXICO_CITY);
		// The Mexico City clock fields are read again as if they were in the JVM default zone. On
		// a UTC JVM, 10:00 in Mexico City becomes the instant 10:00 UTC, not 16:00 UTC.
		return Date.from(mexicoNow.atZone(ZoneId.systemDefault()).toInstant());
	}

	public DateWrapper subtractHours(int hours) {
		// Calendar.add carries into larger fields, so subtracting 3 hours from 01:00 gives 22:00
		// of the previous day.
		calendar.add(Calendar.HOUR_OF_DAY, -hours);
		return this;
	}

	public DateWrapper subtractMonths(int months) {
		calendar.add(Calendar.MONTH, -months);
		return this;
	}

	public DateWrapper firstDateForMonth() {
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return this;
	}

	public DateWrapper add(int field, int amount) {
		calendar.add(field, amount);
		return this;
	}

	public DateWrapper midnigthTime() {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return this;
	}

	public Date asDate() {
		return calendar.getTime();
	}
}
