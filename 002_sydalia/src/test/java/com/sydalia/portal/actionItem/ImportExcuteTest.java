/*
 * Runs ImportExcute.main against a sample site served over HTTP and compares the whole printed
 * output. A success shows 50 and then 100. After the registry password is changed, the server's
 * LOGIN_FAILED code is printed.
 */
package com.sydalia.portal.actionItem;

import static com.sydalia.stubs.SampleSite.*;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.sydalia.stubs.SiteServer;

import java.io.File;

import org.junit.Test;

public class ImportExcuteTest {

	static String runImport() {
		return printed(() -> ImportExcute.main(new String[0]));
	}

	@Test
	public void importSucceedsWithTheRegistryLoginAndPrintsTheFailureCodeOtherwise() throws Exception {
		File root = create();
		HttpServer server = serve(root);
		try {
			assertEquals("+PROGRESS\n+50 100\n+PROGRESS\n+100 100\n", runImport());

			write(root, "registry/registry.xml", read(root, "registry/registry.xml")
					.replaceAll("<login-password>[^<]*<", "<login-password>wrong<"));
			assertEquals("+PROGRESS\n+50 100\n+FAIL-RESOURCE\n+" + SiteServer.LOGIN_FAILED + ":Fail the import process\n",
					runImport());

			// With nothing listening, the printed code is 7528 instead of a code from the server.
			server.stop(0);
			assertEquals("+PROGRESS\n+50 100\n+FAIL-RESOURCE\n+7528:Fail the import process\n", runImport());
		} finally {
			server.stop(0);
		}
	}
}
