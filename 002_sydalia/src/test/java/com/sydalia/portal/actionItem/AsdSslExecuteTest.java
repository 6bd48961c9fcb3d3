package com.sydalia.portal.actionItem;

import static com.sydalia.stubs.SampleSite.*;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.KeyStore;

import org.junit.Test;

public class AsdSslExecuteTest {

	@Test
	public void certificateOfTheServerXmlKeystoreIsTrustedOnce() throws Exception {
		File root = create();
		String[] args = { "-DI3_ROOT_FOLDER=" + root, "-Dcatalina.base=" + file(root, "products/gui/website"),
				AsdSslExecute.class.getName(), "tomcat", "changeit" };

		String first = output(java(root, args));
		assertTrue(first, first.endsWith("+PROGRESS\n+100 100\n"));
		char[] password = "changeit".toCharArray();
		assertTrue(KeyStore.getInstance(file(root, "java/JRE/lib/security/cacerts"), password).containsAlias("tomcat"));

		String second = output(java(root, args));
		assertTrue(second, second.contains("+FAIL-RESOURCE\n+7542:"));
	}
}
