/*
 * Holds one time frame query in either of two modes: an explicit from/to range in epoch
 * milliseconds, or a last-N-units query flagged by isLast with a unit and a count. Both
 * constructors store a null product id or identifier as an empty string and turn minSummaryLevel
 * into the enum, using T when the name is null or unknown. Fields are set only by the
 * constructors.
 */
package com.sydalia.ux.timeFrame.service;

import com.sydalia.ux.timeFrame.SummaryLevels;
import com.sydalia.ux.timeFrame.TimeFrameUnits;

public class TimeFrameServiceRequest {
	private long m_from;
	private long m_to;
	private String m_productId = "";
	private String m_identifier = "";
	private boolean m_isStatistical;
	private SummaryLevels.SummaryLevel m_minSummaryLevel; 
	private long m_offset;
	private int m_fromTimeZoneOffset;
	private int m_toTimeZoneOffset;
	/**
	 * Set only by the unit-based constructor; TimeFrameService uses it to choose between the
	 * stored bounds and bounds computed from the current time.
	 */
	private boolean m_isLast = false;
	private int m_numOfUnits;
	private TimeFrameUnits.TimeFrameUnit m_unit = null;
	
	public  TimeFrameServiceRequest(long from, long to, String identifier, String productId, 
			String minSummaryLevel, boolean isStatistical, long offset, int fromTimeZoneOffset, int toTimeZoneOffset) {
		this.m_from = from;
		this.m_to = to;
		if (productId != null) {
			this.m_productId = productId;
		}
		if (identifier != null) {
			this.m_identifier = identifier;
		}
		this.m_isStatistical = isStatistical;
		this.m_offset = offset;
		this.m_fromTimeZoneOffset = fromTimeZoneOffset;
		this.m_toTimeZoneOffset = toTimeZoneOffset;
		// valueOf matches the constant name exactly and throws for null or unknown text; the empty
		// catch swallows that, leaving the field null so the next check applies the T default.
		try {
			this.m_minSummaryLevel = SummaryLevels.SummaryLevel.valueOf(minSummaryLevel);
		} catch (Exception e) {}
		if (this.m_minSummaryLevel == null) {
			this.m_minSummaryLevel = SummaryLevels.SummaryLevel.T;
		}
	}
	
	public TimeFrameServiceRequest(TimeFrameUnits.TimeFrameUnit unit, int numOfUnits, String identifier, String productId, 
			String minSummaryLevel, boolean isStatistical, long offset, int fromTimeZoneOffset, int toTimeZoneOffset) {
		// In this mode m_from and m_to stay 0 and are never read by TimeFrameService.
		this.m_isLast = true;
		this.m_unit = unit;
		this.m_numOfUnits = numOfUnits;
		if (productId != null) {
			this.m_productId = productId;
		}
		if (identifier != null) {
			this.m_identifier = identifier;
		}
		this.m_isStatistical = isStatistical;
		this.m_offset = offset;
		this.m_fromTimeZoneOffset = fromTimeZoneOffset;
		this.m_toTimeZoneOffset = toTimeZoneOffset;
		try {
			this.m_minSummaryLevel = SummaryLevels.SummaryLevel.valueOf(minSummaryLevel);
		} catch (Exception e) {}
		if (this.m_minSummaryLevel == null) {
			this.m_minSummaryLevel = SummaryLevels.SummaryLevel.T;
		}
	}
	
	public long getFrom() {
		return this.m_from;
	}
	public long getTo() {
		return this.m_to;
	}
	public String getProductId() {
		return this.m_productId;
	}
	public String getIdentifier() {
		return this.m_identifier;
	}
	public boolean getIsStatistical() {
		return this.m_isStatistical;
	}
	public SummaryLevels.SummaryLevel getMinSummaryLevel() {
		return this.m_minSummaryLevel;
	}
	public long getOffset() {
		return this.m_offset;
	}
	public boolean isLast() {
		return this.m_isLast;
	}
	
	public TimeFrameUnits.TimeFrameUnit getUnit() {
		return this.m_unit;
	}
	
	public int getNumOfUnits() {
		return this.m_numOfUnits;
	}
	
	public int getFromTimeZoneOffset() {
		return this.m_fromTimeZoneOffset;
	}
	public int getToTimeZoneOffset() {
		return this.m_toTimeZoneOffset;
	}
}
