/*
 * Turns time frame queries into responses for callers that want an object, a JDOM element or an
 * XML string. Every getTimeFrame, getTimeFrameXml and getTimeFrameXmlString overload builds a
 * TimeFrameServiceRequest and hands it to serveRequest, which reads retention, slice size,
 * settings and loading offset from the TimeFrameParameters singleton, resolves the from and to
 * instants in GMT and delegates the calculation to TimeFrameUtil. init forwards its arguments to
 * that same singleton, so its state is shared by every instance of this class. Failures come back
 * as null, which the XML variants replace with an error document carrying ERROR_CODE. Orientation
 * frames and collector slice sizes are served by two further methods that call TimeFrameUtil
 * directly.
 */
package com.sydalia.ux.timeFrame.service;

import com.sydalia.shared.util.exception.PssInternalException;
import com.sydalia.shared.util.logger.LogService;
import com.sydalia.shared.util.logger.Logger;
import com.sydalia.ux.timeFrame.CalculationParameters;
import com.sydalia.ux.timeFrame.CollectorSliceSize;
import com.sydalia.ux.timeFrame.CollectorSliceSizeKey;
import com.sydalia.ux.timeFrame.FocalPointTimeOffset;
import com.sydalia.ux.timeFrame.LastXUnits;
import com.sydalia.ux.timeFrame.LoadingTimeOffset;
import com.sydalia.ux.timeFrame.LoadingTimeOffsetKey;
import com.sydalia.ux.timeFrame.RetentionSettings;
import com.sydalia.ux.timeFrame.RetentionSettingsKey;
import com.sydalia.ux.timeFrame.SummaryLevels;
import com.sydalia.ux.timeFrame.TimeFrameObject;
import com.sydalia.ux.timeFrame.TimeFrameParameters;
import com.sydalia.ux.timeFrame.TimeFrameSettings;
import com.sydalia.ux.timeFrame.TimeFrameUnits;
import com.sydalia.ux.timeFrame.TimeFrameUtil;
import com.sydalia.ux.timeFrame.TimeZoneOffset;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class TimeFrameService {
	  /**
	   * Code placed in the error document whenever serveRequest yields null; a successful
	   * CollectorSliceSizeResponse carries 0 in the same error/code position.
	   */
	  public static final String ERROR_CODE = "-1";

	/**
	 * Shared by all instances; only the failure warnings from serveRequest and
	 * calcOrientationTimeFrame are written to it.
	 */
	private static Logger m_logger = LogService.loadLogger("com.sydalia.ux.timeFrame", null, "IN", "FP", null, null, false, null);
	  
	/**
	 * Configures the process-wide TimeFrameParameters singleton rather than this object, so
	 * calling it on one instance changes what every instance reads in getCalculationParameters.
	 * Nothing is caught here, so a PssInternalException from the singleton reaches the caller.
	 */
	public void init(String id, boolean isEnvId) throws PssInternalException {
		TimeFrameParameters parameters = TimeFrameParameters.getInstance();
		parameters.init(id, isEnvId);
	}
	
	/**
	 * Explicit range: from and to are epoch milliseconds, and getFromTime and getToTime return
	 * them unchanged instead of deriving them from the current time.
	 */
	public TimeFrameServiceResponse getTimeFrame(long from, long to, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset, int fromTimeZoneOffset, int toTimeZoneOffset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(from, to, identifier, productId, minSummaryLevel, isStatistical, offset, fromTimeZoneOffset, toTimeZoneOffset);
		return serveRequest(request);
	}
	/**
	 * Same as the previous overload with both time zone offsets set to 0.
	 */
	public TimeFrameServiceResponse getTimeFrame(long from, long to, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(from, to, identifier, productId, minSummaryLevel, isStatistical, offset, 0, 0);
		return serveRequest(request);
	}
	/**
	 * Relative range: the request is flagged as a last-N-units query, so to is derived from the
	 * current time and from is counted back from to.
	 */
	public TimeFrameServiceResponse getTimeFrame(TimeFrameUnits.TimeFrameUnit unit, int numOfUnits, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset, int fromTimeZoneOffset, int toTimeZoneOffset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(unit, numOfUnits, identifier, productId, minSummaryLevel, isStatistical, offset, fromTimeZoneOffset, toTimeZoneOffset);
		return serveRequest(request);
	}
	/**
	 * Serves a prebuilt request; like every getTimeFrame overload it returns null on any failure.
	 */
	public TimeFrameServiceResponse getTimeFrame(TimeFrameServiceRequest req) {
		return serveRequest(req);
	}

	/**
	 * Never returns null: a failed request becomes a response element holding only error/code with
	 * ERROR_CODE, so callers must check that code rather than test for null.
	 */
	public Element getTimeFrameXml(TimeFrameServiceRequest req) {
		TimeFrameServiceResponse response = serveRequest(req);
		if (response != null) {
			return response.toXml();
		} else {
			return getErrorXml(ERROR_CODE);
		}
	}

	public Element getTimeFrameXml(long from, long to, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset, int fromTimeZoneOffset, int toTimeZoneOffset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(from, to, identifier, productId, minSummaryLevel, isStatistical, offset, fromTimeZoneOffset, toTimeZoneOffset);
		TimeFrameServiceResponse response = serveRequest(request);
		if (response != null) {
			return response.toXml();
		} else {
			return getErrorXml(ERROR_CODE);
		}
	}
	/**
	 * Overloads without time zone arguments pass 0 for both offsets, as the shorter getTimeFrame
	 * overload does.
	 */
	public Element getTimeFrameXml(long from, long to, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(from, to, identifier, productId, minSummaryLevel, isStatistical, offset, 0, 0);
		TimeFrameServiceResponse response = serveRequest(request);
		if (response != null) {
			return response.toXml();
		} else {
			return getErrorXml(ERROR_CODE);
		}
	}
	public Element getTimeFrameXml(TimeFrameUnits.TimeFrameUnit unit, int numOfUnits, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset, int fromTimeZoneOffset, int toTimeZoneOffset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(unit, numOfUnits, identifier, productId, minSummaryLevel, isStatistical, offset, fromTimeZoneOffset, toTimeZoneOffset);
		TimeFrameServiceResponse response = serveRequest(request);
		if (response != null) {
			return response.toXml();
		} else {
			return getErrorXml(ERROR_CODE);
		}
	}
	public Element getTimeFrameXml(TimeFrameUnits.TimeFrameUnit unit, int numOfUnits, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(unit, numOfUnits, identifier, productId, minSummaryLevel, isStatistical, offset, 0, 0);
		TimeFrameServiceResponse response = serveRequest(request);
		if (response != null) {
			return response.toXml();
		} else {
			return getErrorXml(ERROR_CODE);
		}
	}
	
	/**
	 * String forms serialize the same elements as getTimeFrameXml with a default XMLOutputter, so
	 * a failure yields the serialized error document rather than null.
	 */
	public String getTimeFrameXmlString(TimeFrameServiceRequest req) {
		TimeFrameServiceResponse response = serveRequest(req);
		if (response != null) {
			return response.toXmlString();
		} else {
			return getErrorXmlString(ERROR_CODE);
		}
	}

	public String getTimeFrameXmlString(long from, long to, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset, int fromTimeZoneOffset, int toTimeZoneOffset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(from, to, identifier, productId, minSummaryLevel, isStatistical, offset, fromTimeZoneOffset, toTimeZoneOffset);
		TimeFrameServiceResponse response = serveRequest(request);
		if (response != null) {
			return response.toXmlString();
		} else {
			return getErrorXmlString(ERROR_CODE);
		}
	}
	public String getTimeFrameXmlString(long from, long to, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(from, to, identifier, productId, minSummaryLevel, isStatistical, offset,0, 0);
		TimeFrameServiceResponse response =  serveRequest(request);		
		if (response != null) {
			return response.toXmlString();
		} else {
			return getErrorXmlString(ERROR_CODE);
		}
	}
	public String getTimeFrameXmlString(TimeFrameUnits.TimeFrameUnit unit, int numOfUnits, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset, int fromTimeZoneOffset, int toTimeZoneOffset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(unit, numOfUnits, identifier, productId, minSummaryLevel, isStatistical, offset, fromTimeZoneOffset, toTimeZoneOffset);
		TimeFrameServiceResponse response = serveRequest(request);
		if (response != null) {
			return response.toXmlString();
		} else {
			return getErrorXmlString(ERROR_CODE);
		}
	}
	public String getTimeFrameXmlString(TimeFrameUnits.TimeFrameUnit unit, int numOfUnits, String identifier, String productId, String minSummaryLevel, boolean isStatistical, long offset) {
		TimeFrameServiceRequest request = new TimeFrameServiceRequest(unit, numOfUnits, identifier, productId, minSummaryLevel, isStatistical, offset, 0, 0);
		TimeFrameServiceResponse response = serveRequest(request);
		if (response != null) {
			return response.toXmlString();
		} else {
			return getErrorXmlString(ERROR_CODE);
		}
	}
	/**
	 * Every exception is logged and turned into null, as is TimeFrameUtil returning no frame.
	 */
	private TimeFrameServiceResponse serveRequest(TimeFrameServiceRequest request) {
		// The configuration lookups in getCalculationParameters sit inside the try too, so their
		// exceptions are logged and reported as null like calculation errors.
		try {
				TimeFrameParameters parameters = TimeFrameParameters.getInstance();
				CalculationParameters calculationParameters = getCalculationParameters(parameters, request);
				TimeFrameObject tfo = TimeFrameUtil.getTimeFrame(calculationParameters);
				if (tfo == null) {
					return null;
				}
				
				// Calendars are flattened to epoch milliseconds and the summary level to its
				// toString text, so the response carries no Calendar or enum objects.
				long responseFrom = tfo.getFrom().getTimeInMillis();
				long responseTo = tfo.getTo().getTimeInMillis();
				String responseSummaryLevel = tfo.getSummaryLevel().toString();
				int responseSummaryLevelSeconds = tfo.getSummaryLevelSeconds();
				// Both rounded offsets come from the calculated frame rather than from the offset
				// sent in the request.
				long roundedFromOffset = tfo.getRoundedFromOffset();
				long roundedToOffset = tfo.getRoundedToOffset();

				return new TimeFrameServiceResponse(responseFrom, responseTo, responseSummaryLevel, responseSummaryLevelSeconds, roundedFromOffset, roundedToOffset);
		} catch(Exception e) {
			// The cause is available only in the log; to the caller a failure and an absent frame
			// both look like null.
			m_logger.warning("Time frame failed: " + e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Collects every input TimeFrameUtil needs: retentions and collector slice size are looked up
	 * by the request identifier, the loading offset by product id, and the client and time zone
	 * offsets are wrapped as given. Both calendars use GMT, so millisecond values are written and
	 * read without a local zone shift.
	 */
	private CalculationParameters getCalculationParameters(TimeFrameParameters parameters, TimeFrameServiceRequest request) {
		RetentionSettings retentions = parameters.getRetentionsForApptier(new RetentionSettingsKey(request.getIdentifier()));
		CollectorSliceSize collectorSliceSize = parameters.getCollectorSlizeSizeByIdentifier(new CollectorSliceSizeKey(request.getIdentifier()));
		TimeFrameSettings settings = parameters.getTimeFrameSettings();
		LoadingTimeOffset loadingTimeOffset = parameters.getLoadingTimeOffset(new LoadingTimeOffsetKey(request.getProductId()));
		FocalPointTimeOffset offset = new FocalPointTimeOffset(request.getOffset());
		TimeZoneOffset fromTimeZoneOffset = new TimeZoneOffset(request.getFromTimeZoneOffset());
		TimeZoneOffset toTimeZoneOffset = new TimeZoneOffset(request.getToTimeZoneOffset());
		
		// to is resolved before from because in last-N-units mode getFromTime counts back from
		// this calendar.
		GregorianCalendar to = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		to.setTimeInMillis(getToTime(request, loadingTimeOffset));				
		
		GregorianCalendar from = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		from.setTimeInMillis(getFromTime(to, request));
		
		return new CalculationParameters(from, to, offset, retentions, settings, request.getMinSummaryLevel(),request.getIsStatistical(), request.getProductId(), loadingTimeOffset, collectorSliceSize, fromTimeZoneOffset, toTimeZoneOffset);
	}
	
	/**
	 * In explicit mode returns the request's to unchanged. In last-N-units mode starts from the
	 * current instant, moves back by the product's loading offset in seconds and then adds the
	 * client offset in milliseconds. Example: now 12:00:00 GMT, loading offset 300 and client
	 * offset -3600000 give 11:55:00 after the first step and 10:55:00 after the second.
	 */
	private long getToTime(TimeFrameServiceRequest request, LoadingTimeOffset loadingTimeOffset) {
		if (!request.isLast()) {
			return request.getTo();
		} 
		GregorianCalendar to = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		int amount = loadingTimeOffset.getOffset();
		to.add(Calendar.SECOND, -amount);
		long result = to.getTimeInMillis();
		long clientOffset = request.getOffset();
		// The client offset is in milliseconds and is added after the seconds-based shift; a
		// positive value moves to later, a negative one earlier.
		result = result + clientOffset;
		
		return result;
	}
	
	/**
	 * In explicit mode the passed calendar is ignored and the request's from is returned;
	 * otherwise LastXUnits counts the requested number of units back from the already resolved to.
	 */
	private long getFromTime(GregorianCalendar to, TimeFrameServiceRequest request) {
		if (!request.isLast()) {
			return request.getFrom();
		}
		return LastXUnits.calculateFromTime(to, request.getUnit(), request.getNumOfUnits());
	}
	
	/**
	 * Builds a response element with only an error/code child and no frame data, matching the
	 * error/code layout of CollectorSliceSizeResponse.
	 */
	private Element getErrorXml(String errorCode) {
		Element response = new Element("response");
		Element error = new Element("error");
		Element code = new Element("code");
		code.setText(errorCode);
		error.addContent(code);
		response.addContent(error);
		return response;
	}
	
	/**
	 * Each call creates its own XMLOutputter with default formatting.
	 */
	private String getErrorXmlString(String errorCode) {
		XMLOutputter out = new XMLOutputter();
		return out.outputString(getErrorXml(errorCode));
	}

    /**
     * Computes a frame anchored at from, given as epoch milliseconds read in GMT, for an already
     * chosen summary level, without the TimeFrameParameters lookups that serveRequest performs. A
     * null frame from TimeFrameUtil and any exception both end as null.
     */
    public TimeFrameServiceResponse calcOrientationTimeFrame(long from, String productId, String summaryLevel, long offset) {
        try {
            GregorianCalendar fromDate = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            fromDate.setTimeInMillis(from);

            // summaryLevel must match a SummaryLevel constant name exactly. Otherwise valueOf
            // throws, and the method logs it and returns null.
            SummaryLevels.SummaryLevel sumLevel = SummaryLevels.SummaryLevel.valueOf(summaryLevel);
            TimeFrameObject tfo = TimeFrameUtil.calculateOrientationTime(fromDate, productId, sumLevel, offset);
            if (tfo == null) {
                return null;
            }

            long responseFrom = tfo.getFrom().getTimeInMillis();
            long responseTo = tfo.getTo().getTimeInMillis();
            String responseSummaryLevel = tfo.getSummaryLevel().toString();
            int responseSummaryLevelSeconds = tfo.getSummaryLevelSeconds();
            // Only the from-side rounded offset is read, and it fills both the from and to offset
            // slots of the response.
            long roundedOffset = tfo.getRoundedFromOffset();

            return new TimeFrameServiceResponse(responseFrom, responseTo, responseSummaryLevel,
                    responseSummaryLevelSeconds, roundedOffset, roundedOffset);
        } catch (Exception e) {
            m_logger.warning("Orientation time frame failed: " + e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Returns null both for a null request and when no slice size is known for the environment id;
     * unlike the time frame methods there is no try block, so exceptions from TimeFrameUtil reach
     * the caller.
     */
    public CollectorSliceSizeResponse getCss(CollectorSliceSizeRequest request) {
        if (request == null) {
            return null;
        }
        String envId = request.getEnvId();
        CollectorSliceSize css = TimeFrameUtil.getCssByEnvId(envId);
        if (css == null) {
            return null;
        }
        return new CollectorSliceSizeResponse(css);
    }

}
