package com.sydalia.portal.installation;

import java.util.ArrayList;
import java.util.Map;

import org.jdom.Element;

/**
 * holds the parameters for each adapter
 * 
 */
public class AdapterParameters 
{

	/**
	 * adapter parameters constructor
	 * @param adapterAddress - adapter class address usually the same as setAdapterAddress
	 * @param adapterName - adapter name usually the same as setAdapterAddress
	 */
	public AdapterParameters(String adapterAddress,String adapterName)
	{
		// The name becomes the root element name in getAdapterXML, so it must be a legal XML
		// element name.
		m_adapterAddress = adapterAddress;
		m_name = adapterName;
	}

	/**
	 * adapter address
	 */
	private String m_adapterAddress;

	/**
	 * adapter name
	 */
	private String m_name;

	/**
	 * adapter description
	 */
	private String m_description;

	/**
	 * adapter test connection request
	 */
	private String m_testConnection;

	/**
	 * data source name
	 */
	private String m_dataSourceName;

	/**
	 * data source address
	 */
	private String m_dataSourceAddress;
	
	/**
	 * data source parameters
	 */
	private Map<String, String> m_dataSourceParam;	

	/**
	 * adapter portlet fields parameters 
	 */
	private ArrayList<AdapterFieldParameters> m_adapterFieldParameters = 
								new ArrayList<AdapterFieldParameters>();

	/**
	 * add data source parameters
	 * @param name data source name
	 * @param address - data source address
	 * @param param - data source parameters
	 * 
	 */
	public void addDataSourceParameters(String name,String address,Map<String, String> param )
	{
		// Only one data source is held; each call replaces the previous one. The map is stored as
		// given, not copied, so later changes by the caller show in the XML.
		m_dataSourceName = name;
		m_dataSourceAddress = address;
		m_dataSourceParam =param;
	}

	/**
	 * adapter test connection request
	 * @param adapterTestConnection
	 */
	public void setTestConnectionRequest(String adapterTestConnection) 
	{
		m_testConnection = adapterTestConnection;	
	}

	/**
	 * set the adapter description
	 * @param adapterDescription adapter description
	 */
	public void setAdapterDescription(String adapterDescription) 
	{
		m_description = adapterDescription;
	}

	/**
	 * set the adapter address
	 * @param adapterAddress adapter address
	 */
	public void setAdapterAddress(String adapterAddress) 
	{
		m_adapterAddress = adapterAddress;
	}

	/**
	 * set the data source name
	 * @param dataSource data source name
	 */
	public void setDataSourceName(String dataSource) 
	{
		m_dataSourceName = dataSource;
	}

	/**
	 * add adapter field parameters
	 * @param id - adapter parameter id
	 * @param caption - adapter parameter caption
	 * @param format - adapter parameter format
	 */
	public void addAdapterFieldPatameters(String id, String caption,String format)
	{
		// Fields are kept in the order added, which is the order of their param elements in the
		// XML.
		m_adapterFieldParameters.add(new AdapterFieldParameters(id, caption, format));
	}

	/**
	 * get adapter xml paramters
	 * @return adapter xml paramters
	 */
	public Element getAdapterXML()
	{
		// Builds name > description, adapter-parameters (path then one param per field),
		// test-connection-request, data-sources, always in this order.
		Element adaptersParamXml = new Element(m_name);
		Element adaptersParam;

		adaptersParam  = new Element("description");
		adaptersParam.setText(m_description);		
		adaptersParamXml.addContent(adaptersParam);			

		adaptersParam  = new Element("adapter-parameters");
		Element innerParam = new Element("path");
		innerParam.setText(m_adapterAddress);
		adaptersParam.addContent(innerParam);	

		for (AdapterFieldParameters param : m_adapterFieldParameters) {
			innerParam = new Element("param");
			innerParam.setAttribute("id", param.getId());
			innerParam.setAttribute("caption",  param.getCaption());
			innerParam.setAttribute("format",param.getFormat());
			adaptersParam.addContent(innerParam);
		}		
		adaptersParamXml.addContent(adaptersParam);			

		adaptersParam = new Element("test-connection-request");
		adaptersParam.setText(m_testConnection);
		adaptersParamXml.addContent(adaptersParam);			

		adaptersParam  = new Element("data-sources");		
		// A null or empty address leaves data-sources as an empty element, and the parameter map
		// is not read.
		if ( (m_dataSourceAddress != null) &&( !m_dataSourceAddress.equals("")))
		{
			Element DSParam  = new Element("data-source");
			DSParam.setAttribute("name",m_dataSourceName);
			innerParam  = new Element("path");

			innerParam.setText(m_dataSourceAddress);
			DSParam.addContent(innerParam);

			innerParam = new Element("group");
			DSParam.addContent(innerParam);

			// When an address is set, the map must not be null; entries follow the map's own
			// iteration order.
			for (Map.Entry<String, String> entry : m_dataSourceParam.entrySet()) {
				innerParam = new Element("param");
				innerParam.setAttribute("id",entry.getKey()); 
				innerParam.setText(entry.getValue() );
				DSParam.addContent(innerParam);
			}
			adaptersParam.addContent(DSParam);
		}
		
		adaptersParamXml.addContent(adaptersParam);
		return adaptersParamXml;    			
	}
}
