/*
 * Turns a requested from/to range into a TimeFrameObject. It picks a summary level from the length
 * of the range, then lets the retention and minimum levels move it later in the enum order. For
 * short-term and T levels it works out the slice length. Both ends are then shifted by the client
 * offset and aligned with formatters from TimeFrameFormatterFactory. The end is settled first
 * because the start is later clamped so it never passes the end. The remaining public methods
 * delegate orientation work and look up collector slice sizes by environment id.
 */
package com.sydalia.ux.timeFrame;

import com.sydalia.ux.timeFrame.SummaryLevels.SummaryLevel;
import com.sydalia.ux.timeFrame.dateTimeFormatter.DateTimeFormatter;
import com.sydalia.ux.timeFrame.dateTimeFormatter.TimeFrameFormatterFactory;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Calculates the time frame (aligned from/to dates and summary level) for a
 * given set of calculation parameters.
 */
public class TimeFrameUtil {
	
	/**
	 * Default slice length in minutes. Callers multiply it by 60, giving 900 seconds both for
	 * level T and for the base slice that StsFormatter counts from.
	 */
	public static final int TIME_SLICE_MIN_NUM = 15;
	public static final int TIME_SLICE_MIN_NUM_SAP = 5; // time slice length in minutes for the SAP product
	/**
	 * Target maximum of data points for a short-term range. calculateSTSSumLevel widens its
	 * interval until the range divided by the interval is at most this.
	 */
	public static final double MAX_NUM_OF_INFO_UNITS = 50;
	/**
	 * Range limit in hours below which product "SP" gets level T; it replaces the configured T
	 * setting.
	 */
	private final static int SAP_T_MAX_RANGE = 4;
	
	/**
	 * Returns null when from is after to. Levels are compared with enum compareTo, which follows
	 * declaration order. Retention and minimum levels can therefore only move the automatic level
	 * later, never earlier.
	 */
	public static TimeFrameObject getTimeFrame(CalculationParameters calParams) {
		
		GregorianCalendar dateFrom = calParams.getFrom();
		GregorianCalendar dateTo = calParams.getTo();
		SummaryLevel minSumLevel = calParams.getMinSummaryLevel();
		
		long roundedToOffset = 0;
		long roundedFromOffset = 0;
		int sliceInSeconds = TimeFrameUtil.TIME_SLICE_MIN_NUM * 60;
		
		if (dateFrom.compareTo(dateTo) > 0) {// if dateFrom is after DateTo
			return null;
		}
				
		SummaryLevel sumLevel = getSumLevelByFromTo(dateFrom, dateTo, calParams);
		SummaryLevel retentionSumLevel = calParams.getSumLevelByRetention(sumLevel, dateFrom);
		
		if (retentionSumLevel.compareTo(sumLevel) > 0) {
			sumLevel = retentionSumLevel;
		}
		if (minSumLevel.compareTo(sumLevel) > 0) {
			sumLevel = minSumLevel;
		}
		// Short-term levels have a variable slice. Its seconds are computed from the range, and
		// the level is then re-derived from those seconds, so sumLevel may change here.
		if (SummaryLevels.isSTS(sumLevel)) {
			sliceInSeconds = calculateSTSSumLevel(dateFrom, dateTo, calParams);
			sumLevel = SummaryLevels.getSTSLevelBySeconds(sliceInSeconds);
		}
		if (sumLevel == SummaryLevel.T) {
			sliceInSeconds = calculateTimeSliceSeconds(calParams);
		}
		
		// The client offset is rounded by each formatter's getAlignedOffset. The time zone offsets
		// are negated and added in minutes, but only for levels from D onward in enum order.
		long clientOffset = calParams.getFocalPointTimeOffset().getOffset();
		int fromTimeZoneOffset = calParams.getFromTimeZoneOffset().getOffset()*-1;
		int toTimeZoneOffset = calParams.getToTimeZoneOffset().getOffset()*-1;
		GregorianCalendar dateCurrent = getCurrentDate(calParams, true);
		// Statistical requests, or a minimum level beyond T, get an end aligned to a full period
		// and capped at the last period that ended before now. H and G ends use T slices unless
		// the minimum level is H, so the end formatter, and with it roundedToOffset, can differ
		// from the start's.
		if (calParams.isStatistical() || minSumLevel.ordinal() > SummaryLevel.T.ordinal()) {
			SummaryLevel toSumLevel = calculateToSumLevel(sumLevel, minSumLevel);
			if (toSumLevel == SummaryLevel.T) {
				sliceInSeconds = calculateTimeSliceSeconds(calParams);					
			}
			DateTimeFormatter toFormatter = TimeFrameFormatterFactory.getFormatter(toSumLevel, sliceInSeconds);				
			dateTo = toFormatter.updateWithOffset(dateTo, clientOffset);
			roundedToOffset = toFormatter.getAlignedOffset(clientOffset);
			if (sumLevel.ordinal() >= SummaryLevel.D.ordinal()){
				dateTo.add(GregorianCalendar.MINUTE, toTimeZoneOffset);	
			}
			dateTo = alignToTime(toFormatter, dateTo, dateCurrent, calParams);																				
		}
		else {
			// Otherwise the end keeps its offset-shifted time and is only capped at the current
			// instant, with no period alignment.
			DateTimeFormatter toFormatter = TimeFrameFormatterFactory.getFormatter(sumLevel, sliceInSeconds);				
			dateTo = toFormatter.updateWithOffset(dateTo, clientOffset);
			roundedToOffset = toFormatter.getAlignedOffset(clientOffset);
			// do not go beyond the current time
			if (dateTo.after(dateCurrent)) {
				dateTo.setTime(dateCurrent.getTime());
			}
		}
    	// The start uses the final sumLevel and slice, so it may sit on a coarser grid than the
    	// end. Its offset rounding is stored separately as roundedFromOffset.
    	DateTimeFormatter fromFormatter = TimeFrameFormatterFactory.getFormatter(sumLevel, sliceInSeconds);							
    	dateFrom = fromFormatter.updateWithOffset(dateFrom, clientOffset);
    	roundedFromOffset  = fromFormatter.getAlignedOffset(clientOffset);
    	if (sumLevel.ordinal() >= SummaryLevel.D.ordinal()){
			dateFrom.add(GregorianCalendar.MINUTE, fromTimeZoneOffset);	
    	}
    	dateFrom = alignFromTime(fromFormatter, dateFrom, dateTo);
		// The slice value is replaced by the stored period length: the computed slice for STS and
		// T, otherwise the level's fixed seconds.
		sliceInSeconds = getSumLevelInSeconds(sumLevel, sliceInSeconds);
		return new TimeFrameObject(dateFrom, dateTo, sumLevel, sliceInSeconds, roundedFromOffset, roundedToOffset);
	}
	
	
	/**
	 * Current instant in GMT. When requested, it is moved back by the loading time offset in
	 * seconds, so the caps in getTimeFrame stop that many seconds before now.
	 */
	private static GregorianCalendar getCurrentDate(CalculationParameters params, boolean withLoadingOffset) {

		GregorianCalendar dateCurrent = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // simulate now date in the client
		if (withLoadingOffset) {
			int loadingTimeOffset = params.getLoadingTimeOffset().getOffset();
			dateCurrent.add(GregorianCalendar.SECOND, -loadingTimeOffset);
		}
		return dateCurrent;
	}


	private static int getSumLevelInSeconds(SummaryLevel sumLevel,
			int sliceInSeconds) {
		if (SummaryLevels.isSTS(sumLevel) || sumLevel == SummaryLevel.T) {
			return sliceInSeconds;
		}
		return SummaryLevels.getSummaryLevelSeconds(sumLevel);
	}

	/**
	 * Slice length in seconds for level T: 300 for product "SP", 900 for every other product id,
	 * including null.
	 */
	private static int calculateTimeSliceSeconds(CalculationParameters calParams) {
		String prodID  = calParams.getProductId();
		if ("SP".equals(prodID)) {			
			return TimeFrameUtil.TIME_SLICE_MIN_NUM_SAP * 60; // SAP defines a slice of 5 minutes
		} 
		return TimeFrameUtil.TIME_SLICE_MIN_NUM * 60; // the default value 
	}

	/**
	 * Returns BIG_SLICE_SIZE unchanged. Otherwise the interval is the U level's seconds when the
	 * minimum level is U, else the collector slice. That interval is multiplied until the range
	 * holds at most MAX_NUM_OF_INFO_UNITS of them. Example with a 60-second interval and a 2-hour
	 * range: 7200/60 = 120 units, ceil(120/50) = 3, result 180 seconds. A zero range still gives
	 * one interval.
	 */
	private static int calculateSTSSumLevel(GregorianCalendar dateFrom,	GregorianCalendar dateTo, CalculationParameters calParams) {
		CollectorSliceSize sliceSize = calParams.getCollectorSliceSize();
		
		if (sliceSize.getSliceSize() == CollectorSliceSize.BIG_SLICE_SIZE){
			return sliceSize.getSliceSize();
		}
		
		double range;
		range = (double)dateTo.getTimeInMillis() - (double)dateFrom.getTimeInMillis();

		double rangeInSeconds = range / 1000;
		double interval;
		
		if (SummaryLevels.SummaryLevel.U == calParams.getMinSummaryLevel()){
			interval = SummaryLevels.getSummaryLevelSeconds(SummaryLevels.SummaryLevel.U);
		}else{
			interval = sliceSize.getSliceSize();
		}
		double numOfInfoUnits = rangeInSeconds / interval;
		int numOfIntervals = (int)Math.ceil(numOfInfoUnits / MAX_NUM_OF_INFO_UNITS);
		if (numOfIntervals < 1) {
			numOfIntervals = 1;
		}
		return numOfIntervals * (int)interval;
	}

	/**
	 * Aligns the start to the beginning of its period. If that lands after the end, the beginning
	 * of the end's own period is used instead, so from is never later than to.
	 */
	private static GregorianCalendar alignFromTime(DateTimeFormatter dateTimeFormat, GregorianCalendar dateFrom, GregorianCalendar dateTo) {
    	dateFrom = dateTimeFormat.alignToBeginningOfPeriod(dateFrom);
		if (dateFrom.after(dateTo)) {
			dateFrom.setTime(dateTo.getTime());
			dateFrom = dateTimeFormat.alignToBeginningOfPeriod(dateFrom);
		}
		return dateFrom;
	}

	/**
	 * Aligns the end to the end of its period. It is then capped at the end of the period before
	 * the one containing now, so the last period returned has already finished.
	 */
	private static GregorianCalendar alignToTime(DateTimeFormatter dateTimeFormat, GregorianCalendar dateTo, GregorianCalendar dateCurrent, 
			CalculationParameters calParams) {		
		dateTo = dateTimeFormat.alignToEndOfPeriod(dateTo);
		GregorianCalendar dateCurrentAligned = dateTimeFormat.alignToEndOfPeriod(dateCurrent);
		dateCurrentAligned = dateTimeFormat.subtractPeriodOfTime(dateCurrentAligned);
		if (dateTo.after(dateCurrentAligned)) {
			dateTo.setTime(dateCurrentAligned.getTime());				
		}
		return dateTo;
	}
	
	/**
	 * H and G ends use T time-slice alignment unless the minimum level is H. Every other level
	 * ends on its own period.
	 */
	private static SummaryLevel calculateToSumLevel(SummaryLevel sumLevel, SummaryLevel minSumLevel){
		if (sumLevel == SummaryLevel.H || sumLevel == SummaryLevel.G){
			if (minSumLevel == SummaryLevel.H)
				return SummaryLevel.H;
			else 
				return SummaryLevel.T;
		}
		return sumLevel;
	}

	/**
	 * A range shorter than the collector's max STS range in seconds gives S. Otherwise the first
	 * hour threshold the range falls below is taken, trying T, H, G, D and W in that order; ranges
	 * at or above the W setting give M. Example with settings T=6 and H=48: a 30-hour range gives
	 * H.
	 */
	private static SummaryLevel getSumLevelByFromTo(GregorianCalendar dateFrom,	GregorianCalendar dateTo, CalculationParameters cParams) {
		double range;
		range = (double)dateTo.getTimeInMillis() - (double)dateFrom.getTimeInMillis();
		double rangeInSeconds = range / 1000; 
		CollectorSliceSize sliceSize = cParams.getCollectorSliceSize();
		
		// check if the range is less then the STS range , if so draw this range
		if(rangeInSeconds < sliceSize.getMaxStsRange() ){
			return SummaryLevels.SummaryLevel.S;
		}

		double rangeInHours = rangeInSeconds / 60 / 60; // calculate the range in hours
		
		 // first check the T summary level
		if (rangeInHours < TimeFrameUtil.getSettingBySummaryLevel(SummaryLevels.SummaryLevel.T, cParams)) {
			return SummaryLevel.T;
		}
		
		//then check the rest of the summaries, H till M
		if (rangeInHours < cParams.getSettingBySummaryLevel(SummaryLevels.SummaryLevel.H)) {
			return SummaryLevel.H; 
		} 
		
		if (rangeInHours < cParams.getSettingBySummaryLevel(SummaryLevels.SummaryLevel.G)) {
			return SummaryLevel.G;
		}
		
		if (rangeInHours < cParams.getSettingBySummaryLevel(SummaryLevels.SummaryLevel.D)) {
			return SummaryLevel.D;
		}
		
		if (rangeInHours < cParams.getSettingBySummaryLevel(SummaryLevels.SummaryLevel.W)) {
			return SummaryLevel.W;
		}
		
		return SummaryLevel.M;
	}
	
	/**
	 * Hour limit for a level. Only T for product "SP" differs from the configured setting.
	 */
	private static int getSettingBySummaryLevel(SummaryLevel summaryLevel, CalculationParameters cParams) {
		String productId = cParams.getProductId();
		if (summaryLevel == SummaryLevel.T && "SP".equals(productId) ) {
			return SAP_T_MAX_RANGE;
		}
		return cParams.getSettingBySummaryLevel(summaryLevel);		
	}


	
	public static TimeFrameObject calculateOrientationTime(GregorianCalendar from, String prodID, SummaryLevel sumLevel, long offset) {
		return Orientation.calculateOrientationTime(from, prodID, sumLevel, offset);
	}

	/**
	 * Looks up the collector slice size for an environment id. A null or empty id, or any
	 * exception during lookup, yields null, which callers must handle.
	 */
	public static CollectorSliceSize getCssByEnvId(String envId) {

		try{
			if (envId == null || "".equals(envId))
				return null;
			
			TimeFrameParameters params = TimeFrameParameters.getInstance();
			CollectorSliceSizeKey collectorSliceSizeKey = new CollectorSliceSizeKey(envId);
			return params.getCollectorSlizeSizeByIdentifier(collectorSliceSizeKey);
		}catch(Exception ex){
			return null;
		}
	}
	
}
