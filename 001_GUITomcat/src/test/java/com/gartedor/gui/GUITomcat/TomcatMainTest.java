package com.gartedor.gui.GUITomcat;

import static com.sydalia.stubs.SampleSite.*;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TomcatMainTest {

	static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	static boolean answers(int port) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
			return conn.getResponseCode() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void tomcatStartsOnTheSetupPortAndStops() throws Exception {
		File root = create();
		int port = freePort(), shutdownPort = freePort(), httpsPort = freePort();
		write(root, "infra/setup.xml", "<setup><tomcat-port>" + port + "</tomcat-port><tomcat-shutdown-port>"
				+ shutdownPort + "</tomcat-shutdown-port></setup>");
		String conf = "products/gui/website/conf/server.xml";
		write(root, conf, read(root, conf).replace("18443", String.valueOf(httpsPort)));
		File bin = file(root, "products/gui/website/bin");

		Process tomcat = java(bin, "-Dcatalina.home=..", "-Dcatalina.base=..", TomcatMain.class.getName(), "start");
		try {
			for (int i = 0; i < 120 && !answers(port); i++) {
				Thread.sleep(500);
			}
			assertTrue(answers(port));
			assertTrue(read(root, conf).contains("<Server port=\"" + shutdownPort + "\""));
			String adapters = read(root, "products/gui/website/asd_conf/adapters_data/adapters.xml");
			assertTrue(adapters, adapters.matches("(?s).*<path>http://[^<]+:" + port + "/i3v9/services/i3v9</path>.*"));
			assertTrue(adapters, adapters.matches("(?s).*<path>https://[^<]+:" + httpsPort + "/i3v85/services/i3v85</path>.*"));
			assertTrue(file(root, "products/gui/website/shared/lib/psui_timeframe.jar").exists());
			assertTrue(read(root, "logs/infra.gui.out").contains("starting Tomcat"));

			output(java(bin, "-Dcatalina.home=..", "-Dcatalina.base=..", TomcatMain.class.getName(), "stop"));
			assertTrue(tomcat.waitFor(60, TimeUnit.SECONDS));
		} finally {
			tomcat.destroyForcibly();
		}
	}
}
