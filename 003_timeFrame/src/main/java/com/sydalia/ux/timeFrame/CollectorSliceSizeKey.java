package com.sydalia.ux.timeFrame;

/**
 * Purpose: Key identifying {@link CollectorSliceSize} by environment or application tier identifier; equal
 * identifiers give equal keys.
 */
public class CollectorSliceSizeKey extends TimeFrameSettingsKey
{
	public CollectorSliceSizeKey (String identifier)
	{
		super (identifier);
	}
}
