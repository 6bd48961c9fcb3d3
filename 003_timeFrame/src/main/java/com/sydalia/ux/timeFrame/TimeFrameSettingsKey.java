/*
 * Map key for time frame settings; two keys are equal when their product ids are equal, and two
 * null ids are equal with hash 0, consistent with equals.
 */
package com.sydalia.ux.timeFrame;

/**
 * Purpose: Key identifying time frame settings by product.
 */
public class TimeFrameSettingsKey
{
	private String m_product = null;
	
	public TimeFrameSettingsKey (String productId)
	{
		m_product = productId;
	}

	public int hashCode ()
	{
		return m_product == null ? 0 : m_product.hashCode ();
	}

	public boolean equals (Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof TimeFrameSettingsKey))
			return false;
		TimeFrameSettingsKey other = (TimeFrameSettingsKey) obj;
		if (m_product == null)
		{
			if (other.m_product != null)
				return false;
		}
		else if (!m_product.equals (other.m_product))
			return false;
		return true;
	}

}
