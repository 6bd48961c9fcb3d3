/*
 * Command-line entry point for the 9.5 upgrade: it cleans the web applications, waits seven
 * seconds, merges the i3v95 adapter into adapters.xml and updates the ASD installation. It then
 * calls the Tomcat import-utility/upgrade95 endpoint and logs each line of the response; an
 * optional first argument is sent as a proxyId query parameter.
 */
package com.sydalia.tomcat.upgrade;

import com.sydalia.portal.installation.AdaptersSettingsManager;
import com.sydalia.shared.util.logger.LogService;
import com.sydalia.shared.util.logger.Logger;
import com.sydalia.shared.util.upgrade.UpgradeProxyParameters;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class UpgradeASD95 {

	private static Logger m_logger = LogService.loadLogger("com.sydalia.asd.upgarde", null, "IN","FP", null, null, false, null);
	
	
	public static void main(String[] args) {

		try {
			
			String proxyId = "";
			String proxyIdUrl = "";
			if (args != null && args.length > 0)
				proxyId = args[0];
			if (proxyId != null && !proxyId.equals(""))
			{
				// For the argument "p1" the query becomes "?proxyId=p1"; an empty or absent
				// argument adds no query.
				proxyIdUrl = "?proxyId="+proxyId;
			}
			
			CleanWebApplications.cleanWebApplications95(m_logger);
			Thread.sleep(7000);
			ServerXmlMerge.updateAdaptorsXML("95");
			AdaptersSettingsManager.updateASDInstallation();
						
			UpgradeProxyParameters upgradeProxyParameters = new UpgradeProxyParameters();
			
			URL url = new URL(upgradeProxyParameters.getTomcatUrl()+"/import-utility/upgrade95"+proxyIdUrl);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			
			// Reading the input stream sends the request and waits for the response.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				m_logger.fine(inputLine);
			in.close();
			
		} catch (Exception e) {
			m_logger.warning(e.getMessage(),e);
		}
		// Printed after success and after a logged failure alike, since every exception above is
		// caught.
		System.out.println("+progress");
		System.out.println("+100 100");

	}
	
}
