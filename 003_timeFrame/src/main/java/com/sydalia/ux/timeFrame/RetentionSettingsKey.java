package com.sydalia.ux.timeFrame;

/**
 * Purpose: Key identifying {@link RetentionSettings} by environment or application tier identifier; equal
 * identifiers give equal keys.
 */
public class RetentionSettingsKey extends TimeFrameSettingsKey
{
	public RetentionSettingsKey (String identifier)
	{
		super (identifier);
	}
}
