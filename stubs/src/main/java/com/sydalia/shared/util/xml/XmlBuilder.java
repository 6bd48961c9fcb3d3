/* Stand-in for the maker's shared library: parses an XML file with JDOM. */
package com.sydalia.shared.util.xml;

import com.sydalia.shared.util.exception.PssInternalException;

import java.io.File;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class XmlBuilder {

	private Document m_document;

	/**
	 * An unreadable or malformed file throws PssInternalException.
	 */
	public XmlBuilder(File file) throws PssInternalException {
		try {
			m_document = new SAXBuilder().build(file);
		} catch (Exception e) {
			throw new PssInternalException("Unable to parse " + file + ": " + e.getMessage(), e);
		}
	}

	public Document getDocument() {
		return m_document;
	}
}
