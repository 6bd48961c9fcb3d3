/*
 * Prepares an installation before starting embedded Tomcat. main derives the root folder from the
 * working directory, builds the config paths into static fields, sends standard output and error
 * to an appended log file, and copies shared jars. doWork then copies the ports from setup.xml
 * into server.xml and refreshes the adapter addresses from server.xml's connectors. Last,
 * Bootstrap.main starts Tomcat with the original arguments, and the static paths must be set
 * before doWork runs.
 */
package com.gartedor.gui.GUITomcat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.apache.catalina.startup.Bootstrap;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class TomcatMain {

	/**
	 * Set by the set methods from the I3_ROOT_FOLDER property, so they are null until main has run
	 * those setters.
	 */
	public static String fileInput;
	public static String guiFileInput;
	public static String m_asdAdaptersFile;
	public static PrintStream m_out;
	
	private static void setFileInput() {
		fileInput = System.getProperty("I3_ROOT_FOLDER") + File.separator
				+ "infra" + File.separator + "setup.xml";
	}

	private static void setGuiFileInput() {
		guiFileInput = System.getProperty("I3_ROOT_FOLDER") + File.separator
				+ "products" + File.separator + "gui" + File.separator
				+ "website" + File.separator + "conf" + File.separator
				+"server.xml";
	}
	
	private static void setASDAdaptersFile(){
		m_asdAdaptersFile = System.getProperty("I3_ROOT_FOLDER") + File.separator
		+ "products" + File.separator + "gui" + File.separator
		+ "website" + File.separator + "asd_conf" + File.separator + "adapters_data" + File.separator
		+"adapters.xml";
	}
	
	private static void set_I3_ROOT_FOLDER(){
		// The root is four levels above the working directory, e.g. /a/b/c/d/e gives /a; with
		// fewer levels getParentFile returns null and the call throws, which main catches.
		String I3_ROOT_FOLDER = new File(System.getProperty("user.dir")).getParentFile().getParentFile().getParentFile().getParentFile().getAbsolutePath();
		System.setProperty("I3_ROOT_FOLDER", I3_ROOT_FOLDER);
	}
	
	private static void copyInfraJarsToTomcat() throws IOException{
		String infraJarsPath = System.getProperty("I3_ROOT_FOLDER") + File.separator
		+ "java" + File.separator + "lib" + File.separator;
		String tomcatJarsPath = System.getProperty("I3_ROOT_FOLDER") + File.separator
		+ "products" + File.separator + "gui" + File.separator
		+ "website" + File.separator + "shared" + File.separator+ "lib" + File.separator;
		new File(tomcatJarsPath).mkdirs();
		copy(infraJarsPath+"psinUtil.jar",tomcatJarsPath+"psinUtil.jar");
		copy(infraJarsPath+"psui_timeframe.jar",tomcatJarsPath+"psui_timeframe.jar");
		copy(infraJarsPath+"psuiUtil.jar",tomcatJarsPath+"psuiUtil.jar");
		
	}
	
	static void copy(String srcPath, String dstPath) throws IOException {
		File src = new File(srcPath);
	  	File dst = new File(dstPath);
	  	// Both streams are closed even when opening the destination, a read or a write fails.
	  	try (InputStream in = new FileInputStream(src);
	  			OutputStream out = new FileOutputStream(dst)) {
	         	  //Transfer the bytes
	  	byte[] buf = new byte[1024];
	  	int len;
	    // read returns -1 at end of file and at least one byte otherwise, since the buffer is not
	    // empty, so the loop stops only at the end.
	    while ((len = in.read(buf)) > 0) {
	    	out.write(buf, 0, len);
		    }
	  	}
	        	}

	public void doWork() {

		String port = null;
		Element guiport = null;
		List<Element> connectors = null;
		try {

			File setupFile = new File(fileInput);
			// Without setup.xml, or below without a tomcat-port value, the method returns before
			// the adapter update too.
			if (!setupFile.exists())
				return;

			Document doc = new SAXBuilder().build(fileInput);

			port = doc.getRootElement().getChildText("tomcat-port");

			if (port == null || port.trim().equalsIgnoreCase(""))
				return;
			
			String strShutdownPort = doc.getRootElement().getChildText("tomcat-shutdown-port");

			Document guidoc = new SAXBuilder().build(guiFileInput);
			Element root = guidoc.getRootElement();
			connectors = (root.getChild("Service")).getChildren("Connector");
			// Only the first Connector in Service gets the new port, and only when it has no
			// protocolHandlerClassName attribute; the list is also handed to the adapter update.
			guiport = connectors.get(0);
			if( guiport != null && guiport.getAttribute("protocolHandlerClassName") == null)
			{
				guiport.setAttribute("port", port);
			}
			if( strShutdownPort != null && !strShutdownPort.trim().equalsIgnoreCase(""))
			{
				// The shutdown port lives on the root element, so an empty or missing
				// tomcat-shutdown-port leaves it unchanged.
				root.setAttribute("port", strShutdownPort);
			}
			
			XMLOutputter output = new XMLOutputter();
			FileOutputStream guifile = new FileOutputStream(guiFileInput);
			try {
				output.output(guidoc, guifile);
			} finally {
				guifile.close();
			}
			

		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		// Runs even if the server.xml update failed, with connectors holding whatever was read
		// before the failure, possibly null.
		try {
			ASDAdaptersDetails.updateASDAdaptersAddress(connectors);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void main(String args[]) {
		
		try{
			set_I3_ROOT_FOLDER();
			setFileInput();
			setGuiFileInput();
			setASDAdaptersFile();
			// Opened in append mode, so output from earlier runs is kept; after the setOut and
			// setErr calls all console output goes to this file.
			FileOutputStream output = new FileOutputStream(System.getProperty("I3_ROOT_FOLDER")+"/logs/infra.gui.out", true);
			m_out = new PrintStream(output, true, "UTF-8");
			// setting the STDOUT and STDERR to the PrintStream:
			System.setOut(m_out);
			System.setErr(m_out);
			System.out.println(" ====== TomcatMain Configuration finished, starting Tomcat ======");
			copyInfraJarsToTomcat();
		}
		catch(Exception ex1){
			System.out.println(" ====== ERROR ======"+ex1.getMessage());
			ex1.printStackTrace();
		}
		
		TomcatMain tomcatMain = new TomcatMain();
		tomcatMain.doWork();
		
		// Setup errors are only printed, so Tomcat is started whatever happened above.
		Bootstrap.main(args);
		
	}
}
