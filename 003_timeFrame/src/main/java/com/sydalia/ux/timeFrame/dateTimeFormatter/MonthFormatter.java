/*
 * Aligns clones of calendars to calendar months. The client offset is ignored for this level,
 * since getAlignedOffset returns zero.
 */
package com.sydalia.ux.timeFrame.dateTimeFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MonthFormatter extends DateTimeFormatter {

	@Override
	public GregorianCalendar alignToBeginningOfPeriod(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		resDate.set(Calendar.DATE,1);
		resDate.set(Calendar.HOUR_OF_DAY,0);
		resDate.set(Calendar.MINUTE,0);
		resDate.set(Calendar.SECOND,0);
		return resDate;
	}

	@Override
	public GregorianCalendar alignToEndOfPeriod(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		// Calendar months are zero-based: 1 is February, which ends on the 29th in leap years. 3,
		// 5, 8 and 10 are April, June, September and November, which end on the 30th. Every other
		// month ends on the 31st.
		int month = resDate.get(Calendar.MONTH);
		if (month == 1) {
			int year = resDate.get(Calendar.YEAR);
			if (resDate.isLeapYear(year)) {
				resDate.set(Calendar.DATE,29);	
			}
			else {
				resDate.set(Calendar.DATE,28);
			}
		}
		else if (month == 3 || month == 5 || month == 8 || month == 10) {
			resDate.set(Calendar.DATE,30);
		}
		else {
			resDate.set(Calendar.DATE,31);	
		}
		resDate.set(Calendar.HOUR_OF_DAY,23);
		resDate.set(Calendar.MINUTE,59);
		resDate.set(Calendar.SECOND,59);
		return resDate;
	}

	@Override
	public GregorianCalendar subtractPeriodOfTime(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		// Calendar.add clamps the day to the last day of the target month, so March 31 becomes
		// February 28 or 29.
		resDate.add(GregorianCalendar.MONTH, -1);
		return resDate;
	}

	@Override
	public long getAlignedOffset(long offset) {
		return 0;
	}

}
