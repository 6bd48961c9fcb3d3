package com.sydalia.ux.timeFrame;

/**
 * Purpose: Key identifying {@link RetentionSettings} by environment or application tier identifier.
 */
public class RetentionSettingsKey
{
	private String m_identifier = null;

	public RetentionSettingsKey (String identifier)
	{
		m_identifier = identifier;
	}

	public int hashCode ()
	{
		return m_identifier == null ? 0 : m_identifier.hashCode ();
	}

	public boolean equals (Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RetentionSettingsKey))
			return false;
		RetentionSettingsKey other = (RetentionSettingsKey) obj;
		if (m_identifier == null)
		{
			if (other.m_identifier != null)
				return false;
		}
		else if (!m_identifier.equals (other.m_identifier))
			return false;
		return true;
	}

}
