package com.sydalia.ux.timeFrame;

/**
 * Represents the time offset between the clock time of its focal point host and
 * UTC.
 */
public class FocalPointTimeOffset {

	/**
	 * Milliseconds; 0 means the focal point clock matches UTC.
	 */
	private long m_offset;

	/**
	 * C'tor
	 */
	public FocalPointTimeOffset() {
		m_offset = 0;
	}

	/**
	 * C'tor
	 * 
	 * @param offset
	 *            the offset between the clock time of its focal point host in
	 *            milliseconds and UTC
	 */
	public FocalPointTimeOffset(long offset) {
		m_offset = offset;
	}

	/**
	 * Copy C'tor
	 * 
	 * @param other
	 *            another instance of {@link FocalPointTimeOffset}
	 */
	public FocalPointTimeOffset(FocalPointTimeOffset other) {
		if (other != null) {
			m_offset = other.m_offset;
		} else {
			// A null source yields a zero offset rather than failing.
			m_offset = 0;
		}
	}

	/**
	 * Return the offset between the clock time of its focal point host in
	 * milliseconds and UTC.
	 * 
	 * @return the offset between the clock time of its focal point host in
	 *         milliseconds and UTC.
	 */
	public long getOffset() {
		return m_offset;
	}

}
