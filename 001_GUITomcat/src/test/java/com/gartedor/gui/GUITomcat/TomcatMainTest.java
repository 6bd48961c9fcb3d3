/*
 * Runs TomcatMain in two ways and checks what it writes into server.xml, adapters.xml and the log:
 * in-process through doWork on one shared sample site, and as separate JVMs on fresh sites.
 * createSite builds the shared site once and points the system property and TomcatMain's static
 * input paths at it. The in-process tests overwrite setup.xml and server.xml there and do not
 * restore them. startAndStop writes free ports into a fresh site, launches start, polls the log
 * until startup is reported, runs the caller's Checks while Tomcat is up, and then launches stop.
 */
package com.gartedor.gui.GUITomcat;

import static com.sydalia.stubs.SampleSite.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydalia.tomcat.upgrade.ServerXmlMerge;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class TomcatMainTest {

	/**
	 * Both paths are relative to a site root and are resolved through the SampleSite file helpers.
	 */
	static final String CONF = "products/gui/website/conf/server.xml";
	static final String ADAPTERS = "products/gui/website/asd_conf/adapters_data/adapters.xml";
	/**
	 * Shared by every in-process test; files one test changes here stay changed for the next.
	 */
	static File site;

	/**
	 * The root of the in-process tests; ASDAdaptersDetails reads it once.
	 */
	@BeforeClass
	public static void createSite() throws Exception {
		site = create();
		// The fresh roots used by startAndStop do not go through this property; they run in child
		// JVMs started from their own bin folder.
		System.setProperty("I3_ROOT_FOLDER", site.getPath());
		// doWork in the later tests reads setup.xml and server.xml from the shared site through
		// these static fields.
		TomcatMain.fileInput = file(site, "infra/setup.xml").getPath();
		TomcatMain.guiFileInput = file(site, CONF).getPath();
	}

	/**
	 * Port 0 lets the operating system pick an unused port; closing the socket before returning
	 * frees it for Tomcat to bind.
	 */
	static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	/**
	 * Returns false on any exception, such as a refused connection, so the caller's assertTrue
	 * fails instead of throwing.
	 */
	static boolean answers(int port) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
			// Any status counts, including a 404, because getResponseCode returns -1 only when the
			// reply is not valid HTTP.
			return conn.getResponseCode() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs TomcatMain start from the root's bin folder on free ports, checks that it started on the
	 * setup port, then runs TomcatMain stop.
	 */
	static void startAndStop(File root, Checks checks) throws Exception {
		// Three separate free ports keep the HTTP, shutdown and HTTPS listeners from clashing with
		// each other or with another Tomcat.
		int port = freePort(), shutdownPort = freePort(), httpsPort = freePort();
		write(root, "infra/setup.xml", "<setup><tomcat-port>" + port + "</tomcat-port><tomcat-shutdown-port>"
				+ shutdownPort + "</tomcat-shutdown-port></setup>");
		// Every occurrence of 18443 in the sample server.xml is swapped for the free HTTPS port.
		write(root, CONF, read(root, CONF).replace("18443", String.valueOf(httpsPort)));
		File bin = file(root, "products/gui/website/bin");

		// A catalina.home and catalina.base of ".." resolve against bin, which makes them the
		// website folder.
		Process tomcat = java(bin, "-Dcatalina.home=..", "-Dcatalina.base=..", TomcatMain.class.getName(), "start");
		try {
			// Tomcat logs this line once every listener has started.
			File log = file(root, "logs/infra.gui.out");
			// Polls every 500 ms, up to 120 times (about a minute); if the line never appears, the
			// loop ends quietly and the assertions below fail.
			for (int i = 0; i < 120 && !(log.exists() && read(root, "logs/infra.gui.out").contains("Server startup in")); i++) {
				Thread.sleep(500);
			}
			assertTrue(answers(port));
			String started = read(root, "logs/infra.gui.out");
			assertTrue(started, started.contains("Apache Tomcat/5.5.23") && started.contains("Server startup in"));
			checks.run(port, shutdownPort, httpsPort);

			// Stop runs as its own process against the same site, and the start process must then
			// exit within 60 seconds.
			output(java(bin, "-Dcatalina.home=..", "-Dcatalina.base=..", TomcatMain.class.getName(), "stop"));
			assertTrue(tomcat.waitFor(60, TimeUnit.SECONDS));
		} finally {
			// In finally so that a Tomcat left running by a failed assertion is killed; after a
			// clean exit this does nothing.
			tomcat.destroyForcibly();
		}
	}

	/**
	 * Callback that runs while Tomcat is up, given the three ports startAndStop chose.
	 */
	interface Checks {
		void run(int port, int shutdownPort, int httpsPort) throws Exception;
	}

	@Test
	public void tomcatStartsOnTheSetupPortAndStops() throws Exception {
		File root = create();
		startAndStop(root, (port, shutdownPort, httpsPort) -> {
			// The shutdown port from setup.xml is expected on the Server element.
			assertTrue(read(root, CONF).contains("<Server port=\"" + shutdownPort + "\""));
			String adapters = read(root, ADAPTERS);
			// "(?s)" lets .* span line breaks; the host is left open, and only the port and
			// service path are pinned.
			assertTrue(adapters, adapters.matches("(?s).*<path>http://[^<]+:" + port + "/i3v9/services/i3v9</path>.*"));
			assertTrue(adapters, adapters.matches("(?s).*<path>https://[^<]+:" + httpsPort + "/i3v85/services/i3v85</path>.*"));
			assertTrue(file(root, "products/gui/website/shared/lib/psui_timeframe.jar").exists());
			assertTrue(read(root, "logs/infra.gui.out").contains("starting Tomcat"));
		});
	}

	@Test
	public void tomcatStartsOnServerXmlAsTheUpgradeTo9LeavesIt() throws Exception {
		File root = create();
		// Points the merge at the fresh root and runs the version 9 merge before Tomcat is started
		// on its output.
		ServerXmlMerge.set_I3_ROOT_FOLDER(root.getPath() + "/");
		ServerXmlMerge.updateServerXML("9");

		// Only the merge, not its fallback server_v9.xml, has the storeconfig listener and the Realm.
		startAndStop(root, (port, shutdownPort, httpsPort) -> {
			String merged = read(root, CONF);
			assertTrue(merged, merged.contains("storeconfig.StoreConfigLifecycleListener")
					&& merged.contains("UserDatabaseRealm") && merged.contains("<Service name=\"Catalina\">"));
		});
	}

	@Test
	public void noSetupOrNoTomcatPortLeavesServerXmlAndAdaptersAlone() throws Exception {
		// Snapshots both files so the test can show that neither doWork call changes them.
		String server = read(site, CONF), adapters = read(site, ADAPTERS);

		// First case: there is no setup.xml at all.
		file(site, "infra/setup.xml").delete();
		new TomcatMain().doWork();
		// Second case: tomcat-port holds only a blank, while a shutdown port is present.
		write(site, "infra/setup.xml", "<setup><tomcat-port> </tomcat-port><tomcat-shutdown-port>9005</tomcat-shutdown-port></setup>");
		new TomcatMain().doWork();

		assertEquals(server, read(site, CONF));
		assertEquals(adapters, read(site, ADAPTERS));
	}

	@Test
	public void protocolHandlerConnectorKeepsItsPortAndAjpIsSkipped() throws Exception {
		// The setup port is 7777, and there is no shutdown port.
		write(site, "infra/setup.xml", "<setup><tomcat-port>7777</tomcat-port></setup>");
		// Three connectors: one with protocolHandlerClassName, one AJP and one HTTPS.
		write(site, CONF, "<Server port='8005'><Service name='Website'>"
				+ "<Connector port='9999' protocolHandlerClassName='org.example.Handler'/>"
				+ "<Connector port='8009' protocol='AJP/1.3'/><Connector port='9443' scheme='https'/></Service></Server>");

		new TomcatMain().doWork();

		// The handler connector is expected to keep 9999 instead of taking 7777, and the adapters'
		// http path follows it while the AJP port 8009 is not used.
		assertTrue(read(site, CONF).contains("<Connector port=\"9999\""));
		String adapters = read(site, ADAPTERS);
		assertTrue(adapters, adapters.matches("(?s).*<path>http://[^<]+:9999/i3v9/services/i3v9</path>.*"));
		assertTrue(adapters, adapters.matches("(?s).*<path>https://[^<]+:9443/i3v85/services/i3v85</path>.*"));
	}
}
