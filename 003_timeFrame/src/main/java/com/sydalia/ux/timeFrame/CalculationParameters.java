/*
 * Holds the inputs for one time-frame calculation: the requested range, time offsets, retention
 * and time-frame settings, minimum summary level, product id, loading offset and collector slice
 * size. The no-argument constructor fills every field with a fresh default object, GMT calendars,
 * statistical mode and level T. The offset and calendar getters return new copies, so changing
 * them leaves the stored state alone. Lookups by summary level fall back when the settings or
 * retentions are null.
 */
package com.sydalia.ux.timeFrame;

import com.sydalia.ux.timeFrame.SummaryLevels.SummaryLevel;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalculationParameters {

	private FocalPointTimeOffset m_offset;
	private TimeZoneOffset m_fromTimeZoneOffset;
	private TimeZoneOffset m_toTimeZoneOffset;
	private RetentionSettings m_retentions;
	private TimeFrameSettings m_settings;
	private GregorianCalendar m_from;
	private GregorianCalendar m_to;
	private boolean m_isStatistical;
	private SummaryLevel m_minSummaryLevel;
	private String m_productId;
	private LoadingTimeOffset m_loadingTimeOffset;
	private CollectorSliceSize m_collectorSliceSize;

	public CalculationParameters() {
		m_offset = new FocalPointTimeOffset();
		m_fromTimeZoneOffset = new TimeZoneOffset();
		m_toTimeZoneOffset = new TimeZoneOffset();
		m_retentions = new RetentionSettings();
		m_settings = new TimeFrameSettings();
		// Both calendars start at the current instant in GMT, so a default range is empty.
		m_from = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		m_to = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		m_isStatistical = true;
		m_minSummaryLevel = SummaryLevel.T;
		m_productId = "";
		m_loadingTimeOffset = new LoadingTimeOffset();
		m_collectorSliceSize = new CollectorSliceSize();
	}

	/**
	 * References are stored as given, with no copies; only a null productId is replaced, by "".
	 */
	public CalculationParameters(GregorianCalendar from, GregorianCalendar to,
			FocalPointTimeOffset offset,
			RetentionSettings retentions, TimeFrameSettings settings,
			SummaryLevel minSummaryLevel, boolean isStatistical,
			String productId, LoadingTimeOffset loadingTimeOffset,
			CollectorSliceSize collectorSliceSize, 
			TimeZoneOffset fromTimeZoneOffset, TimeZoneOffset toTimeZoneOffset) {
		m_offset = offset;
		m_fromTimeZoneOffset = fromTimeZoneOffset;
		m_toTimeZoneOffset = toTimeZoneOffset;
		m_retentions = retentions;
		m_settings = settings;
		m_from = from;
		m_to = to;
		m_isStatistical = isStatistical;
		m_minSummaryLevel = minSummaryLevel;
		m_productId = "";
		if (productId != null) {
			m_productId = productId;
		}

		m_loadingTimeOffset = loadingTimeOffset;
		m_collectorSliceSize = collectorSliceSize;
	}

	/**
	 * A null stored offset yields a copy with offset 0, via the copy constructor.
	 */
	public FocalPointTimeOffset getFocalPointTimeOffset() {
		return new FocalPointTimeOffset(m_offset);
	}
	
	public TimeZoneOffset getFromTimeZoneOffset() {
		return new TimeZoneOffset(m_fromTimeZoneOffset);
	}
	
	public TimeZoneOffset getToTimeZoneOffset() {
		return new TimeZoneOffset(m_toTimeZoneOffset);
	}

	/**
	 * Cloning keeps callers from shifting the stored range by changing the returned calendar.
	 */
	public GregorianCalendar getFrom() {
		return (GregorianCalendar) m_from.clone();
	}

	public GregorianCalendar getTo() {
		return (GregorianCalendar) m_to.clone();
	}

	public boolean isStatistical() {
		return m_isStatistical;
	}

	public SummaryLevel getMinSummaryLevel() {
		return m_minSummaryLevel;
	}

	public LoadingTimeOffset getLoadingTimeOffset() {
		return m_loadingTimeOffset;
	}

	public CollectorSliceSize getCollectorSliceSize() {
		return m_collectorSliceSize;
	}

	/**
	 * Integer.MIN_VALUE is the sentinel when settings are null or hold no entry for the level; for
	 * example, a missing H gives -2147483648.
	 */
	public int getSettingBySummaryLevel(SummaryLevel summaryLevel) {
		Integer result = null;
		if (m_settings != null) {
			result = m_settings.get(summaryLevel);
		}
		if (result == null) {
			result = Integer.MIN_VALUE;
		}
		return result;
	}

	/**
	 * With null retentions the requested level is returned unchanged, so no coarsening happens.
	 */
	public SummaryLevel getSumLevelByRetention(SummaryLevel sumLevel,
			GregorianCalendar dateFrom) {
		if (m_retentions != null) {
			return m_retentions.getSumLevelByRetention(sumLevel, dateFrom);
		}
		return sumLevel;
	}
	
	/**
	 * Never returns null.
	 */
	public String getProductId() {
		if (m_productId != null) {
			return m_productId;
		}
		return "";
	}
}
