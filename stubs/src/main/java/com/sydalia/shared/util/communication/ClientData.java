/* Stand-in for the maker's shared library: a request document and the answer to it. */
package com.sydalia.shared.util.communication;

import java.io.InputStream;

import org.jdom.Document;

public class ClientData {

	Document m_request;
	private InputStream m_returned;

	public ClientData(Document request) {
		m_request = request;
	}

	ClientData(InputStream returned) {
		m_returned = returned;
	}

	public InputStream getReturnedInputStream() {
		return m_returned;
	}
}
