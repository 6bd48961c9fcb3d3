/*
 * Holds one integer offset with no setter. The default constructor and copying from null both give
 * zero.
 */
package com.sydalia.ux.timeFrame;

public class TimeZoneOffset {
	
	private int m_timeZoneOffset;

	public TimeZoneOffset(){
		m_timeZoneOffset = 0;
	}

	public TimeZoneOffset(int offset){
		m_timeZoneOffset = offset;
	}

	public TimeZoneOffset(TimeZoneOffset other) {
		if (other != null)
			m_timeZoneOffset = other.m_timeZoneOffset;
		else 
			m_timeZoneOffset = 0;
	}
	
	public int getOffset() {
		return m_timeZoneOffset;
	}
	
}
