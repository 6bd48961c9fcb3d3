/*
 * Aligns to short-term periods of a configurable number of seconds. Periods are counted from the
 * start of the surrounding standard time slice, not from midnight.
 */
package com.sydalia.ux.timeFrame.dateTimeFormatter;

import com.sydalia.ux.timeFrame.TimeFrameUtil;

import java.util.GregorianCalendar;

public class StsFormatter extends DateTimeFormatter {
	
	/**
	 * Period length in seconds. It is used as a divisor, so zero gives infinite or failing
	 * arithmetic.
	 */
	private int m_sumLevelSec;

	public StsFormatter(int levelSec) {
		m_sumLevelSec = levelSec;
	}

	/**
	 * Example with 180-second periods and a date 450 s after the slice start: floor(450/180) = 2,
	 * so the result is the slice start plus 360 s.
	 */
	@Override
	public GregorianCalendar alignToBeginningOfPeriod(GregorianCalendar date) {
		GregorianCalendar timeSliceBeginning = calculateStartOfTimeSlice(date);
		double differenceInSeconds = getDifferenceBetweenDatesInSeconds(date, timeSliceBeginning);
		double numOfPeriods = differenceInSeconds / m_sumLevelSec;
		int numOfPeriodsInt = (int)Math.floor(numOfPeriods);
		timeSliceBeginning.add(GregorianCalendar.SECOND, numOfPeriodsInt * m_sumLevelSec);
		return timeSliceBeginning;
	}

	/**
	 * Returns the last second of the period containing the date. With the same 450 s and 180 s,
	 * (2+1)*180-1 gives 539 s after the slice start. A date exactly on a boundary belongs to the
	 * period it begins.
	 */
	@Override
	public GregorianCalendar alignToEndOfPeriod(GregorianCalendar date) {
		GregorianCalendar timeSliceBeginning = calculateStartOfTimeSlice(date);
		double differenceInSeconds = getDifferenceBetweenDatesInSeconds(date, timeSliceBeginning);
		double numOfPeriods = differenceInSeconds / m_sumLevelSec;
		int numOfPeriodsInt = (int)numOfPeriods;
		++numOfPeriodsInt;
		if (numOfPeriodsInt == 0)
		{
			numOfPeriods = 1;
		}
		
		timeSliceBeginning.add(GregorianCalendar.SECOND, numOfPeriodsInt * m_sumLevelSec );
		timeSliceBeginning.add(GregorianCalendar.SECOND, -1);
		return timeSliceBeginning;
	}

	@Override
	public GregorianCalendar subtractPeriodOfTime(GregorianCalendar date) {
		GregorianCalendar resDate = (GregorianCalendar)date.clone();
		resDate.add(GregorianCalendar.SECOND, (-m_sumLevelSec));
		return resDate;
	}

	private double getDifferenceBetweenDatesInSeconds(
			GregorianCalendar date1, GregorianCalendar date2) {
		long difference = date1.getTimeInMillis() - date2.getTimeInMillis();
		return difference / 1000.0;
	}

	private GregorianCalendar calculateStartOfTimeSlice(GregorianCalendar date) {
		TimeSliceFormatter timeSliceFormatter = new TimeSliceFormatter(TimeFrameUtil.TIME_SLICE_MIN_NUM * 60);
		return timeSliceFormatter.alignToBeginningOfPeriod(date);
	}
	
	/**
	 * Rounds the offset to whole periods; remainders over half a period round away from zero.
	 * Example with 300-second periods: 200 s gives 300 000 ms, -200 s gives -300 000 ms, and 100 s
	 * gives 0.
	 */
	@Override
	public long getAlignedOffset(long offset) {
		long offsetInSeconds = offset / 1000;
		long slices = offsetInSeconds / m_sumLevelSec;		
		long res = offsetInSeconds % m_sumLevelSec;
		double offsetInSecondsD = offsetInSeconds;
		double numOfSecsInSumLevelD = m_sumLevelSec;
		if (res != 0) {
			if (res > numOfSecsInSumLevelD / 2.0) {
				slices = (long) Math.ceil(offsetInSecondsD / numOfSecsInSumLevelD); 
			}
			else if (res < -numOfSecsInSumLevelD / 2) {
				slices = (long) Math.floor(offsetInSecondsD / numOfSecsInSumLevelD); 
			}		
		}
		return slices * m_sumLevelSec * 1000;
	}

}
