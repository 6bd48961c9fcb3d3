/*
 * Resolves the file paths and credentials used to export and import an SSL certificate, all rooted
 * at the I3_ROOT_FOLDER system property. The no-argument constructor computes the root first,
 * since every other path is built from it. It then builds the certificate path, the website
 * keystore read from the Tomcat server.xml, and the JRE cacerts path; the last two throw
 * FileNotFoundException when the file is absent. Alias and password start as defaults and are
 * replaced by the two-argument constructor only after all paths resolve.
 */
package com.sydalia.portal.actionItem;

import com.sydalia.shared.util.exception.PssInternalException;
import com.sydalia.shared.util.xml.XmlBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

public class AsdSslParameters 
{

	private static final String SEPERATOR = File.separator;
	private static final String TOMCAT_WEBSITE_FOLDER = "products"+SEPERATOR+"gui"+SEPERATOR+"website";
	private static final String TOMCAT_CONF_FOLDER = TOMCAT_WEBSITE_FOLDER+SEPERATOR+"conf";
	private static final String DEFAULT_ALIAS = "tomcat";
	private static final String DEFAULT_PASSWORD = "changeit";
	private static final String DEFAULT_CERT_FILE_NAME = "cert.crt";
	private static final String HTTPS = "https";
	
	private String m_i3_root;
	private String m_certFile;
	private String m_keystore;
	private String m_javaKeystore;
	
	private String m_alias = DEFAULT_ALIAS; 
	private String m_password = DEFAULT_PASSWORD; 
	
	public AsdSslParameters () throws FileNotFoundException
	{
		m_i3_root = initI3RootFolder();

		m_certFile = initCertFile();
		m_keystore = initKeystore();		
		m_javaKeystore = initJavaKeystore();
	}
	
	public AsdSslParameters (String alias, String password)  throws FileNotFoundException
	{
		this();		
		
		m_alias = alias;
		m_password = password;
	
	}
	
	/**
	 * Certificate path under the website folder; unlike the keystores it is not checked for
	 * existence.
	 */
	private String initCertFile()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(m_i3_root);
		sb.append("products"+SEPERATOR);
		sb.append("gui"+SEPERATOR);
		sb.append("website"+SEPERATOR);
		sb.append(DEFAULT_CERT_FILE_NAME);
		return sb.toString();
	}
	
	private String initJavaKeystore() throws FileNotFoundException
	{
		StringBuilder sb = new StringBuilder();
		sb.append(m_i3_root);
		sb.append("java"+SEPERATOR);
		sb.append("JRE"+SEPERATOR);
		sb.append("lib"+SEPERATOR);
		sb.append("security"+SEPERATOR);
		sb.append("cacerts");
		File keystoreFile = new File(sb.toString());
		if (!keystoreFile.exists())
		{
			throw new FileNotFoundException("Keystore file doesn't exist at:["+sb.toString()+"]");
		}
		return sb.toString();
	}

	
	/**
	 * Takes the keystore path from server.xml and resolves a relative result against the website
	 * folder. Example with root R and separator "/": a keystoreFile of "conf/ks" becomes
	 * "Rproducts/gui/website/conf/ks", while an absolute path is kept as is. Throws when the final
	 * file does not exist.
	 */
	private String initKeystore() throws FileNotFoundException
	{
		String serverXML = m_i3_root+TOMCAT_CONF_FOLDER+SEPERATOR+"server.xml";
		String keystoreFileStr = "";
		try 
		{
			keystoreFileStr = readKeystorePath(serverXML);	
		} 
		catch (PssInternalException e)
		{
			// When server.xml is absent or cannot be read, the fallback is ".keystore" in the
			// website folder, as when it names no keystore.
			keystoreFileStr = ".keystore";
		} 
		catch (FileNotFoundException fnfe)
		{
			keystoreFileStr = ".keystore";
		}
		
		File keystore = new File(keystoreFileStr);
		if (!keystore.isAbsolute())
		{
			keystoreFileStr = m_i3_root+TOMCAT_WEBSITE_FOLDER+SEPERATOR+keystoreFileStr;
			keystore = new File(keystoreFileStr);
		}
		
		if (!keystore.exists())
		{
			throw new FileNotFoundException("Keystore file doesn't exist at:["+keystore.toString()+"]");
		}
		return keystore.toString();
	}
	
	/**
	 * Returns the keystoreFile of the https Connector with ${...} tokens expanded, or ".keystore"
	 * when there is no Service, no https Connector or no keystoreFile attribute.
	 */
	private String readKeystorePath(String serverXML) throws FileNotFoundException, PssInternalException
	{
		File serverXMLFile = new File(serverXML); 
		
		if (!serverXMLFile.exists())
		{
			throw new FileNotFoundException("Server.xml file doesn't exist at:["+serverXML+"]");
		}
		
		XmlBuilder xb = new XmlBuilder(serverXMLFile);
		Element root = xb.getDocument().getRootElement();
        Element service = root.getChild("Service");
        if (service !=null)
        {
            @SuppressWarnings("unchecked")
            List<Element> connectors = service.getChildren("Connector");
            for (Element connector : connectors)
            {
                   // Only the first Connector with scheme "https" under the first Service is used;
                   // without a keystoreFile it takes the ".keystore" fallback.
                   if (connector.getAttribute("scheme") != null && HTTPS.equals(connector.getAttributeValue("scheme")))
                   {
      
                       String keystoreFile = connector.getAttributeValue("keystoreFile", ".keystore");
                       keystoreFile = parseKeystorePath(keystoreFile);
                       return keystoreFile;
                   }
            }
        }
        return ".keystore";
            
	}
	
	/**
	 * Expands each ${name} token whose name is set as a system property and leaves the others
	 * untouched, because skipped matches are copied by the next appendReplacement or by
	 * appendTail. Example: with property home=/srv, "${home}/ks/${none}" becomes
	 * "/srv/ks/${none}". The pattern forbids "{" inside a token.
	 */
	private static String parseKeystorePath(String keystoreFile)
	{
		Pattern vars = Pattern.compile("[\\$][{][^{]*[}]");
	    Matcher matcher = vars.matcher(keystoreFile);
	    StringBuffer sb = new StringBuffer();
	    
	    while (matcher.find())
	    {
	    	MatchResult result = matcher.toMatchResult();
	    	String match = result.group();
	    	if (shouldReplace(match))
	    	{
	    		// quoteReplacement keeps "$" and "\" in the property value from being read as
	    		// group references.
	    		matcher.appendReplacement(sb, Matcher.quoteReplacement(computeReplacementString(match)));
	    	}
	    }
	    matcher.appendTail(sb);
	    
	  return sb.toString();
	}
	
	private static boolean shouldReplace(String var)
	{
		//We need to replace this only if we find the parameter in the properties.
		String value = System.getProperty(var.substring(2, var.length() - 1));
		if (value != null)
		{
			return true;
		}
		
		return false;
	}

	private static String computeReplacementString(String group)
	{
		
		// Uses the same name extraction as shouldReplace, and returns the token itself when the
		// property is unset.
		String value = System.getProperty(group.substring(2, group.length() - 1));
		if (value != null)
		{
			return value;
		}
		
		return group;
	}

	public String getCertFile() 
	{
		return m_certFile;
	}
	
	public String getAlias() 
	{
		return m_alias;
	}

	
	public String getPassword() 
	{
		return m_password;
	}
	
	private String initI3RootFolder()
	{
		// A separator is appended so that paths can be concatenated directly; with no property the
		// root is empty and all paths become relative to the working directory.
		String folder = System.getProperty("I3_ROOT_FOLDER");
		if (folder == null)
		{
			return "";
		}
		return folder + File.separator;

	}
	
	public String getI3RootFolder()
	{
		return m_i3_root;
	}

	public String getKeystore() 
	{
		return m_keystore;
	}

	public String getJavaKeystore() 
	{
		return m_javaKeystore;
	}

}
