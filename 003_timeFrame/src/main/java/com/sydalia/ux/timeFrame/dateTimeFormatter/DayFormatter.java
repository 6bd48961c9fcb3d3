/*
 * Aligns clones of calendars to whole days in their own time zone; the input calendar is left
 * unchanged.
 */
package com.sydalia.ux.timeFrame.dateTimeFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayFormatter extends DateTimeFormatter {

	@Override
	public GregorianCalendar alignToBeginningOfPeriod(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		resDate.set(Calendar.HOUR_OF_DAY,0);
		resDate.set(Calendar.MINUTE,0);
		resDate.set(Calendar.SECOND,0);
		return resDate;
	}

	@Override
	public GregorianCalendar alignToEndOfPeriod(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		resDate.set(Calendar.HOUR_OF_DAY,23);
		resDate.set(Calendar.MINUTE,59);
		resDate.set(Calendar.SECOND,59);
		return resDate;
	}

	@Override
	public GregorianCalendar subtractPeriodOfTime(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		resDate.add(Calendar.DATE, -1);
		return resDate;
	}

	/**
	 * Day periods ignore the client offset, so updateWithOffset returns an unshifted clone.
	 * getTimeFrame shifts D and later levels by time zone minutes instead.
	 */
	@Override
	public long getAlignedOffset(long offset) {
		return 0;
	}

}
