/*
 * Loads and caches time frame data. One shared instance comes from getInstance. Building it reads
 * per-product loading-time offsets from the registry. A later init or initRetentions call sends a
 * summary-level request to "in-sitemap-simple" for one environment or app tier id, and stores the
 * RetentionSettings and CollectorSliceSize parsed from the reply under that id. The getters return
 * the stored object, or a new default object when nothing is stored for the key.
 */
package com.sydalia.ux.timeFrame;

import com.sydalia.shared.util.communication.ClientData;
import com.sydalia.shared.util.communication.ClientRequestor;
import com.sydalia.shared.util.exception.PssInternalException;
import com.sydalia.shared.util.registry.QuickRegistry;
import com.sydalia.ux.timeFrame.request.Request;
import com.sydalia.ux.timeFrame.request.RequestException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Purpose: A Singelton class designed to get all data from Sitemap and the Registry.  
 * The retrieved data includes:
 *   1) Retentions for each environment or application tier.  They are retrieved for a specific environment or appTier.
 **/

public class TimeFrameParameters
{

	/**
	 * Template names passed to Request.getRequest, which fills them with the params map.
	 */
	private static final String ENV_LIST_REQUEST = "EnvListRequest.xml";
	private static final String SUMMARY_LEVEL_REQUEST = "SummaryLevelRequest.xml";
	/**
	 * Sent as "paramName" in the summary-level request to say whether the identifier is an app
	 * tier or an environment.
	 */
	private static final String APPTIER_ID = "apptier-id";
	private static final String ENVIRONMENT_ID = "environment-id";
	private static final String LOADING_TIME_OFFSET_REGISTRY_KEY = "loading-time-offset-in-sec";

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static TimeFrameParameters m_instance = null;
	private TimeFrameSettings m_settings = null;
	private RetentionSettingsCollection m_retentions = null;
	private CollectorSliceSizeCollection m_sliceSizes = null;
	private LoadingTimeOffsetCollection m_loadingOffsets = null;

	private TimeFrameParameters ()
	{
		m_settings = new TimeFrameSettings ();
		m_retentions = new RetentionSettingsCollection ();
		m_sliceSizes = new CollectorSliceSizeCollection ();
		m_loadingOffsets = new LoadingTimeOffsetCollection ();
		// Only the loading offsets are read here; retentions and slice sizes stay empty until
		// init(id, isEnvId) or initRetentions is called.
		init();
	}

	private void init ()
	{
		initLoadingTimeOffset();
	}
	
	/**
	 * Reads the offsets from the registry again after loading the retentions, putting each
	 * product's entry into the collection once more.
	 */
	public void init (String id, boolean isEnvId) throws PssInternalException
	{
		initRetentions (id, isEnvId);
		initLoadingTimeOffset();
	}
	
	private void initLoadingTimeOffset()
	{
		String settingsPath = "/registry/products/gui/global-settings/" + LOADING_TIME_OFFSET_REGISTRY_KEY;
		Element values = null;
		try
		{
			values = QuickRegistry.getTree (settingsPath);
			if (values != null)
			{
				// Each child element's name is used as the product key, and its text is parsed as
				// an int offset.
				List<Element> products = values.getChildren();
				for (Element product : products)
				{
					String productName = product.getName();
					// A non-numeric value throws into the silent catch and ends the loop, so
					// products read before it are kept and later ones are skipped.
					int value = Integer.parseInt (product.getValue());
					LoadingTimeOffsetKey key = new LoadingTimeOffsetKey (productName);
					LoadingTimeOffset offset = new LoadingTimeOffset (value);
					m_loadingOffsets.put (key, offset);
				}
			}
		}
		catch (Exception ex)
		{
			// We silently ignore registry access issues
		}
	}
	
	public LoadingTimeOffset getLoadingTimeOffset (LoadingTimeOffsetKey key)
	{
		if (key != null)
		{
			LoadingTimeOffset offset = m_loadingOffsets.get (key);
			if (offset != null)
			{
				// Gives the caller a new object carrying the stored offset value rather than the
				// stored instance.
				return new LoadingTimeOffset (offset.getOffset ());
			}
		}
		return new LoadingTimeOffset (); //if offset value is not specified return a default offset object with 0 offset value.
	}
	
	public TimeFrameSettings getTimeFrameSettings ()
	{
		return m_settings;
	}

	public void initRetentions (String id, boolean isEnvId) throws PssInternalException
	{
		if (isEnvId)
		{
			initParamsByIdentifier (id, ENVIRONMENT_ID);
		}
		else
		{
			initParamsByIdentifier (id, APPTIER_ID);
		}
	}
	
	private void initParamsByIdentifier (String identifier, String paramName)
	throws PssInternalException
	{
		// Milliseconds passed to setTimeout: 60000 ms is one minute.
		final int timeOut = 60000; //timeout of 1 minute
		RetentionSettings retentions = null;
		CollectorSliceSize sliceSize = null;
		InputStream input = null;
		ClientRequestor requestor = null;
		ClientData cd = null;
		Document response = null;
		try 
		{   
			requestor = new ClientRequestor ("in-sitemap-simple");
			requestor.setTimeout (timeOut);
			cd = new ClientData (getSummaryLevelRequest (paramName, identifier));
			cd = requestor.sendAndReceive (cd);
			input = cd.getReturnedInputStream ();
			// The reply is parsed with the builder that turns off external entity resolution.
			response = createResponseBuilder ().build (input);
			if (response != null)
			{
				// Both settings objects are built from the same reply document.
				retentions = new RetentionSettings (response);
				sliceSize = new CollectorSliceSize (response);
			}
		}
		catch (PssInternalException psse)
		{
			// This is the only exception passed on; when it is thrown nothing is stored for the
			// identifier.
			throw psse;
		}
		catch (Exception e)
		{
		}
		
		//if we could not retrieve the retentions settings
		if (retentions == null)
		{
			// Any other failure, or a null document, leaves these null, so defaults are stored
			// under the identifier instead.
			retentions = new RetentionSettings ();
		}
		
		//if we could not retrieve the slice size settings
		if (sliceSize == null)
		{
			sliceSize = new CollectorSliceSize ();
		}
		
		//save retention settings
		m_retentions.put (new RetentionSettingsKey (identifier), retentions);
		
		//save slice sizes settings
		m_sliceSizes.put (new CollectorSliceSizeKey (identifier), sliceSize);
	}
	
	@SuppressWarnings ("unused")
	private void getAllIdentifiers (List<String> environments, List<String> apptiers, int userId)
	{
		// 330000 ms is five minutes thirty seconds.
		final int timeOut = 330000; //timeout of 5 minute  30 seconds.
		InputStream input = null;
		ClientRequestor requestor = null;
		ClientData cd = null;
		Document response = null;
		try 
		{   
			requestor = new ClientRequestor ("in-infra");
			requestor.setTimeout (timeOut);
			cd = new ClientData (getEnvListRequest (userId));
			cd = requestor.sendAndReceive (cd);
			input = cd.getReturnedInputStream ();
			response = createResponseBuilder ().build (input);
			if (response != null)
			{
				// Adds ids to the caller's lists, so the results come back through the arguments
				// rather than a return value.
				parseEnvironmentsResponse (response, environments, apptiers);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	// builder for server responses that does not resolve external entities
	private static SAXBuilder createResponseBuilder ()
	{
		SAXBuilder builder = new SAXBuilder ();
		builder.setFeature ("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}
	
	private Document getEnvListRequest (int userId) throws JDOMException, IOException, RequestException
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userId));
		Request req = new Request ();
		String request = req.getRequest (ENV_LIST_REQUEST, params);
		// Parses the filled request template into a Document to send as ClientData.
		return new SAXBuilder ().build (new StringReader (request));
	}
	
	private void parseEnvironmentsResponse (Document response, List<String> environments, List<String> apptiers)
	{
		try
		{
			// Expects root/response/environments/environment; a missing element throws into the
			// catch below, and ids added before that point stay in the lists.
			Element root = response.getRootElement ();
			Element responseElement = root.getChild ("response");
			Element environmentsElement = responseElement.getChild ("environments");
			List<Element> environmentList  = environmentsElement.getChildren ("environment");
			for (Element env : environmentList)
			{
				String envId = env.getChildText ("ENV_ID");
				// Null or empty ids are skipped, for both environments and app tiers.
				if (envId != null && !"".equals (envId))
				{
					environments.add (envId);
				}
				Element appTiersElement = env.getChild ("app-tiers");
				List<Element> appTierElementList = appTiersElement.getChildren ("app-tier");
				for (Element appTier : appTierElementList)
				{
					String appTierId = appTier.getChildText ("APPTIER_ID");
					if (appTierId != null && !"".equals (appTierId))
					{
						apptiers.add (appTierId);
					}
				}
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	public static TimeFrameParameters getInstance ()
	{
		if (m_instance == null)
		{
			m_instance = new TimeFrameParameters ();
		}
		return m_instance;
	}
	
	/**
	 * Works for any key stored by initParamsByIdentifier, environment or app tier; an unknown key
	 * gets a new default RetentionSettings.
	 */
	public RetentionSettings getRetentionsForApptier (RetentionSettingsKey key)
	{
		if (m_retentions != null)
		{
			RetentionSettings result = m_retentions.get (key);
			if (result != null)
				return result;
		}
		return new RetentionSettings();
	}
	
	private Document getSummaryLevelRequest (String paramName, String identifier) 
			throws JDOMException, IOException, RequestException
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("paramName", paramName);
		params.put("identifier", identifier);
		Request req = new Request ();
		String request = req.getRequest (SUMMARY_LEVEL_REQUEST, params);
		return getDocumentFromString (request);
	}
	
	private Document getDocumentFromString (String strXml) throws JDOMException, IOException
	{
		return new SAXBuilder ().build (new StringReader (strXml));
	}

	/**
	 * Returns the slice size stored for the identifier, or a new default CollectorSliceSize when
	 * none is stored.
	 */
	public CollectorSliceSize getCollectorSlizeSizeByIdentifier (CollectorSliceSizeKey collectorSliceSizeKey)
	{
		if (m_sliceSizes != null)
		{
			CollectorSliceSize result = m_sliceSizes.get (collectorSliceSizeKey);
			if (result != null)
				return result;
		}
		return new CollectorSliceSize();
	}
}
