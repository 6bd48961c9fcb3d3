package com.sydalia.ux.timeFrame;

/**
 * Purpose: Defines summary levels, and providing utility methods to identify summary levels.
 *
 */
public class SummaryLevels 
{
	/**
	 * Summary Levels
	 */
	public enum SummaryLevel
	{
		S, U, V, X, Z, T, H, G, D, W, M
	};
	
	/**
	 * Get a summary level defined in seconds
	 * @return returns the number of seconds for the slice of summary level 
	 */
	public static int getSummaryLevelSeconds (SummaryLevel summaryLevel)
	{
		// A null level throws NullPointerException from the switch. The largest value, M, is
		// 30*24*3600 = 2,592,000 seconds, which fits in an int.
		switch (summaryLevel)
		{
			case S:
				return 30;
			case U:
				return 60;
			case V:
				return 90;
			case X:
				return 120;
			case Z:
				return 300;
			case T:
				return 900;
			case H:
				return 3600;
			case G:
				return 4*3600;
			case D:
				return 24*3600;
			case W:
				return 7*24*3600;
			case M:
				return 30*24*3600;
			default:
				return 900;
		}
	}
	
	/**
	 * @param seconds a slice of collector in seconds
	 * @return for short-term-summary levels only, the summary level assigned to this slice size in seconds.  
	 * A default of summary level S is returned if seconds does not fall in the STS categories.
	 */
	public static SummaryLevel getSTSLevelBySeconds (int seconds)
	{
		// The match is exact. An unlisted size such as 45, or any size above 300, returns S, so a
		// caller cannot tell it from a real 30-second slice.
		switch (seconds)
		{
			case 30:
				return SummaryLevel.S;
			case 60:
				return SummaryLevel.U;
			case 90:
				return SummaryLevel.V;
			case 120:
				return SummaryLevel.X;
			case 300:
				return SummaryLevel.Z;
			default:
				return SummaryLevel.S;
		}
	}
	
	/**
	 * @param sumLevel any summary level
	 * @return whether or not sumLevel can be classified as a short-term summary (STS) 
	 */
	public static boolean isSTS (SummaryLevel sumLevel)
	{
		// These five are exactly the levels that getSTSLevelBySeconds can return; keep the two
		// methods in step.
		if (sumLevel == SummaryLevel.S || sumLevel == SummaryLevel.U || 
			sumLevel == SummaryLevel.V || sumLevel == SummaryLevel.X ||
			sumLevel == SummaryLevel.Z)
			return true;
		else
			return false;
	}
}
