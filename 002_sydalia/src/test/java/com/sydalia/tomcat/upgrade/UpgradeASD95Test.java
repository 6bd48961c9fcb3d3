/*
 * Runs UpgradeASD95.main with the argument proxy7 against a sample site served over HTTP, then
 * checks the result on disk. The import-utility and i3v95 webapps are expected to be removed, with
 * an i3v95_bak backup kept. adapters.xml is expected to be backed up, adapters_v95.xml gone and
 * i3v9 still present. The new i3v95 data source should hold the served proxy's host, port and
 * login.
 */
package com.sydalia.tomcat.upgrade;

import static com.sydalia.stubs.SampleSite.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class UpgradeASD95Test {

	static final String ADAPTERS = "products/gui/website/asd_conf/adapters_data/";

	@Test
	public void upgradeTo95AddsTheI3v95AdapterWithTheProxysValues() throws Exception {
		File root = create();
		HttpServer server = serve(root);
		String output;
		try {
			output = printed(() -> UpgradeASD95.main(new String[] { "proxy7" }));
		} finally {
			// Stopped in finally before the assertions run, so a failure cannot leave the server
			// running.
			server.stop(0);
		}

		assertTrue(output.endsWith("+progress\n+100 100\n"));
		assertFalse(file(root, "products/gui/website/webapps/import-utility").exists());
		assertFalse(file(root, "products/gui/website/webapps/i3v95").exists());
		assertTrue(file(root, "products/gui/website/i3v95_bak").exists());
		assertTrue(file(root, ADAPTERS + "adapters.xml_backup").exists());
		assertFalse(file(root, ADAPTERS + "adapters_v95.xml").exists());
		Element adapters = new SAXBuilder().build(file(root, ADAPTERS + "adapters.xml")).getRootElement();
		assertTrue(adapters.getChild("i3v9") != null);
		StringBuilder params = new StringBuilder();
		for (Element param : (List<Element>) adapters.getChild("i3v95").getChild("data-sources")
				.getChild("data-source").getChildren("param")) {
			params.append(param.getAttributeValue("id")).append('=').append(param.getText()).append(' ');
		}
		// The password is expected in the same internal form as SECRET_INTERNAL in
		// AdaptersSettingsManagerTest.
		assertEquals("i3Server=127.0.0.1 i3Port=18091 i3User=admin i3Password=Rq7AYzolRQctDBKvfSrpkA== ",
				params.toString());
	}
}
