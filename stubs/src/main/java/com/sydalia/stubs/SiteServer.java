/*
 * Stand-in for the site's web applications (import-utility, export-utility) and for the sitemap
 * service (in-sitemap-simple) that the project's code calls. Listens on 127.0.0.1 only.
 * Usage: java -DI3_ROOT_FOLDER=<root> com.sydalia.stubs.SiteServer <port> <sitemap data file>
 */
package com.sydalia.stubs;

import com.sydalia.shared.util.registry.QuickRegistry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class SiteServer {

	/** Answered by the import when the login does not match the registry's. */
	public static final String LOGIN_FAILED = "7530";

	private final Element m_sitemap;
	private final String m_user;
	private final String m_password;

	/**
	 * The login that the web applications accept is the registry's at start.
	 */
	public SiteServer(File sitemapData) throws Exception {
		m_sitemap = new SAXBuilder().build(sitemapData).getRootElement();
		m_user = QuickRegistry.getValue("/registry/upgrade-proxy/login-user");
		m_password = QuickRegistry.getValue("/registry/upgrade-proxy/login-password");
	}

	public HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/import-utility/import", exchange -> answer(exchange,
				loginMatches(exchange) ? "success" : LOGIN_FAILED));
		server.createContext("/export-utility/export", exchange -> answer(exchange,
				loginMatches(exchange) ? "success" : "export failed: wrong login"));
		server.createContext("/import-utility/upgrade95", exchange -> answer(exchange,
				"upgrade95 started for proxy " + query(exchange).getOrDefault("proxyId", "(none)")));
		server.createContext("/in-sitemap-simple", exchange -> answer(exchange, retentions(exchange)));
		server.start();
		return server;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> result = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return result;
	}

	private boolean loginMatches(HttpExchange exchange) {
		Map<String, String> query = query(exchange);
		return m_user != null && m_user.equals(query.get("user"))
				&& m_password != null && m_password.equals(query.get("password"));
	}

	/**
	 * Finds the identifier in the request document and answers its row of the data file; an
	 * unknown identifier gets an empty row.
	 */
	private String retentions(HttpExchange exchange) {
		Element row = new Element("row");
		try {
			Document request = new SAXBuilder().build(exchange.getRequestBody());
			String identifier = request.getRootElement().getChild("request").getChildTextTrim("param");
			for (Element entry : (List<Element>) m_sitemap.getChildren("identifier")) {
				if (entry.getAttributeValue("id").equals(identifier)) {
					for (Element value : (List<Element>) entry.getChildren()) {
						row.addContent(new Element(value.getName()).setText(value.getTextTrim()));
					}
				}
			}
		} catch (Exception e) {
			System.err.println("Unreadable sitemap request: " + e);
		}
		Element responses = new Element("responses");
		responses.addContent(new Element("response").addContent(
				new Element("rowsets").addContent(new Element("rowset").addContent(row))));
		return new XMLOutputter().outputString(responses);
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		new SiteServer(new File(args[1])).start(Integer.parseInt(args[0]));
		System.out.println("Stand-in site server on 127.0.0.1:" + args[0]);
	}
}
