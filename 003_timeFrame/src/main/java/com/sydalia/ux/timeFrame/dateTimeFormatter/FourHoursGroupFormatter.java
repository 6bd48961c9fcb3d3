/*
 * Groups hours into four-hour blocks starting at midnight (0-3, 4-7, and so on), working on
 * clones.
 */
package com.sydalia.ux.timeFrame.dateTimeFormatter;

import java.util.GregorianCalendar;

public class FourHoursGroupFormatter extends DateTimeFormatter {

	@Override
	public GregorianCalendar alignToBeginningOfPeriod(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		// Example: 14:25 gives a gap of 2, so the block starts at 12:00:00.
		int gap = resDate.get(GregorianCalendar.HOUR_OF_DAY) % 4;
		resDate.add(GregorianCalendar.HOUR_OF_DAY, (-gap));
		resDate.set(GregorianCalendar.MINUTE, 0);
		resDate.set(GregorianCalendar.SECOND, 0);
		return resDate;
	}

	@Override
	public GregorianCalendar alignToEndOfPeriod(GregorianCalendar date) {
				
		GregorianCalendar resDate = (GregorianCalendar)date.clone(); 		
		// Example: 14:25 moves forward 4-2-1 = 1 hour, giving 15:59:59, the last second of the
		// 12-16 block.
		int gap = resDate.get(GregorianCalendar.HOUR_OF_DAY) % 4;		
		resDate.add(GregorianCalendar.HOUR_OF_DAY, 4 - gap - 1 );
		
		resDate.set(GregorianCalendar.MINUTE, 59);
		resDate.set(GregorianCalendar.SECOND, 59);
		return resDate;
	}

	@Override
	public GregorianCalendar subtractPeriodOfTime(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		resDate.add(GregorianCalendar.HOUR_OF_DAY, -4);
		return resDate;
	}

	/**
	 * Rounds to whole hours, not four-hour blocks. Seconds are truncated, and a minute remainder
	 * beyond 30 rounds away from zero. Example: 5h45m gives 6 hours, while -1h30m stays -1 hour.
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
