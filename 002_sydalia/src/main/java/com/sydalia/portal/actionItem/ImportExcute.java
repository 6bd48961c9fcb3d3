/*
 * Triggers the import utility over HTTP and reports the outcome as "+PROGRESS" or "+FAIL-RESOURCE"
 * lines on standard output. The Tomcat URL and login come from UpgradeProxyParameters, and the
 * whole response body must equal "success" to count as success.
 */
package com.sydalia.portal.actionItem;

import com.sydalia.shared.util.exception.PssInternalException;
import com.sydalia.shared.util.upgrade.UpgradeProxyParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class ImportExcute 
{
	
    /**
     * Calls the import utility with the configured login and reports the result.
     *
     * @throws PssInternalException
     * @throws IOException
     */
    public static void excute() throws PssInternalException, IOException
    {
    	  System.out.println("+PROGRESS\n+50 100");
    	
          UpgradeProxyParameters upgradeProxyParameters = new UpgradeProxyParameters();
    	
    	  URL url = new URL(upgradeProxyParameters.getTomcatUrl()+"/import-utility/import?user="+upgradeProxyParameters.getLoginUser()+"&password="+upgradeProxyParameters.getLoginEncryptedPassword());
          URLConnection conn = url.openConnection();
          conn.setDoOutput(true);
          // Response lines are joined without separators, so a body split over lines is compared
          // as one string.
          InputStreamReader isr = new InputStreamReader(conn.getInputStream());
          BufferedReader br = new BufferedReader(isr);

          String str = "";
          String result="";
          while ((str = br.readLine()) != null) 
          {
              result = result + str;
          }
          br.close();
          
          if (!result.equals("success"))
          {
        	  // On failure the response text itself takes the code slot after "+".
        	  System.out.println("+FAIL-RESOURCE\n+"+result+":Fail the import process");	  
          }
          else
          {
              System.out.println("+PROGRESS\n+100 100");
          }
    	
    	
    }
    
    public static void main(String[] args) 
    {
    	
    	try
    	{
    	excute();
    	}
    	catch(Exception e)
    	{
    		// Any exception, including a connection or HTTP error from getInputStream, is reported
    		// with a fixed code, and main returns normally.
    		System.out.println("+FAIL-RESOURCE\n+7528:Fail the import process");
    	}
    	
    }

}
