/*
 * Runs the ASD adapter update once from the command line; that call logs its own failures.
 */
package com.sydalia.portal.installation;

public class testAdapterXMLUpdater {

    public static void main(String[] args) {
        try {
            AdaptersSettingsManager.updateASDInstallation();
        }  catch (Exception e) {               
            e.printStackTrace();
        }
        
    }
    
}
