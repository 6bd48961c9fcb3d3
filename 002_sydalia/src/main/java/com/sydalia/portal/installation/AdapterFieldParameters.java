package com.sydalia.portal.installation;

/**
 * holds the adaptser field parameters
 * 
 *
 */
public class AdapterFieldParameters 
{
	/**
	 * adapter parameters constructor
	 * @param id
	 * @param caption
	 * @param format
	 */
	public AdapterFieldParameters(String id, String caption,String format)
	{
		// No value is checked here; all three end up as the id, caption and format attributes of
		// one param element written by AdapterParameters.getAdapterXML.
		m_id = id;
		m_caption = caption;
		m_format = format;
	}
	
	/**
	 * adapter parameter id
	 */
	private String m_id;
	
	/**
	 * adapter parameter caption
	 */
	private String m_caption;
	
	/**
	 * adapter parameter format
	 */
	private String m_format;
	
	/**
	 * set the adapter parameter id
	 * @param id - adapter parameter id
	 *
	 */
	public void setId(String id)
	{
		// Setters replace a value in place, so a change shows in every later getAdapterXML call.
		m_id = id;
	}
	
	/**
	 * set the adapter parameter caption
	 * @param caption - adapter parameter caption 
	 */
	public void setCaption(String caption)
	{
		m_caption = caption;
	}
	
	/**
	 * set the adapter parameter format
	 * @param format - adapter parameter format
	 */
	public void setFormat(String format)
	{
		m_format = format;
	}
	
	/**
	 * get the adapter parameter id
	 * @return - adapter parameter id
	 */
	public String getId()
	{
		return m_id;
	}
	
	/**
	 * get the adapter parameter caption
	 * @return adapter parameter caption
	 */
	public String getCaption()
	{
		return m_caption;
	}
	
	/**
	 * get the adapter parameter format
	 * @return adapter parameter format
	 */
	public String getFormat()
	{
		return m_format;
	}
}
