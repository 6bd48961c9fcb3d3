/*
 * Base for period formatters. Subclasses align a calendar to the start or end of their period,
 * step back one period, and round a client offset to whole periods.
 */
package com.sydalia.ux.timeFrame.dateTimeFormatter;

import java.util.GregorianCalendar;

public abstract class DateTimeFormatter {

	public abstract GregorianCalendar alignToEndOfPeriod(GregorianCalendar date);

	public abstract GregorianCalendar alignToBeginningOfPeriod(GregorianCalendar date);
	
	public abstract GregorianCalendar subtractPeriodOfTime(GregorianCalendar date);
	
	/**
	 * Returns a clone moved back by the rounded offset. A zero offset, or one the subclass rounds
	 * to zero, leaves the time unchanged.
	 */
	public GregorianCalendar updateWithOffset(GregorianCalendar date, long offset) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		if (offset != 0) {
			long alignedOffset = getAlignedOffset(offset);
			resDate.setTimeInMillis(resDate.getTimeInMillis() - alignedOffset);
		}
		return resDate;
	}

	public abstract long getAlignedOffset(long offset);
	
}
