package com.sydalia.ux.timeFrame;

import com.sydalia.ux.timeFrame.SummaryLevels.SummaryLevel;

import java.util.GregorianCalendar;

/**
 * Purpose: A container object for holding time frame values.
 */
public class TimeFrameObject
{
	/**
	 * Both calendars are kept as passed, not copied, so later changes by the caller show through
	 * getFrom and getTo.
	 */
	private GregorianCalendar m_dateFrom; //this is the requested from time, unadjusted for rounding. It will coincide with the rounded from time if 
				             //no rounding was done.
	private GregorianCalendar m_dateTo; //this is the requested to time, unadjusted for rounding. It will coincide with the rounded to time if 
	     						   //no rounding was done.
	private SummaryLevel m_summaryLevel; //this is the summary level that was actually determined.
	private int m_summaryLevelSeconds; //this is the summary level in seconds that was actually determined.
	/**
	 * Both offsets are in milliseconds and default to 0, meaning no rounding. From is shifted back
	 * by its offset and to is shifted forward. For example, a to time of 10:07:20 with an offset
	 * of 160000 gives a rounded to time of 10:10:00.
	 */
	private long m_roundedToOffset = 0;  //Offset is the number of milliseconds that the rounded time was adjusted for rounding.
	private long m_roundedFromOffset = 0;

	/**
	 * Constructor for when there is no rounding
	 */
	public TimeFrameObject (GregorianCalendar from, GregorianCalendar to, SummaryLevel summaryLevel, 
		int summaryLevelSeconds)
	{
		m_dateFrom = from;
		m_dateTo = to;
		m_summaryLevel = summaryLevel;
		m_summaryLevelSeconds = summaryLevelSeconds;
	}
	
	/**
	 * Constructor used when there is "rounding".  "Rounding" is defined as any adjustment to
	 * m_dateFrom or m_dateTo, including aligning to summary level, file segments, or Collector polling.
	 * The m_dateFrom and m_dateTo values will always correspond to a time frame indicated by the user, unadjusted
	 * in any way. The m_roundedFromOffset and m_roundedToOffset values correspond to the adjustments that had to be made.
	 * A value of 0 means no adjustment for rounding was done.  you can get the rounded From and To times like this:
	 * <p>
	 * GregorianCalendar from = new GregorianCalendar();
     * from.setTimeInMillis (m_dateFrom.getTimeInMillis () - m_roundedFromOffset);
	 * <p>
	 * GregorianCalendar to = new GregorianCalendar();
     * to.setTimeInMillis (m_dateTo.getTimeInMillis () + m_roundedToOffset);
     * <p>
     * This description applies to the from values the same way it describes the to values.
	 */
	public TimeFrameObject (GregorianCalendar from, GregorianCalendar to, SummaryLevel summaryLevel, 
			int summaryLevelSeconds, long roundedFromOffset, long roundedToOffset)
	{
		// The base constructor must run first; the offsets set after it replace the field defaults
		// of 0.
		this (from, to, summaryLevel, summaryLevelSeconds);
		m_roundedFromOffset = roundedFromOffset;
		m_roundedToOffset = roundedToOffset;
	}
	
	/**
	 * This returns the stored calendar itself, so changing it changes this object.
	 */
	public GregorianCalendar getTo ()
	{
		return m_dateTo;
	}
	
	/**
	 * This returns the stored calendar itself, so changing it changes this object.
	 */
	public GregorianCalendar getFrom ()
	{
		return m_dateFrom;
	}
	
	public SummaryLevel getSummaryLevel ()
	{
		return m_summaryLevel;
	}
	
	public int getSummaryLevelSeconds ()
	{
		return m_summaryLevelSeconds;
	}
	
	/**
	 * The m_dateFrom parameter does not change (that is, it is always the exact value determined by the user).
	 * This value would represent the slight difference between this value and the value determined by after being rounded.
	 * You can get the rounded date like this:
	 * <p>
	 * GregorianCalendar from = new GregorianCalendar();
	 * <p>
	 * from.setTimeInMillis (m_dateFrom.getTimeInMillis () - m_roundedFromOffset);
	 */
	public long getRoundedFromOffset ()
	{
		return m_roundedFromOffset;
	}
	
	/**
	 * The m_dateTo parameter does not change (that is, it is always the exact value determined by the user).
	 * This value would represent the slight difference between this value and the value determined by after being rounded.
	 */
	public long getRoundedToOffset ()
	{
		// Add this offset to getTo's milliseconds to get the rounded to time.
		return m_roundedToOffset;
	}
}
