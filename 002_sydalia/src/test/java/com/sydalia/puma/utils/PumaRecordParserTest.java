/*
 * Writes two recorded sessions as XML files in a temp folder, runs PumaRecordParser.start on the
 * folder, and checks the CSV output. Each XML file gets a CSV with a header line and one row per
 * item that produces output. overall.csv gets a header and one row per transaction. A second start
 * must leave overall.csv with the same set of lines.
 */
package com.sydalia.puma.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class PumaRecordParserTest {

	/**
	 * The children must come as name and value pairs; every item gets the same msec.
	 */
	static String item(String action, String... children) {
		StringBuilder item = new StringBuilder("<item><action>" + action + "</action><msec>1765000000000</msec>");
		for (int i = 0; i < children.length; i += 2) {
			item.append('<').append(children[i]).append('>').append(children[i + 1]).append("</").append(children[i]).append('>');
		}
		return item.append("</item>").toString();
	}

	/**
	 * Seven items make one transaction; run1.csv is expected to have 7 lines, a header and 6 rows,
	 * because the mouseMove item gives no row.
	 */
	static String record(String transaction) {
		return "<record><source>" + item("TRstart", "transactionId", transaction) + item("startUpdate", "details", "grid")
				+ item("finishUpdate", "details", "grid", "renderTime", "12") + item("invoke", "reqId", "r1")
				+ item("result", "reqId", "r1", "reqTime", "40") + item("mouseMove")
				+ item("TRstop", "transactionId", transaction, "totalRenderTime", "300", "totalServerTime", "400")
				+ "</source></record>";
	}

	@Test
	public void folderGivesACsvPerFileAndAnOverallCsvInside() throws Exception {
		File folder = Files.createTempDirectory("records").toFile();
		Files.write(new File(folder, "run1.xml").toPath(), record("t1").getBytes("UTF-8"));
		Files.write(new File(folder, "run2.xml").toPath(), record("t2").getBytes("UTF-8"));

		new PumaRecordParser().start(folder.getPath(), null);

		List<String> run1 = Files.readAllLines(new File(folder, "run1.csv").toPath());
		assertEquals(7, run1.size());
		// The TRstart row ends with t1 and three empty fields; the result row ends with r1, an
		// empty field, reqTime 40 and an empty field.
		assertTrue(run1.get(1), run1.get(1).startsWith("Transaction started,") && run1.get(1).endsWith(",t1,,,"));
		assertTrue(run1.get(5), run1.get(5).startsWith("Recieve request,") && run1.get(5).endsWith(",r1,,40,"));
		assertTrue(run1.get(6), run1.get(6).startsWith("Transaction stoped,") && run1.get(6).endsWith(",t1,300,400,"));
		assertTrue(new File(folder, "run2.csv").exists());
		List<String> overall = Files.readAllLines(new File(folder, "overall.csv").toPath());
		// A header plus one row per transaction, with t1 and t2 in either order; the first data
		// row ends with the total render and server times 300 and 400.
		assertEquals(3, overall.size());
		assertTrue(overall.get(1) + overall.get(2), (overall.get(1) + overall.get(2)).contains(",t1,")
				&& (overall.get(1) + overall.get(2)).contains(",t2,") && overall.get(1).endsWith(",300,400"));

		// a second run leaves the csv files of the first alone
		new PumaRecordParser().start(folder.getPath(), null);
		// Compared as sets, so the order of the lines may change between runs but their content
		// may not.
		assertEquals(new HashSet<String>(overall), new HashSet<String>(Files.readAllLines(new File(folder, "overall.csv").toPath())));
	}
}
