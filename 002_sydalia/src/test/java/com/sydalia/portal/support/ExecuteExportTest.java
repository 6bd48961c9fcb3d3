/*
 * Runs ExecuteExport.serverClassFunction with a supplier of an in-memory stream and compares the
 * two-line report. With the sample registry's login it reports the export as done. Once login-user
 * is replaced by another name, it reports the export as failed.
 */
package com.sydalia.portal.support;

import static com.sydalia.stubs.SampleSite.*;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;

public class ExecuteExportTest {

	static String export() throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The lambda returns the same stream on every call, so everything written ends up in out.
		new ExecuteExport().serverClassFunction(() -> out);
		return out.toString("UTF-8");
	}

	@Test
	public void exportReportsDoneOrFailed() throws Exception {
		File root = create();
		HttpServer server = serve(root);
		try {
			assertEquals("Starting ASD export for support files creation.\nASD export done.", export());

			write(root, "registry/registry.xml", read(root, "registry/registry.xml")
					.replaceAll("<login-user>[^<]*<", "<login-user>intruder<"));
			assertEquals("Starting ASD export for support files creation.\nFailed to export ASD.", export());
		} finally {
			server.stop(0);
		}
	}
}
