/*
 * Runs SchedulerRegistry once on a fresh sample site and reads the element names left under
 * portlet_generator_files in registry.xml. With the sample's limit of 3 and entries report_a to
 * report_d, report_a is expected to be the one removed, and the other three are expected in this
 * document order.
 */
package com.sydalia.portal.scheduler;

import static com.sydalia.stubs.SampleSite.*;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class SchedulerRegistryTest {

	@Test
	public void onlyTheNewestExtractedFilesStay() throws Exception {
		File root = create();
		System.setProperty("I3_ROOT_FOLDER", root.getPath());
		// the sample registry keeps 3 and holds report_a to report_d out of date order

		new SchedulerRegistry().run();

		Element files = new SAXBuilder().build(file(root, "registry/registry.xml")).getRootElement()
				.getChild("products").getChild("gui").getChild("ASD").getChild("portlet_generator_files");
		List<String> names = new ArrayList<String>();
		for (Element entry : (List<Element>) files.getChildren()) {
			names.add(entry.getName());
		}
		assertEquals("[report_b, report_c, report_d]", names.toString());
	}
}
