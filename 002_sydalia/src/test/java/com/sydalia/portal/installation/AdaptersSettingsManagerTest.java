/*
 * Tests helpers that rewrite adapters.xml from registry.xml: testAdapterXMLUpdater for the local
 * i3v95 data source, AdaptersSettingsManager.updatePWDataSource for a PMDB source, and
 * AdapterParameters building adapter XML. createRoot makes one temp root and sets it as
 * I3_ROOT_FOLDER, and each test overwrites registry.xml and adapters.xml before running. The
 * public constants and helpers are reused by UpgradeTasksManagerTest, which calls createRoot
 * itself.
 */
package com.sydalia.portal.installation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdaptersSettingsManagerTest {

	// "secret" and "pwsecret" as the registry stores them, and "secret" in internal form
	public static final String SECRET = "9xFoaP-nrx7HmRHNqFkpNb==";
	public static final String PW_SECRET = "XO8rOnKbGGulRb0qFxoZMB==";
	public static final String SECRET_INTERNAL = "Rq7AYzolRQctDBKvfSrpkA==";
	public static final String PW_SECRET_INTERNAL = "xWwNtxeCceLyf8xrsaJt7D==";
	/**
	 * The host, listener port, user and password of this block are expected in the local i3v95
	 * source; its tomcat-port 8181 is expected not to be used.
	 */
	public static final String PROXY = "<upgrade-proxy><tomcat-host>proxy.example</tomcat-host><tomcat-port>8181</tomcat-port>"
			+ "<login-user>admin</login-user><login-password>" + SECRET + "</login-password>"
			+ "<listener-port>7070</listener-port></upgrade-proxy>";
	/**
	 * The expected driverName, mssql.Driver, is the text of the mssql2 entry in DRIVERS.
	 */
	public static final String PW = "<pw><url>jdbc:sqlserver://db:1433</url><type>mssql</type><user>pwuser</user>"
			+ "<password>" + PW_SECRET + "</password></pw>";
	public static final String DRIVERS = "<drivers><mssql2>mssql.Driver</mssql2><oracle>oracle.Driver</oracle></drivers>";
	/**
	 * One local and one remote i3v95 source, an extra 'other' param that must survive, and an
	 * empty DBAdapter data-sources for the PMDB tests.
	 */
	public static final String ADAPTERS = "<adapters><i3v95><data-sources>"
			+ "<data-source name='local' local='true'><param id='i3Server'>old</param><param id='i3Port'>1</param>"
			+ "<param id='i3User'>u</param><param id='i3Password'>p</param><param id='other'>keep</param></data-source>"
			+ "<data-source name='remote'><param id='i3Server'>remote-host</param></data-source>"
			+ "</data-sources></i3v95><DBAdapter><data-sources/></DBAdapter></adapters>";

	/**
	 * One temp root for every test in this class, and also for UpgradeTasksManagerTest.
	 */
	public static File root;

	@BeforeClass
	public static void createRoot() throws Exception {
		root = Files.createTempDirectory("root").toFile();
		// A system property is JVM-wide, so whichever class sets it last decides the root the code
		// under test reads.
		System.setProperty("I3_ROOT_FOLDER", root.getPath());
	}

	/**
	 * Creates any missing parent folders and replaces an existing file, writing the text as UTF-8.
	 */
	public static void write(String path, String text) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * Parses the file from disk on every call, so each assertion sees what the code under test
	 * wrote.
	 */
	public static Element adapters() throws Exception {
		return new SAXBuilder().build(new File(root, "products/gui/website/asd_conf/adapters_data/adapters.xml"))
				.getRootElement();
	}

	/**
	 * Maps each param id to its text in document order, so toString can be compared as one string;
	 * a repeated id keeps its first position and its last text.
	 */
	public static Map<String, String> params(Element dataSource) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The cast is needed because JDOM's getChildren returns an untyped List.
		for (Element param : (List<Element>) dataSource.getChildren("param")) {
			params.put(param.getAttributeValue("id"), param.getText());
		}
		return params;
	}

	@Test
	public void installationUpdateRewritesOnlyLocalI3v95DataSources() throws Exception {
		write("registry/registry.xml", "<registry>" + PROXY + "</registry>");
		write("products/gui/website/asd_conf/adapters_data/adapters.xml", ADAPTERS);

		testAdapterXMLUpdater.main(new String[0]);

		List<Element> dataSources = adapters().getChild("i3v95").getChild("data-sources").getChildren();
		// i3Port comes from listener-port 7070, not tomcat-port 8181, the password arrives in
		// internal form, and 'other' stays in place.
		assertEquals("{i3Server=proxy.example, i3Port=7070, i3User=admin, i3Password=" + SECRET_INTERNAL
				+ ", other=keep}", params(dataSources.get(0)).toString());
		// The non-local source is left as it was.
		assertEquals("{i3Server=remote-host}", params(dataSources.get(1)).toString());
	}

	@Test
	public void pwPoolAddsThePmdbDataSource() throws Exception {
		write("registry/registry.xml", "<registry><connection-pools><jdbc><pools>" + PW + "</pools>" + DRIVERS
				+ "</jdbc></connection-pools></registry>");
		write("products/gui/website/asd_conf/adapters_data/adapters.xml", ADAPTERS);

		AdaptersSettingsManager.updatePWDataSource();

		Element dataSource = adapters().getChild("DBAdapter").getChild("data-sources").getChild("data-source");
		assertEquals("PMDB", dataSource.getAttributeValue("name"));
		assertEquals("{connectionString=jdbc:sqlserver://db:1433, driverName=mssql.Driver, user=pwuser, password="
				+ PW_SECRET_INTERNAL + "}", params(dataSource).toString());
		// This element is expected to be false for this pool.
		assertEquals("false", dataSource.getChildText("use_win_authentication"));
	}

	@Test
	public void noPwPoolAddsNothing() throws Exception {
		write("registry/registry.xml", "<registry><connection-pools><jdbc><pools><other/></pools>" + DRIVERS
				+ "</jdbc></connection-pools></registry>");
		write("products/gui/website/asd_conf/adapters_data/adapters.xml", ADAPTERS);

		AdaptersSettingsManager.updatePWDataSource();

		// With no pw pool, the DBAdapter data-sources element stays empty.
		assertEquals(0, adapters().getChild("DBAdapter").getChild("data-sources").getChildren().size());
	}

	@Test
	public void adapterXmlDescribesTheAdapter() {
		// The second argument becomes the element name and the first becomes the
		// adapter-parameters path.
		AdapterParameters adapter = new AdapterParameters("http://host/sap", "sap");
		adapter.setAdapterDescription("SAP adapter");
		adapter.setTestConnectionRequest("<ping/>");
		adapter.addAdapterFieldPatameters("server", "Server", "text");
		Map<String, String> dsParams = new LinkedHashMap<String, String>();
		dsParams.put("client", "100");
		adapter.addDataSourceParameters("prod", "http://sap-prod/sap", dsParams);

		Element xml = adapter.getAdapterXML();

		assertEquals("sap", xml.getName());
		assertEquals("SAP adapter", xml.getChildText("description"));
		assertEquals("http://host/sap", xml.getChild("adapter-parameters").getChildText("path"));
		Element field = xml.getChild("adapter-parameters").getChild("param");
		// Joined into one string so a single assertion checks id, caption and format together.
		assertEquals("server Server text", field.getAttributeValue("id") + " " + field.getAttributeValue("caption")
				+ " " + field.getAttributeValue("format"));
		assertEquals("<ping/>", xml.getChildText("test-connection-request"));
		Element dataSource = xml.getChild("data-sources").getChild("data-source");
		assertEquals("prod", dataSource.getAttributeValue("name"));
		assertEquals("http://sap-prod/sap", dataSource.getChildText("path"));
		assertEquals("{client=100}", params(dataSource).toString());

		// Adding "prod" again with an empty path and null params is expected to remove it rather
		// than add a second entry.
		adapter.addDataSourceParameters("prod", "", null);
		assertNull(adapter.getAdapterXML().getChild("data-sources").getChild("data-source"));
	}
}
