/*
 * Maps a summary level to a new formatter. The seconds argument is used only for short-term levels
 * and T, and any level not listed yields null.
 */
package com.sydalia.ux.timeFrame.dateTimeFormatter;

import com.sydalia.ux.timeFrame.SummaryLevels;

public class TimeFrameFormatterFactory {

	public static DateTimeFormatter getFormatter(SummaryLevels.SummaryLevel sumLevel, int sumLevelSec) {
		switch(sumLevel) {
			case S: 
			case U:
			case V:
			case X:
			case Z:
				return new StsFormatter(sumLevelSec);
			case T:
				return new TimeSliceFormatter(sumLevelSec);
			case H:
				return new HourFormatter();
			case G:
				return new FourHoursGroupFormatter();
			case D:
				return new DayFormatter();
			case W:
				return new WeekFormatter();
			case M:
				return new MonthFormatter(); 
			default:
				return null;
		}
	}
	
}
