package com.sydalia.ux.timeFrame;

import com.sydalia.ux.timeFrame.SummaryLevels.SummaryLevel;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The class {@code RetentionSettings} holds a retention (in days) for each
 * {@code SummaryLevel}.
 * <p>
 * 
 * This class is also responsible to parse an STS response document which
 * returns a keep-value for each possible {@code SummaryLevel}. If the document
 * cannot be parsed, the default retentions are used.
 * 
 * @see SummaryLevels
 * @see RetentionSettingsCollection
 */
public class RetentionSettings {

	// The default retentions (in days)
	public static final int DEFAULT_M = 1080;
	public static final int DEFAULT_W = 360;
	public static final int DEFAULT_D = 90;
	public static final int DEFAULT_G = 28;
	public static final int DEFAULT_H = 28;
	public static final int DEFAULT_T = 28;
	public static final int DEFAULT_S = 1;
	public static final int NO_INTERVAL = -1;

	// The definition of the keys for the requested retention intervals.
	private static final String KEEP_M = "KEEP_M";
	private static final String KEEP_W = "KEEP_W";
	private static final String KEEP_D = "KEEP_D";
	private static final String KEEP_G = "KEEP_G";
	private static final String KEEP_H = "KEEP_H";
	private static final String KEEP_T = "KEEP_T";
	private static final String KEEP_S = "KEEP_S";

	/**
	 * Retention in days per summary level. The second map translates response element names such
	 * as KEEP_T to levels.
	 */
	private HashMap<SummaryLevel, Integer> m_retentionMap;
	private HashMap<String, SummaryLevel> m_responseElementNames;

	/**
	 * A standard constructor that creates a set of default values.
	 */
	public RetentionSettings() {
		m_retentionMap = new HashMap<SummaryLevel, Integer>();
		m_responseElementNames = new HashMap<String, SummaryLevel>();

		// The name map must be filled before any parsing, since initSetting looks element names up
		// in it.
		setResponseElementNames();
		init();
	}

	/**
	 * A copy constructor that initializes this object based on another instance
	 * of {@code RetentionSettings}.
	 * 
	 * @param other
	 *            the object to copy
	 */
	public RetentionSettings(RetentionSettings other) {
		m_retentionMap = new HashMap<SummaryLevel, Integer>();
		m_responseElementNames = new HashMap<String, SummaryLevel>();

		setResponseElementNames();

		if (other != null) {
			// Copies only the levels present in other, so a level without a retention there stays
			// without one here.
			init(other.m_retentionMap);
		} else {
			init();
		}
	}

	/**
	 * A constructor which initializes this object based on an STS response
	 * document which specifies the different retention intervals for the
	 * different summary levels.
	 * 
	 * @param retentionsResponse
	 *            a XML document with the response to a retention query
	 */
	public RetentionSettings(Document retentionsResponse) {
		m_retentionMap = new HashMap<SummaryLevel, Integer>();
		m_responseElementNames = new HashMap<String, SummaryLevel>();

		setResponseElementNames();

		if (retentionsResponse != null) {
			// A successful parse stores only the KEEP_ elements present in the response. The other
			// levels get no entry.
			init(retentionsResponse);
		} else {
			init();
		}
	}

	/**
	 * Copies the hash map with the configured retentions into the internal state
	 * of this object.
	 * 
	 * @param map
	 *            hash map with the retentions to copy
	 */
	private void init(HashMap<SummaryLevel, Integer> map) {
		// Entries are added to the existing map, which is not cleared first.
		Set<Map.Entry<SummaryLevel, Integer>> keyValueSet = map.entrySet();
		for (Iterator<Map.Entry<SummaryLevel, Integer>> iterator = keyValueSet
				.iterator(); iterator.hasNext();) {
			Map.Entry<SummaryLevel, Integer> entry = iterator.next();
			m_retentionMap.put(entry.getKey(), new Integer(entry.getValue()));
		}
	}

	/**
	 * Store the mapping from the retention ID to the summary level in the
	 * corresponding management object.
	 */
	private void setResponseElementNames() {
		m_responseElementNames.put(KEEP_T, SummaryLevel.T);
		m_responseElementNames.put(KEEP_H, SummaryLevel.H);
		m_responseElementNames.put(KEEP_G, SummaryLevel.G);
		m_responseElementNames.put(KEEP_D, SummaryLevel.D);
		m_responseElementNames.put(KEEP_W, SummaryLevel.W);
		m_responseElementNames.put(KEEP_M, SummaryLevel.M);
		m_responseElementNames.put(KEEP_S, SummaryLevel.S);
	}

	/**
	 * Parse an STS response document and store the contained mappings from
	 * retention ID to retention value in this object.
	 * 
	 * @param response
	 *            the STS response
	 */
	private void init(Document response) {
		boolean error = false;

		try {
			Element responsesElement = response.getRootElement();
			Element responseElement = responsesElement.getChild("response");
			Element rowsets = responseElement.getChild("rowsets");
			Element rowset = rowsets.getChild("rowset");
			Element row = rowset.getChild("row");
			List<Element> settings = row.getChildren();

			// Unknown element names are ignored. The first unparsable retention value aborts the
			// loop.
			for (Element setting : settings) {
				if (!initSetting(setting)) {
					error = true;
					break;
				}
			}
		} catch (Exception e) {
			error = true;
		}

		// On any error, defaults overwrite all seven levels, including values already parsed.
		if (error) {
			init();
		}
	}

	/**
	 * Parse an XML element for its name and value. If the name is a defined
	 * retention parameter and the value is valid, the setting is stored.
	 * <p>
	 * If {@code setting} is {@code null}, the method returns {@code false}. If
	 * the name of the parameter contained in {@code setting} is a valid
	 * retention name, and the valued is not valid, the method return
	 * {@code false}. Otherwise it returns {@code true}.
	 * 
	 * @param setting
	 *            the XML element which should be parsed for a retention value.
	 * @return {@code false} if the name is a valid retention name but the value
	 *         is not a valid number; {@code true} otherwise
	 */
	private boolean initSetting(Element setting) {

		if (setting != null) {

			// Check whether the parameter contained in the XML element,
			// represents one of the retention settings
			if (m_responseElementNames.get(setting.getName()) != null) {
				SummaryLevel summaryLevel = m_responseElementNames.get(setting
						.getName());

				// Extract the retention value and try to convert it to an
				// Integer. If that succeeds, store the value for the summary
				// level.
				try {
					// parseInt throws NumberFormatException for empty or non-numeric text, which
					// is reported as false.
					Integer value = Integer.parseInt(setting.getText());
					if (value == null) {
						return false;
					}
					m_retentionMap.put(summaryLevel, value);
				} catch (NumberFormatException nfe) {
					return false;
				}
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Initialize the object with default values.
	 */
	private void init() {
		// Only these seven levels get a default. Other levels have no retention and are never
		// downsized.
		m_retentionMap.put(SummaryLevel.T, DEFAULT_T);
		m_retentionMap.put(SummaryLevel.H, DEFAULT_H);
		m_retentionMap.put(SummaryLevel.G, DEFAULT_G);
		m_retentionMap.put(SummaryLevel.D, DEFAULT_D);
		m_retentionMap.put(SummaryLevel.W, DEFAULT_W);
		m_retentionMap.put(SummaryLevel.M, DEFAULT_M);
		m_retentionMap.put(SummaryLevel.S, DEFAULT_S);
	}

	/**
	 * Associate the given {@code value} with {@code key}. If this object
	 * previously contained a mapping for the key, the old value is replaced by
	 * the specified value.
	 * 
	 * @param key
	 *            the key with which the specified value is to be associated
	 * @param value
	 *            value to be associated with the specified key
	 * @return previous value associated with the key, or null if there was no
	 *         mapping for the key.
	 */
	public Integer put(SummaryLevel key, Integer value) {
		// A null value is accepted here, but it makes get throw for that key.
		return m_retentionMap.put(key, value);
	}

	/**
	 * Returns a copy of the value to which the specified key is mapped. The key
	 * must have a mapping.
	 * 
	 * @param key
	 *            the key whose associated value is to be returned
	 * @return the value to which the specified key is mapped
	 */
	public Integer get(SummaryLevel key) {
		// Throws NullPointerException when the key has no mapping.
		return new Integer(m_retentionMap.get(key));
	}

	/**
	 * Determine the {@code SummaryLevel} for the period given by the parameters
	 * <code>sumLevel</code> and <code>dateFrom</code>. The age of
	 * <code>dateFrom</code> in days is compared with the retentions:
	 * <ul>
	 * <li>If <code>sumLevel</code> has no retention or the age is within its
	 * retention, <code>sumLevel</code>
	 * <li>Otherwise, for S, T, H, G and D, the next coarser level (T, D, W) whose
	 * retention still covers the age
	 * <li>If no such level exists, and for W and M, M
	 * <li>For any other summary level, <code>sumLevel</code>
	 * </ul>
	 * 
	 * @param sumLevel
	 *            the summary level for which the downsize level should be
	 *            calculated
	 * @param dateFrom
	 *            the start date for which the downsize level should be
	 *            calculated
	 * @return the {@code SummaryLevel} to which the reported times should be
	 *         converted according to the requested interval {@code sumLevel} and
	 *         the specified starting date {@code dateFrom} and the current date.
	 */
	public SummaryLevel getSumLevelByRetention(SummaryLevel sumLevel,
			GregorianCalendar dateFrom) {
		Integer retentionPeriod;

		// If no retention period is known for the summary level, no downsize
		// should take place
		retentionPeriod = m_retentionMap.get(sumLevel);
		if (retentionPeriod == null) {
			return sumLevel;
		}

		// convert the time between dateFrom and now to a number of whole days
		long range = (new GregorianCalendar(TimeZone.getTimeZone("GMT")))
				.getTimeInMillis() - dateFrom.getTimeInMillis();
		range = range / 1000 / 60 / 60 / 24;

		// If the relevant time span is still within the retention period, no
		// downsize
		// should be performed
		if (range < retentionPeriod.intValue()) {
			return sumLevel;
		}

		// Calculate a retention period and advance by one summary level if
		// the time is larger than the currently calculated retention period
		switch (sumLevel) {
		case S:
			retentionPeriod = m_retentionMap.get(SummaryLevel.T);
			if (retentionPeriod != null
					&& range < retentionPeriod.intValue()) {
				return SummaryLevel.T;
			}
		case T:
		case H:
		case G:
			retentionPeriod = m_retentionMap.get(SummaryLevel.D);
			if (retentionPeriod != null
					&& range < retentionPeriod.intValue()) {
				return SummaryLevel.D;
			}
		case D:
			retentionPeriod = m_retentionMap.get(SummaryLevel.W);
			if (retentionPeriod != null
					&& range < retentionPeriod.intValue()) {
				return SummaryLevel.W;
			}
		case W:
			return SummaryLevel.M;
		case M:
			return SummaryLevel.M;
		}

		// Levels not listed in the switch, such as U, keep the requested level.
		return sumLevel;
	}

}
