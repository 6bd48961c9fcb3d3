/*
 * Runs an export by calling an HTTP endpoint and writes progress text to the caller's output
 * stream. serverClassFunction hands the call data to callExportServlet. That method builds the
 * request URL from UpgradeProxyParameters and reads the whole response into one string. It then
 * reports success or failure by searching that text for "fail". Errors raised after the writer is
 * created end in a failure message instead of an exception.
 */
package com.sydalia.portal.support;

import com.sydalia.shared.retriever.OutputStreamWriter;
import com.sydalia.shared.util.communication.ServerClassDataInterface;
import com.sydalia.shared.util.communication.ServerClassInterface;
import com.sydalia.shared.util.exception.PssInternalException;
import com.sydalia.shared.util.upgrade.UpgradeProxyParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class is used to execute an export of ASD
 */
public class ExecuteExport implements ServerClassInterface {

	/**
	 * Writes a start message first, then sends the login user and encrypted password from
	 * UpgradeProxyParameters as query parameters appended to the Tomcat URL.
	 */
	private static void callExportServlet(ServerClassDataInterface data) throws PssInternalException, IOException {
		OutputStreamWriter osw = null;
		try {
			osw = new OutputStreamWriter(data.getOutputStream());
			osw.writeOutput("Starting ASD export for support files creation.\n");
			UpgradeProxyParameters upgradeProxyParameters = new UpgradeProxyParameters();
	
			if (upgradeProxyParameters == null){
				osw.writeOutput("Failed to export ASD. Could not create parameters for servlet call.");
			}
		    URL url = new URL(upgradeProxyParameters.getTomcatUrl() + "/export-utility/export?user=" + upgradeProxyParameters.getLoginUser() + "&password=" + upgradeProxyParameters.getLoginEncryptedPassword());
		    URLConnection conn = url.openConnection();
		    conn.setDoOutput(true);
	
		    InputStreamReader isr = new InputStreamReader(conn.getInputStream());
		    BufferedReader br = new BufferedReader(isr);
	
		    String str;
		    String result = "";
		    // Lines are joined with no separator, so the check below sees the whole body as one
		    // string.
		    while ((str = br.readLine()) != null)
		    	result += str;
		    br.close();
	
		    // The match is a case-sensitive substring test: a body such as "failed" counts as
		    // failure, while any other body, even an empty one, counts as success.
		    if (result.contains("fail"))
		    	osw.writeOutput("Failed to export ASD.");
		    else
		    	osw.writeOutput("ASD export done.");
		}catch (Exception e)
		{
			osw.writeOutput("Failed to export ASD.");
		}

	}


	/**
	 * Entry point through ServerClassInterface; every message goes to data's output stream.
	 */
	public void serverClassFunction(ServerClassDataInterface data) throws Exception
	{
		callExportServlet(data);
	}

}
