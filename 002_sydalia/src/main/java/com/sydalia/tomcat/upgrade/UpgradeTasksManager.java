/*
 * Runs the version 9 upgrade in order: merges server.xml with server_v9.xml, cleans web
 * applications, then updates the ASD installation and data source settings.
 */
package com.sydalia.tomcat.upgrade;

import com.sydalia.portal.installation.AdaptersSettingsManager;

public class UpgradeTasksManager {
	
	
		
	public static void doWork() throws Exception
	{
		//Perform backup and extract merged files 
		ServerXmlMerge.updateServerXML("9");
		CleanWebApplications.cleanWebApplications();
		AdaptersSettingsManager.updateASDInstallation();
		AdaptersSettingsManager.updatePWDataSource();
	}
	
	

	
}
