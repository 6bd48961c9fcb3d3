package com.sydalia.ux.timeFrame;

import com.sydalia.ux.timeFrame.TimeFrameUnits.TimeFrameUnit;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A helper class that implements the time frame 'last &lt;number&gt; &lt;time-unit&gt;'.
 */
public class LastXUnits {

	/**
	 * Calculate the beginning date for a time span defined in time units
	 * given the right date and the number of units.
	 * 
	 * @param to
	 *            end time of the interval
	 * @param unit
	 *            time frame units in which the beginning should be return
	 * @param numberOfUnits
	 *            the number of units
	 * @return the beginning date for the time span
	 */
	public static long calculateFromTime(GregorianCalendar to,
			TimeFrameUnit unit, int numberOfUnits) {
		// A separate GMT calendar leaves the caller's to unchanged.
		final GregorianCalendar from = new GregorianCalendar(
				TimeZone.getTimeZone("GMT"));

		from.setTimeInMillis(to.getTimeInMillis());

		// Subtract the calendar amount for the number of TimeFrameUnits
		int gregorianCalendarField = TimeFrameUnits
				.getGregorianCalendarField(unit);
		int multiplier = TimeFrameUnits.getMultiplier(unit);
		int amount = multiplier * numberOfUnits;
		// Going back through Calendar.add rather than a fixed millisecond count lets the calendar
		// apply varying field lengths. With a multiplier of 2 and 3 units, 6 of the unit's field
		// are subtracted.
		from.add(gregorianCalendarField, -amount);

		return from.getTimeInMillis();
	}
}
