/*
 * Tests the version 9 upgrade, both as a whole through UpgradeTasksManager.doWork and as
 * ServerXmlMerge.updateServerXML on its own. It reuses the root, constants and write, adapters and
 * params helpers of AdaptersSettingsManagerTest. writeSite rewrites the registry, adapters.xml,
 * both server files and the webapp files before every test. Files a test creates outside those
 * paths, such as backups, are not removed.
 */
package com.sydalia.tomcat.upgrade;

import static com.sydalia.portal.installation.AdaptersSettingsManagerTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class UpgradeTasksManagerTest {

	static final String CONF = "products/gui/website/conf/";
	static final String WEBAPPS = "products/gui/website/webapps/";

	@BeforeClass
	public static void createSite() throws Exception {
		// createRoot also sets I3_ROOT_FOLDER to the new temp root.
		createRoot();
	}

	@Before
	public void writeSite() throws Exception {
		write("registry/registry.xml", "<registry>" + PROXY + "<connection-pools><jdbc><pools>" + PW + "</pools>"
				+ DRIVERS + "</jdbc></connection-pools></registry>");
		write("products/gui/website/asd_conf/adapters_data/adapters.xml", ADAPTERS);
		// The release='v9' attribute marks this file, so a test can tell when it has replaced
		// server.xml.
		write(CONF + "server_v9.xml", "<Server port='9005' shutdown='SHUTDOWN' release='v9'/>");
		// A server.xml the merge can work on: one listener, an empty GlobalNamingResources, and a
		// service and engine not named Catalina.
		write(CONF + "server.xml", "<Server port='8005' shutdown='SHUTDOWN'>"
				+ "<Listener className='org.apache.catalina.core.AprLifecycleListener'/><GlobalNamingResources/>"
				+ "<Service name='Website'><Connector port='8080'/><Engine name='Standalone' defaultHost='localhost'>"
				+ "<Host name='localhost' appBase='webapps'/></Engine></Service></Server>");
		// A sapbw war and folder, plus an old ux folder next to ux_new, for the webapps cleanup to
		// act on.
		write(WEBAPPS + "sapbw.war", "war");
		write(WEBAPPS + "sapbw/WEB-INF/web.xml", "<web-app/>");
		write(WEBAPPS + "ux/old.html", "old");
		write(WEBAPPS + "ux_new/new.html", "new");
	}

	static Element serverXml() throws Exception {
		return new SAXBuilder().build(new File(root, CONF + "server.xml")).getRootElement();
	}

	/**
	 * The className of each direct Listener child, in document order, as one string.
	 */
	static String listeners(Element server) {
		List<String> listeners = new ArrayList<String>();
		for (Element listener : (List<Element>) server.getChildren("Listener")) {
			listeners.add(listener.getAttributeValue("className"));
		}
		return listeners.toString();
	}

	@Test
	public void upgradeTo9MergesServerXmlCleansWebappsAndUpdatesAdapters() throws Exception {
		UpgradeTasksManager.doWork();

		Element server = serverXml();
		// The existing listener stays first, and the three added ones follow it in this order.
		assertEquals("[org.apache.catalina.core.AprLifecycleListener, org.apache.catalina.mbeans.ServerLifecycleListener, "
				+ "org.apache.catalina.mbeans.GlobalResourcesLifecycleListener, "
				+ "org.apache.catalina.storeconfig.StoreConfigLifecycleListener]", listeners(server));
		assertEquals("UserDatabase",
				server.getChild("GlobalNamingResources").getChild("Resource").getAttributeValue("name"));
		Element service = server.getChild("Service");
		assertEquals("Catalina", service.getAttributeValue("name"));
		assertEquals("Catalina", service.getChild("Engine").getAttributeValue("name"));
		assertEquals("UserDatabase", service.getChild("Engine").getChild("Realm").getAttributeValue("resourceName"));
		// A backup of server.xml is kept, and server_v9.xml is deleted even though the merge
		// succeeded.
		assertTrue(new File(root, CONF + "server.xml_backup").exists());
		assertFalse(new File(root, CONF + "server_v9.xml").exists());

		assertFalse(new File(root, WEBAPPS + "sapbw.war").exists());
		assertFalse(new File(root, WEBAPPS + "sapbw").exists());
		assertFalse(new File(root, WEBAPPS + "ux_new").exists());
		// ux_new has taken the place of ux, so old.html is gone and new.html is there.
		assertTrue(new File(root, WEBAPPS + "ux/new.html").exists());
		assertFalse(new File(root, WEBAPPS + "ux/old.html").exists());

		Element adapters = adapters();
		assertEquals("proxy.example", params(adapters.getChild("i3v95").getChild("data-sources").getChild("data-source"))
				.get("i3Server"));
		assertEquals("PMDB", adapters.getChild("DBAdapter").getChild("data-sources").getChild("data-source")
				.getAttributeValue("name"));
	}

	@Test
	public void listenersAlreadyPresentAfterAnotherListenerAreNotAddedAgain() throws Exception {
		// ServerLifecycleListener is already present and comes before the Apr listener.
		write(CONF + "server.xml", "<Server><Listener className='org.apache.catalina.mbeans.ServerLifecycleListener'/>"
				+ "<Listener className='org.apache.catalina.core.AprLifecycleListener'/><GlobalNamingResources/>"
				+ "<Service name='Website'><Engine name='Standalone'/></Service></Server>");

		ServerXmlMerge.updateServerXML("9");

		// The present listener is not added again; the two missing ones are appended after the
		// existing two.
		assertEquals("[org.apache.catalina.mbeans.ServerLifecycleListener, org.apache.catalina.core.AprLifecycleListener, "
				+ "org.apache.catalina.mbeans.GlobalResourcesLifecycleListener, "
				+ "org.apache.catalina.storeconfig.StoreConfigLifecycleListener]", listeners(serverXml()));
	}

	@Test
	public void serverXmlThatCannotBeMergedIsReplacedByServerV9() throws Exception {
		// Without GlobalNamingResources, an Engine or listeners the merge cannot apply, and the
		// release attribute shows that server_v9.xml took its place.
		write(CONF + "server.xml", "<Server port='8005'><Service name='Website'/></Server>");

		ServerXmlMerge.updateServerXML("9");

		assertEquals("v9", serverXml().getAttributeValue("release"));
		assertFalse(new File(root, CONF + "server_v9.xml").exists());
	}
}
