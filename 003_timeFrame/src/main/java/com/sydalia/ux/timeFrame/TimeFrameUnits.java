/*
 * Maps a time frame unit to a Calendar field and a count factor, so a caller can step n units by
 * adding n × factor to that field.
 */
package com.sydalia.ux.timeFrame;

import java.util.Calendar;

public class TimeFrameUnits
{
	public enum TimeFrameUnit 
	{
		SECOND, MINUTE, HOUR, DAY, WEEK, MONTH
	}
	
	/**
	 * This function will return Calendar.Field based on the received TimeFrameUnit.
	 * @return Calendar.Field
	 */
	public static int getGregorianCalendarField (TimeFrameUnit unit)
	{
		// WEEK maps to DATE and gets factor 7 from getMultiplier, so n weeks become 7n days; HOUR
		// uses the 24-hour field.
		switch (unit)
		{
	    case SECOND:
	    	return Calendar.SECOND;
	    case MINUTE:
	    	return Calendar.MINUTE;
	    case HOUR:
	    	return Calendar.HOUR_OF_DAY;
	    case DAY:
	    	return Calendar.DATE;
	    case WEEK:
	    	return Calendar.DATE;
	    case MONTH:
	    	return Calendar.MONTH;
	    default:
	    	return Calendar.DATE;
	    }
		
	}
	
	public static int getMultiplier (TimeFrameUnit unit)
	{
		switch (unit)
		{
		case SECOND:
			return 1;
	    case MINUTE:
	    	return 1;
	    case HOUR:
	    	return 1;
	    case DAY:
	    	return 1;
	    case WEEK:
	    	return 7;
	    case MONTH:
	    	return 1;
	    default:
	    	return 1;
	    }
	}
}
