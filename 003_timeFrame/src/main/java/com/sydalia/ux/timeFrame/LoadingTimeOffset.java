package com.sydalia.ux.timeFrame;

/**
 * A time offset which represents an additional time to add to the normal time
 * interval which results from the sampling settings.
 */
public class LoadingTimeOffset {

	/**
	 * Defaults to 0, meaning no extra time is added.
	 */
	private int m_offset;

	public static final int DEFAULT_LOADING_OFFSET = 0;

	/**
	 * C'tor to create the default loading offset.
	 */
	public LoadingTimeOffset() {
		m_offset = DEFAULT_LOADING_OFFSET;
	}

	/**
	 * C'tor for a given amount of time.
	 * 
	 * @param offset
	 *            the additional time to add
	 */
	public LoadingTimeOffset(int offset) {
		m_offset = offset;
	}

	/**
	 * Copy c'tor.
	 * 
	 * @param other
	 *            the loading time offset to copy
	 */
	public LoadingTimeOffset(LoadingTimeOffset other) {
		if (other != null) {
			m_offset = other.m_offset;
		} else {
			// A null source yields the default offset of 0.
			m_offset = DEFAULT_LOADING_OFFSET;
		}
	}

	/**
	 * Return the loading time offset.
	 * 
	 * @return the loading time offset
	 */
	public int getOffset() {
		return m_offset;
	}

}
