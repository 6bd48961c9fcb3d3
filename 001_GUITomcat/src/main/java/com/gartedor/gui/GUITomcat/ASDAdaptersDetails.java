/*
 * Points the path of each known adapter in an adapters XML file at this host's Tomcat connectors.
 * updateASDAdaptersAddress sorts the given connectors into the shared httpElement and httpsElement
 * fields. It then loads the file, rewrites each adapter's path from those fields and the local
 * host name, and writes the file back.
 */
package com.gartedor.gui.GUITomcat;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class ASDAdaptersDetails 
{
	private static final String I3_V95_ADAPTER_NAME="i3v95";
	private static final String I3_V9_ADAPTER_NAME="i3v9";
	private static final String I3_V8_ADAPTER_NAME="i3v8";
	private static final String I3_V85_ADAPTER_NAME="i3v85";
	private static final String I3_DB_ADAPTER_ADAPTER_NAME="DBAdapter";
	private static String I3_ROOT_FOLDER;
	private static String STR_ABS_ADAPTER_DATA_FILE_PATH;
	/**
	 * Hold the last connector seen of each kind by updateASDAdaptersAddress; they stay set between
	 * calls and are read by createAdapterAddress.
	 */
	private static Element httpElement;
	private static Element httpsElement;

	static
	{
		// Runs once, when the class is first used, so the I3_ROOT_FOLDER system property must be
		// set before then; if it is missing or empty, the adapters path is relative to the working
		// directory.
		String i3RootFolder = System.getProperty ("I3_ROOT_FOLDER");
		if(i3RootFolder != null && !"".equals(i3RootFolder))
			I3_ROOT_FOLDER = i3RootFolder+"/";
		else
			I3_ROOT_FOLDER = "";
		STR_ABS_ADAPTER_DATA_FILE_PATH = I3_ROOT_FOLDER+"products/gui/website/asd_conf/adapters_data/adapters.xml";
		httpElement = null;
		httpsElement = null;
	}
	
	public static void updateASDAdaptersAddress(List<Element> connectors) throws Exception
	{
		// A connector with a scheme attribute counts as HTTPS, one with protocol AJP/1.3 is
		// ignored, and any other counts as HTTP; when several share a kind, the last one in the
		// list wins.
		for(Element connector:connectors)
		{
			if((connector != null) && (connector.getAttribute("scheme") != null))
			{
				httpsElement= connector;
			}
			else if((connector != null) && (connector.getAttribute("protocol") != null) && connector.getAttributeValue("protocol").equals("AJP/1.3"))
			{
				// AJP connectors are skipped
			}
			else
			{
				httpElement = connector;
			}
		}
		
		// Load, edit and save act on the same root element, so the file is overwritten with the
		// edited tree.
		Element adaptersXML = getAdaptersXML(STR_ABS_ADAPTER_DATA_FILE_PATH);
		updateASDAdapterFile(adaptersXML);
		saveAdaptersXML(adaptersXML, STR_ABS_ADAPTER_DATA_FILE_PATH);
	}
	
	private static void saveAdaptersXML(Element xmlElement, String fileName) throws Exception
	{
		if(fileName != null && xmlElement != null)
		{
			XMLOutputter xmlOutput = new XMLOutputter();
			FileWriter fw = new FileWriter(fileName);
			try {
				xmlOutput.output(xmlElement, fw);
			} finally {
				fw.close();
			}
		}
	}
	
	private static Element getAdaptersXML(String strPath) throws Exception
	{
		SAXBuilder builder = new SAXBuilder();
		Document document = builder.build(new File(strPath));
		return document.getRootElement();
	}
	
	private static void updateASDAdapterFile(Element adaptersXML) throws Exception 
	{
		changeAdapterPath(adaptersXML, I3_V95_ADAPTER_NAME);
		changeAdapterPath(adaptersXML, I3_V9_ADAPTER_NAME);
		changeAdapterPath(adaptersXML, I3_DB_ADAPTER_ADAPTER_NAME);
		changeAdapterPath(adaptersXML, I3_V85_ADAPTER_NAME);
		changeAdapterPath(adaptersXML, I3_V8_ADAPTER_NAME);
	}
	
	/**
	 * Returns false and changes nothing when the root has no child with this name; otherwise the
	 * adapter must contain adapter-parameters/path.
	 */
	private static boolean changeAdapterPath(Element adaptersXML, String adapterName) throws Exception 
	{
		if (adaptersXML.getChild(adapterName) != null) 
		{
			Element adapterPath = adaptersXML.getChild(adapterName).getChild("adapter-parameters").getChild("path");
			// point the adapter path at this machine's Tomcat connector
			String i3Address = createAdapterAddress(adapterName, adapterPath);
			adapterPath.setText(i3Address);
			return true;
		} 
		return false;
	}
	
	private static String createAdapterAddress(String adapterName,Element adapterPath) throws UnknownHostException {
		String scheme = "http";
		String port;
		String machineExternalAddress;
		InetAddress localMachine = InetAddress.getLocalHost();
		String hostName = localMachine.getHostName();
		// By Java precedence this reads as (old path mentions https and an HTTPS connector exists)
		// or no HTTP connector was found; only then are scheme and port both taken from the HTTPS
		// connector.
		if(adapterPath.getText().contains("https") && (httpsElement != null) || (httpElement==null))
		{
		// taking scheme and port from the https connector
			scheme= httpsElement.getAttribute("scheme").getValue();
			port= httpsElement.getAttribute("port").getValue();
		}
		else
		{
		// taking the port from the http connector
			port= httpElement.getAttribute("port").getValue();
		}

		machineExternalAddress = scheme+"://"+hostName+":"+port;
		return machineExternalAddress+"/"+adapterName+"/services/"+adapterName;
	}
}
