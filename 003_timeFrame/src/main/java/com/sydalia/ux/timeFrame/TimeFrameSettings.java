/*
 * Holds, for each of the summary levels T, H, G, D and W, a time frame setting in hours. The
 * values are read from registry global settings under five key names, or copied from another
 * instance. A registry value is multiplied by its level's factor, so a day count becomes hours.
 * get returns Integer.MIN_VALUE for a level with no entry.
 */
package com.sydalia.ux.timeFrame;

import com.sydalia.shared.util.registry.QuickRegistry;
import com.sydalia.ux.timeFrame.SummaryLevels.SummaryLevel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Purpose: Holds the time frame setting of each summary level, read from the registry global settings
 * or taken from the defaults.
 */
public class TimeFrameSettings
{
	
	private static final String IN_WEEKS = "timeframe-setting-weeks-inMonths";
	private static final String IN_DAYS = "timeframe-setting-days-inDays";
	private static final String IN4_HOURS = "timeframe-setting-4HourGroups-inDays";
	private static final String IN_HOURS = "timeframe-setting-hours-inHours";
	private static final String SLICES = "timeframe-setting-slices-inHours";
	/**
	 * Defaults in hours: 216 = 9 days × 24, 1200 = 50 days × 24, 9360 = 13 months × 720.
	 */
	public static final int DEFAULT_T = 13;
	public static final int DEFAULT_H = 50;
	public static final int DEFAULT_G = 216;
	public static final int DEFAULT_D = 1200;
	public static final int DEFAULT_W = 9360;
	
	private HashMap<SummaryLevel, Integer> m_settingsMap = new HashMap<SummaryLevel, Integer>();
	/**
	 * Maps each registry key name to the summary level whose setting it holds.
	 */
	private HashMap<String, SummaryLevel> m_responseElementNames = new HashMap<String, SummaryLevel>();
	
	public TimeFrameSettings()
	{
		setResponseElementNames();
		init();
	}
	
	private void setResponseElementNames()
	{
		m_responseElementNames.put (SLICES, SummaryLevel.T);
		m_responseElementNames.put (IN_HOURS, SummaryLevel.H);
		m_responseElementNames.put (IN4_HOURS, SummaryLevel.G);
		m_responseElementNames.put (IN_DAYS, SummaryLevel.D);
		m_responseElementNames.put (IN_WEEKS, SummaryLevel.W);
	}
	
	private void init()
	{
		// A missing, empty or unparsable value writes all five defaults and stops the loop,
		// replacing any level already read; HashMap order decides which levels were read first.
		for (String key : m_responseElementNames.keySet())
		{                   
			String settingsPath = "/registry/products/gui/global-settings/" + key;
			try
			{
				String valueStr = QuickRegistry.getValue(settingsPath);
				if (valueStr != null && !"".equals (valueStr))
				{
					int value = Integer.parseInt (valueStr);
					SummaryLevel summaryLevel = m_responseElementNames.get (key);
					int multiplier = getMultiplier (summaryLevel); 
					// Example: "2" under the days key gives D = 2 × 24 = 48 hours.
					value *= multiplier;
					m_settingsMap.put (summaryLevel, value);
				}
				else
				{
					initDefaults();
					break;
				}
			}
			catch (Exception e)
			{
				initDefaults();
				break;
			}
		}
	}
	
	/**
	 * Copies another instance's levels without reading the registry; a null argument reads the
	 * registry as the default constructor does.
	 */
	public TimeFrameSettings (TimeFrameSettings other)
	{
		setResponseElementNames();
		if (other != null)
		{
			init(other.m_settingsMap);
		}
		else
		{
			init();
		}
	}
	
	private void init (HashMap<SummaryLevel, Integer> map)
	{
		Set <Entry <SummaryLevel, Integer> > keyValueSet= map.entrySet ();
		for (Iterator <Entry <SummaryLevel, Integer> > iterator = keyValueSet.iterator (); iterator.hasNext ();)
		{
			Entry <SummaryLevel, Integer>  entry = iterator.next();
			m_settingsMap.put (entry.getKey(), entry.getValue ());
		}
	}
	
	private void initDefaults ()
	{
		m_settingsMap.put (SummaryLevel.T, DEFAULT_T);
		m_settingsMap.put (SummaryLevel.H, DEFAULT_H);
		m_settingsMap.put (SummaryLevel.G, DEFAULT_G);
		m_settingsMap.put (SummaryLevel.D, DEFAULT_D);
		m_settingsMap.put (SummaryLevel.W, DEFAULT_W);
	}
	
	public int get (SummaryLevel key)
	{
		// Integer.MIN_VALUE marks a level with no setting, such as S or M.
		Integer result = Integer.MIN_VALUE;
		if (m_settingsMap != null)
		{	
			result = m_settingsMap.get (key);
			if (result == null)
				result = Integer.MIN_VALUE;
		}
		return result;
	}
	
	private int getMultiplier (SummaryLevel summaryLevel)
	{
		switch (summaryLevel)
		{
		case T:
			return 1;
		case H:
			return 1;
		case G:
			return 24; //Global-setting value is in days - need to convert to hours
		case D:
			return 24;  //Global-setting value is in days - need to convert to hours
		case W:
			return 720; //Global-setting value is in months- need to convert to hours
		}
		// Levels other than the five listed get factor 1.
		return 1;
	}
}
