/*
 * Deletes and renames web application folders under a root taken from the I3_ROOT_FOLDER system
 * property, or relative to the working directory when it is unset or empty. cleanWebApplications
 * removes sapbw.war and the sapbw and ux folders, then renames ux_new to ux.
 * cleanWebApplications95 removes import-utility and moves i3v95 to i3v95_bak in the website
 * folder. Outcomes are printed or logged, not thrown.
 */
package com.sydalia.tomcat.upgrade;

import com.sydalia.shared.util.logger.Logger;

import java.io.File;

public class CleanWebApplications {

	private static final String TOMCAT_WEBAPPS_FOLDER = "products/gui/website/webapps";
	private static final String TOMCAT_WEBSITE_FOLDER = "products/gui/website";

	private static final String SAPBW = "sapbw";
	private static final String UX = "ux";
	private static final String UX_NEW = "ux_new";
	private static final String SAPBW_WAR = "sapbw.war";

	private static String I3_ROOT_FOLDER;
	static {
		String i3RootFolder=System.getProperty("I3_ROOT_FOLDER");
		if(i3RootFolder==null||"".equals(i3RootFolder))
			I3_ROOT_FOLDER="";
		else
			I3_ROOT_FOLDER=i3RootFolder + "/";
	}

	public static void cleanWebApplications(){
		File sapbw_war = new File(I3_ROOT_FOLDER+TOMCAT_WEBAPPS_FOLDER+"/"+SAPBW_WAR);
		if(!sapbw_war.delete())
			System.out.println(CleanWebApplications.class + ": Can not delete: " + sapbw_war.getAbsolutePath());
		else
			System.out.println(CleanWebApplications.class + ": delete: " + sapbw_war.getAbsolutePath());

		File sapbw_folder = new File(I3_ROOT_FOLDER+TOMCAT_WEBAPPS_FOLDER+"/"+SAPBW);
		if(!deleteDirectory(sapbw_folder))
			System.out.println(CleanWebApplications.class + ": Can not delete: " + sapbw_folder.getAbsolutePath());
		else
			System.out.println(CleanWebApplications.class + ": delete: " + sapbw_folder.getAbsolutePath());

		File ux_folder = new File(I3_ROOT_FOLDER+TOMCAT_WEBAPPS_FOLDER+"/"+UX);
		if(!deleteDirectory(ux_folder))
			System.out.println(CleanWebApplications.class + ": Can not delete: " + ux_folder.getAbsolutePath());
		else
			System.out.println(CleanWebApplications.class + ": delete: " + ux_folder.getAbsolutePath());

		File ux_new_folder = new File(I3_ROOT_FOLDER+TOMCAT_WEBAPPS_FOLDER+"/"+UX_NEW);
		// Runs after ux is deleted, because renameTo fails while the target folder still exists.
		if(!ux_new_folder.renameTo(ux_folder))
			System.out.println(CleanWebApplications.class + ": Can not rename: " + ux_new_folder.getAbsolutePath());
		else
			System.out.println(CleanWebApplications.class + ": rename: " + ux_folder.getAbsolutePath());
	}

	public static void cleanWebApplications95(Logger log){
		final File importUtility = new File(I3_ROOT_FOLDER+TOMCAT_WEBAPPS_FOLDER+"/import-utility");
		if(!deleteDirectory(importUtility)) {
			log.warning(CleanWebApplications.class + ": Can not delete: " + importUtility.getAbsolutePath(), new Exception(CleanWebApplications.class + ": Can not delete: " + importUtility.getAbsolutePath()));
		}
		final File i3v95 = new File(I3_ROOT_FOLDER+TOMCAT_WEBAPPS_FOLDER+"/i3v95"); 
		final File i3v95Backup = new File(I3_ROOT_FOLDER+TOMCAT_WEBSITE_FOLDER+"/i3v95_bak"); 
		// The renameTo result is ignored, so a failed move goes unreported.
		i3v95.renameTo(i3v95Backup);
	}
	
	/**
	 * Deletes depth-first and ignores inner results; only the final delete decides the result. It
	 * returns false when anything remains or when the path never existed.
	 */
	public static boolean deleteDirectory(File path) {
		if(path.exists()) {
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return(path.delete());
	}

	/**
	 * The value is stored as given, with no slash added, so the caller must supply the trailing
	 * separator.
	 */
	public static void set_I3_ROOT_FOLDER(String _I3_ROOT_FOLDER){
		I3_ROOT_FOLDER=_I3_ROOT_FOLDER;
	}
}
