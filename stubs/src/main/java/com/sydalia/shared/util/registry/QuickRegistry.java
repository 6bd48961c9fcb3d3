/*
 * Stand-in for the maker's shared library: the registry is the XML file
 * <I3_ROOT_FOLDER>/registry/registry.xml, read on each call. A path such as "/registry/a/b" or
 * "registry/a/b" names nested child elements under the root element <registry>.
 */
package com.sydalia.shared.util.registry;

import com.sydalia.shared.util.exception.PssInternalException;
import com.sydalia.shared.util.xml.XmlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class QuickRegistry {

	private static File getFile() {
		return new File(System.getProperty("I3_ROOT_FOLDER"), "registry" + File.separator + "registry.xml");
	}

	private static Element find(Document document, String path) {
		Element element = null;
		for (String name : path.split("/")) {
			if (name.length() == 0) {
				continue;
			}
			if (element == null) {
				element = document.getRootElement();
				if (!element.getName().equals(name)) {
					return null;
				}
			} else {
				element = element.getChild(name);
				if (element == null) {
					return null;
				}
			}
		}
		return element;
	}

	public static Element getTree(String path) throws PssInternalException {
		return find(new XmlBuilder(getFile()).getDocument(), path);
	}

	/**
	 * The file is read on each call, so the result is always fresh whatever refresh says.
	 */
	public static Element getTree(String path, boolean refresh) throws PssInternalException {
		return getTree(path);
	}

	public static String getValue(String path) throws PssInternalException {
		Element element = getTree(path);
		return element == null ? null : element.getTextTrim();
	}

	public static int getValueInt(String path) throws PssInternalException {
		String value = getValue(path);
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new PssInternalException("No number in the registry at " + path + ": " + value, e);
		}
	}

	/**
	 * Removes the element and writes the registry file back; a missing element changes nothing.
	 */
	public static void delete(String path) throws PssInternalException {
		File file = getFile();
		Document document = new XmlBuilder(file).getDocument();
		Element element = find(document, path);
		if (element == null || element.isRootElement()) {
			return;
		}
		element.detach();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				new XMLOutputter().output(document, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new PssInternalException("Unable to write " + file, e);
		}
	}
}
