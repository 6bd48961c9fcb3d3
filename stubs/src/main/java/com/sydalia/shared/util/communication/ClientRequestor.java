/*
 * Stand-in for the maker's shared library: POSTs a request document as XML to the URL that the
 * registry holds at /registry/communication/<serviceName>.
 */
package com.sydalia.shared.util.communication;

import com.sydalia.shared.util.exception.PssInternalException;
import com.sydalia.shared.util.registry.QuickRegistry;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jdom.output.XMLOutputter;

public class ClientRequestor {

	private final String m_serviceName;
	private int m_timeout;

	public ClientRequestor(String serviceName) {
		m_serviceName = serviceName;
	}

	public void setTimeout(int milliseconds) {
		m_timeout = milliseconds;
	}

	/**
	 * No URL, no answer or an HTTP error throws PssInternalException.
	 */
	public ClientData sendAndReceive(ClientData request) throws PssInternalException {
		String url = QuickRegistry.getValue("/registry/communication/" + m_serviceName);
		if (url == null || url.length() == 0) {
			throw new PssInternalException("No URL in the registry for " + m_serviceName);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(m_timeout);
			conn.setReadTimeout(m_timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			new XMLOutputter().output(request.m_request, out);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new PssInternalException(m_serviceName + " answered HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				return new ClientData(new ByteArrayInputStream(in.readAllBytes()));
			} finally {
				in.close();
			}
		} catch (PssInternalException e) {
			throw e;
		} catch (Exception e) {
			throw new PssInternalException("No answer from " + m_serviceName + ": " + e.getMessage(), e);
		}
	}
}
