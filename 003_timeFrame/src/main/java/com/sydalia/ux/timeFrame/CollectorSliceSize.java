package com.sydalia.ux.timeFrame;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Retrieves from a response document or sets (in case a parameterless c'tor is
 * used) the collector slice size. The supported values are 30 or 300.
 */
public class CollectorSliceSize {

	/**
	 * In seconds, like BIG_SLICE_SIZE; 30 and 300 are the only accepted values.
	 */
	private static final int DEFAULT_COLLECTOR_SLICE_SIZE = 30;
	private static final String COLLECTOR_SLICE_SIZE = "SLICE_SIZE";
	/**
	 * 100 minutes in seconds, i.e. 6000.
	 */
	private static final int DEFAULT_MAX_STS_RANGE_IN_SECONDS = 100*60;
	
	public static final int BIG_SLICE_SIZE = 5*60;

	private int m_collectorSize;

	public CollectorSliceSize() {
		m_collectorSize = DEFAULT_COLLECTOR_SLICE_SIZE;
	}

	/**
	 * Any value other than 30 or 300 silently falls back to the default of 30.
	 */
	public CollectorSliceSize(int collectorSize) {
		if (isSupported(collectorSize)) {
			m_collectorSize = collectorSize;
		} else {
			m_collectorSize = DEFAULT_COLLECTOR_SLICE_SIZE;
		}
	}

	private boolean isSupported(int collectorSize) {
		if (collectorSize != DEFAULT_COLLECTOR_SLICE_SIZE && collectorSize != BIG_SLICE_SIZE) {
			return false;
		}
		return true;
	}

	public CollectorSliceSize(CollectorSliceSize other) {
		if (other != null) {
			m_collectorSize = other.m_collectorSize;
		} else {
			m_collectorSize = DEFAULT_COLLECTOR_SLICE_SIZE;
		}
	}

	public CollectorSliceSize(Document response) {
		if (response != null) {
			init(response);
		} else {
			m_collectorSize = DEFAULT_COLLECTOR_SLICE_SIZE;
		}
	}

	public int getSliceSize() {
		return m_collectorSize;
	}

	/**
	 * Parse an STS response document to retrieve the collector size settings
	 * value. Only the first slice size element is considered.
	 * 
	 * @param response
	 *            the STS response
	 */
	private void init(Document response) {
		// A missing element on the path, non-numeric text or an unsupported value leaves isSet
		// false, which restores the default of 30.
		boolean isSet = false;

		try {
			Element responsesElement = response.getRootElement();
			Element responseElement = responsesElement.getChild("response");
			Element rowsets = responseElement.getChild("rowsets");
			Element rowset = rowsets.getChild("rowset");
			Element row = rowset.getChild("row");
			List<Element> settings = row.getChildren();

			for (Element setting : settings) {
				String name = setting.getName();
				if (name != null) {
					if (COLLECTOR_SLICE_SIZE.equals(name)) {
						Integer value = Integer.parseInt(setting.getText());
						if (value != null && isSupported(value)) {
							m_collectorSize = value;
							isSet = true;
						}
						// Stops at the first SLICE_SIZE element even when its value was rejected,
						// so later ones are never tried.
						break;
					}
				}
			}
		} catch (Exception e) {
			isSet = false;
		}

		if (!isSet) {
			m_collectorSize = DEFAULT_COLLECTOR_SLICE_SIZE;
		}
	}
	
	/**
	 * The method getMaxStsRange returns the maximum range between two sampling
	 * times which will be processed.
	 * @return the maximum range between two sampling times in seconds.
	 */
	public int getMaxStsRange() {
		// Fifty slices, but never less than 6000 seconds. A slice size of 30 gives 1500, so 6000
		// is returned; a slice size of 300 gives 15000.
		int sliceMaxRange = 50 * m_collectorSize;
		if (sliceMaxRange > DEFAULT_MAX_STS_RANGE_IN_SECONDS) {
			return sliceMaxRange;
		}
		return DEFAULT_MAX_STS_RANGE_IN_SECONDS;
	}

}
