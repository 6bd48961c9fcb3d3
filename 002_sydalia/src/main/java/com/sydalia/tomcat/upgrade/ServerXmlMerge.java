/*
 * Merges configuration files during an upgrade: it reads the user's XML, writes a backup, adds
 * what a versioned file or fixed element templates supply, writes the result back over the user's
 * file and deletes the versioned file. Every path joins I3_ROOT_FOLDER, a relative conf folder and
 * a file name, so the root taken from the system property or the setter decides which installation
 * is changed.
 */
package com.sydalia.tomcat.upgrade;

import com.sydalia.shared.util.exception.PssInternalException;
import com.sydalia.shared.util.xml.XmlBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class ServerXmlMerge {	
	private static final String TOMCAT_CONF_FOLDER = "products/gui/website/conf";
	private static final String ASD_CONF_FOLDER = "products/gui/website/asd_conf";
	private static final String ASD_CONF_ADAPTERS_FOLDER = ASD_CONF_FOLDER + "/adapters_data";
	/**
	 * Holds either an empty string or a prefix ending in '/', read once from the I3_ROOT_FOLDER
	 * system property when the class loads; when it is empty, every path is relative to the
	 * working directory.
	 */
	private static String I3_ROOT_FOLDER;
	static
	{
		String i3RootFolder = System.getProperty("I3_ROOT_FOLDER");
		if(i3RootFolder != null && !"".equals(i3RootFolder))
		{
			I3_ROOT_FOLDER = i3RootFolder + "/";
		}
		else
		{
			I3_ROOT_FOLDER = "";
		}
	}
	
	
	/**
	 * Backs up adapters.xml, then moves the i3v95 element out of adapters_v<version>.xml and
	 * appends it as the last child of the user's root; for version "95" the source is
	 * adapters_v95.xml. A missing file or a missing i3v95 child throws before the user's file is
	 * rewritten, and the versioned file is deleted only after the write.
	 */
	public static void updateAdaptorsXML(String version) throws PssInternalException, IOException
	{
		String userAdaptersXML = I3_ROOT_FOLDER + ASD_CONF_ADAPTERS_FOLDER + "/adapters.xml";
		String newAdaptersXML = I3_ROOT_FOLDER + ASD_CONF_ADAPTERS_FOLDER + "/adapters_v" + version + ".xml";
		String backupAdaptersXML = I3_ROOT_FOLDER + ASD_CONF_ADAPTERS_FOLDER + "/adapters.xml_backup";
		createBackup(userAdaptersXML, backupAdaptersXML);		
		
		XmlBuilder xb = new XmlBuilder(new File(userAdaptersXML));
		Element userAdaptersXMLroot = xb.getDocument().getRootElement();

		XmlBuilder newXb = new XmlBuilder(new File(newAdaptersXML));
		Element newAdaptersXMLroot = newXb.getDocument().getRootElement();
		// The element is detached first because JDOM will not add an element that still has a
		// parent.
		Element adaptor95 = (Element)newAdaptersXMLroot.getChild("i3v95").detach();
		userAdaptersXMLroot.addContent(adaptor95);
		
		XMLOutputter xmlOutput = new XMLOutputter();
		FileWriter fw = new FileWriter(userAdaptersXML);
		// Only the root element is written, so the XML declaration and anything outside the root
		// are not carried over.
		xmlOutput.output(userAdaptersXMLroot, fw);
		fw.close();
		
		File newAdaptersXMLFile = new File(newAdaptersXML);
		newAdaptersXMLFile.delete();
	}
	
	/**
	 * On any failure, server.xml is replaced by server_v<version>.xml, and the user's previous
	 * content survives only in server.xml_backup, copied as it is when it could not be parsed.
	 */
	public static void updateServerXML(String version) throws PssInternalException, IOException
	{
		// With version "9" the template is server_v9.xml, which also replaces server.xml when the
		// merge fails.
		String userServerXML = I3_ROOT_FOLDER + TOMCAT_CONF_FOLDER + "/server.xml";
		String newServerXML = I3_ROOT_FOLDER + TOMCAT_CONF_FOLDER + "/server_v" + version + ".xml";
		String backupServerXML = I3_ROOT_FOLDER + TOMCAT_CONF_FOLDER + "/server.xml_backup";
		boolean backedUp = false;
		try
		{
			
			createBackup(userServerXML, backupServerXML);		
			// Set only once the parsed backup has been written; the catch block reads it to decide
			// whether a raw copy is still needed.
			backedUp = true;
			
			XmlBuilder xb = new XmlBuilder(new File(userServerXML));
			Element root = xb.getDocument().getRootElement();
	
			// Indices 0 to 3 are positions in the root's whole content list, which also holds
			// whitespace text and comments, so the listeners land as the first four nodes in this
			// order only when all four are missing.
			if( !checkIfElementExist(root, ConstantsElements.getAprLifecycleListener())){
				root.addContent(0, ConstantsElements.getAprLifecycleListener());
			}
			if( !checkIfElementExist(root, ConstantsElements.getServerLifecycleListener())){
				root.addContent(1, ConstantsElements.getServerLifecycleListener());
			}
			if(!checkIfElementExist(root, ConstantsElements.getGlobalResourcesLifecycleListener())){
				root.addContent(2, ConstantsElements.getGlobalResourcesLifecycleListener());
			}
			if(!checkIfElementExist(root, ConstantsElements.getStoreConfigLifecycleListener())){
				root.addContent(3, ConstantsElements.getStoreConfigLifecycleListener());
			}
			System.out.println(ServerXmlMerge.class+": Listeners added");
			
			// getChild returns null when the element is absent, and the call on it then throws,
			// which sends control to the fallback in the catch block; the same holds for Service,
			// Engine and their name attributes.
			Element globalNamingResourcesElement = root.getChild("GlobalNamingResources");
			if(!checkIfElementExist(globalNamingResourcesElement, ConstantsElements.getResourceUserDatabase()))
				globalNamingResourcesElement.addContent(ConstantsElements.getResourceUserDatabase());
			System.out.println(ServerXmlMerge.class+": Resources added");
			
			Element serviceElement = root.getChild("Service");
			Element engineElement = serviceElement.getChild("Engine");
			if(!checkIfElementExist( engineElement, ConstantsElements.getRealm())){
				engineElement.addContent(ConstantsElements.getRealm());			
			}
			System.out.println(ServerXmlMerge.class+": Realm added");
			Attribute engineNameAttribute = engineElement.getAttribute("name");
			// Both the Engine and Service names are set to Catalina, whatever the user's file
			// held.
			engineNameAttribute.setValue("Catalina");
			Attribute serviceNameAttribute = serviceElement.getAttribute("name");
			serviceNameAttribute.setValue("Catalina");
			
			XMLOutputter xmlOutput = new XMLOutputter();
			FileWriter fw = new FileWriter(userServerXML);
			xmlOutput.output(root, fw);
			fw.close();
			
			File newServerXMLFile = new File(newServerXML);
			newServerXMLFile.delete();
			System.out.println(ServerXmlMerge.class+": Delete file "+ newServerXML +  " succeed");
			System.out.println(ServerXmlMerge.class+": Update of server.xml succeed");
		} 
		catch (Exception e) 
		{
			System.out.println(ServerXmlMerge.class+": Update of server.xml fail, the defualt server.xml will be use");
			e.printStackTrace();
			// The raw copy also covers a backup that failed after parsing, such as a write error,
			// and REPLACE_EXISTING overwrites any partial backup file.
			if (!backedUp && new File(userServerXML).exists())
			{
				Files.copy(new File(userServerXML).toPath(), new File(backupServerXML).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			
			File newServerXMLFile = new File(newServerXML);
			// Failures here, such as a missing or malformed server_v<version>.xml, are not caught;
			// they propagate to the caller before the FileWriter opens, so server.xml stays as it
			// was.
			XmlBuilder xb = new XmlBuilder(newServerXMLFile);
			Element root = xb.getDocument().getRootElement();
			XMLOutputter xmlOutput = new XMLOutputter();
			FileWriter fw = new FileWriter(userServerXML);
			xmlOutput.output(root, fw);
			fw.close();
			
			newServerXMLFile.delete();
		}
	}
	
	/**
	 * True only when a same-named child of root carries every attribute of elm with an equal
	 * value; extra attributes on that child are ignored, and an elm without attributes matches
	 * any same-named child.
	 */
	@SuppressWarnings("unchecked")
	private static boolean checkIfElementExist(Element root, Element elm) 
	{
		String elmName = elm.getName();
		candidates:
		for (Element rootElm : (List<Element>) root.getChildren(elmName))
		{
			// Check if elm's attributes have the same value
			List<Attribute> elmAttributesList = elm.getAttributes();
			// Any attribute that is missing or has a different value jumps to the next candidate
			// through the labelled continue, and leaving this loop normally means every attribute
			// matched. Example: <Listener className="A"/> matches <Listener className="A"
			// SSLEngine="on"/> but not <Listener className="B"/>.
			for (Attribute att : elmAttributesList) 
			{
				Attribute rootElmAtt = rootElm.getAttribute(att.getName());
				if(rootElmAtt != null)
				{
					if(rootElmAtt.getValue().equals(att.getValue()))
					{
						continue;
					}
					else
					{
						continue candidates;
					}
				}
				else
				{
					continue candidates;
				}
			}
			
			return true;
		}
		return false;
	}

	/**
	 * Stores the value as given, without appending the '/' the static block adds, so a non-empty
	 * root must end in a separator for the joined paths to be correct.
	 */
	public static void set_I3_ROOT_FOLDER(String i3RootFolder) {
		I3_ROOT_FOLDER = i3RootFolder;
	}
	
	/**
	 * Parses orgPath and writes its root to backupPath, so the backup holds the re-serialized root
	 * element rather than the original bytes. An unreadable or malformed original throws, possibly
	 * after createNewFile has left an empty backup file.
	 */
	private static void createBackup(String orgPath, String backupPath) throws PssInternalException, IOException 
	{
		File backupFile = new File(backupPath);
		backupFile.createNewFile();
		
		XmlBuilder xb = new XmlBuilder(new File(orgPath));
		Element root = xb.getDocument().getRootElement();
				
		XMLOutputter xmlOutput = new XMLOutputter();
		FileWriter fw = new FileWriter(backupPath);
		xmlOutput.output(root, fw);
		fw.close();
		System.out.println(ServerXmlMerge.class+": Creation of backup file "+ backupPath +  " succeed");
	}


}
