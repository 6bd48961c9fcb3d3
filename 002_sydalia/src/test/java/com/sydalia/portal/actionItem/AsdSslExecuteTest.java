/*
 * Runs AsdSslExecute as a child JVM on fresh sample sites and reads its progress output:
 * "+PROGRESS" lines with a percentage out of 100, or "+FAIL-RESOURCE" followed by a numeric code.
 * args builds the JVM arguments in this order: the root property, catalina.base set to the website
 * folder, the class name, and then the alias and password given by the test.
 */
package com.sydalia.portal.actionItem;

import static com.sydalia.stubs.SampleSite.*;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AsdSslExecuteTest {

	static String[] args(File root, String... args) {
		List<String> command = new ArrayList<String>(Arrays.asList("-DI3_ROOT_FOLDER=" + root,
				"-Dcatalina.base=" + file(root, "products/gui/website"), AsdSslExecute.class.getName()));
		command.addAll(Arrays.asList(args));
		return command.toArray(new String[0]);
	}

	@Test
	public void certificateOfTheServerXmlKeystoreIsTrustedOnce() throws Exception {
		File root = create();
		String[] args = args(root, "tomcat", "changeit");

		String first = output(java(root, args));
		// A full run ends at 100 of 100, and the alias can then be found in the JRE cacerts store
		// opened with the same password.
		assertTrue(first, first.endsWith("+PROGRESS\n+100 100\n"));
		char[] password = "changeit".toCharArray();
		assertTrue(KeyStore.getInstance(file(root, "java/JRE/lib/security/cacerts"), password).containsAlias("tomcat"));

		// Importing the same alias a second time fails with code 7542.
		String second = output(java(root, args));
		assertTrue(second, second.contains("+FAIL-RESOURCE\n+7542:"));
	}

	@Test
	public void exportFailsWithoutArgumentsOrKeystoreAndFallsBackToTheWebsiteKeystore() throws Exception {
		File root = create();
		// An alias with no password fails with 7540.
		assertTrue(output(java(root, args(root, "tomcat"))).contains("+FAIL-RESOURCE\n+7540:"));

		file(root, "products/gui/website/conf/server.xml").delete();
		// With server.xml gone, the export still completes by using the website keystore.
		assertTrue(output(java(root, args(root, "tomcat", "changeit"))).endsWith("+PROGRESS\n+100 100\n"));
		// an https connector without keystoreFile, or no https connector, exports the website keystore too
		write(root, "products/gui/website/conf/server.xml", "<Server><Service><Connector scheme='https'/></Service></Server>");
		// In these two cases the test only requires the run to reach 75 of 100.
		assertTrue(output(java(root, args(root, "tomcat", "changeit"))).contains("+PROGRESS\n+75 100\n"));
		write(root, "products/gui/website/conf/server.xml", "<Server><Service><Connector port='1'/></Service></Server>");
		assertTrue(output(java(root, args(root, "tomcat", "changeit"))).contains("+PROGRESS\n+75 100\n"));

		// With no website keystore and a different alias, the run fails with 7540 again.
		file(root, "products/gui/website/.keystore").delete();
		assertTrue(output(java(root, args(root, "other", "changeit"))).contains("+FAIL-RESOURCE\n+7540:"));
	}
}
