/*
 * Aligns clones of calendars to whole clock hours. It rounds offsets exactly as the four-hour
 * formatter does.
 */
package com.sydalia.ux.timeFrame.dateTimeFormatter;

import java.util.GregorianCalendar;

public class HourFormatter extends DateTimeFormatter {

	@Override
	public GregorianCalendar alignToBeginningOfPeriod(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		resDate.set(GregorianCalendar.MINUTE, 0);
		resDate.set(GregorianCalendar.SECOND, 0);
		return resDate;
	}

	@Override
	public GregorianCalendar alignToEndOfPeriod(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		resDate.set(GregorianCalendar.MINUTE, 59);
		resDate.set(GregorianCalendar.SECOND, 59);
		return resDate;
	}

	@Override
	public GregorianCalendar subtractPeriodOfTime(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		resDate.add(GregorianCalendar.HOUR_OF_DAY, -1);
		return resDate;
	}

	/**
	 * Rounds an offset in milliseconds to whole hours. Minutes past 30 round away from zero, while
	 * exactly 30 truncates toward zero. Example: 3h31m gives 4 hours, and -2h30m gives -2 hours.
	 */
	@Override
	public long getAlignedOffset(long offset) {
		long offsetInMinutes = offset / 60 / 1000;
		long hours = offsetInMinutes / 60;
		if (offsetInMinutes % 60 != 0) {
			if (offsetInMinutes % 60 > 30) {
				hours = hours + 1; 
			}
			else if (offsetInMinutes % 60 < -30) {
				hours = hours - 1; 
			}		
		}
		return hours * 60 * 60 * 1000;
	}

}
