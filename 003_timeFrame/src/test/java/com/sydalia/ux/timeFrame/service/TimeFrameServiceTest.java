/*
 * Checks how TimeFrameService turns a requested range into an aligned frame with a summary level
 * letter and its slice seconds, such as H at 3600 and T at 900. It also covers the error for a
 * reversed range, frames counted back from now, the orientation frame and the collector slice size
 * response. createRegistry writes a registry with a UX loading offset of 3600 seconds once, to a
 * temp root. Times are built in GMT relative to the current time, so the retention rules see the
 * same ages on every run.
 */
package com.sydalia.ux.timeFrame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydalia.ux.timeFrame.TimeFrameUnits.TimeFrameUnit;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.jdom.output.XMLOutputter;
import org.junit.BeforeClass;
import org.junit.Test;

public class TimeFrameServiceTest {

	static final long HOUR = 3600 * 1000L;
	static final long DAY = 24 * HOUR;
	/**
	 * JUnit creates a new instance for each test method, so every test gets a fresh service.
	 */
	TimeFrameService service = new TimeFrameService();

	@BeforeClass
	public static void createRegistry() throws Exception {
		File root = Files.createTempDirectory("root").toFile();
		new File(root, "registry").mkdirs();
		Files.write(new File(root, "registry/registry.xml").toPath(), ("<registry><products><gui><global-settings>"
				+ "<loading-time-offset-in-sec><UX>3600</UX></loading-time-offset-in-sec>"
				+ "</global-settings></gui></products></registry>").getBytes("UTF-8"));
		System.setProperty("I3_ROOT_FOLDER", root.getPath());
	}

	/**
	 * Returns the instant that lies ago milliseconds before now, with its GMT time of day
	 * replaced; for example, at(2 * DAY, 10, 17, 23, 456) is 10:17:23.456 two days back.
	 */
	static long at(long ago, int hour, int minute, int second, int millis) {
		GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		date.setTimeInMillis(System.currentTimeMillis() - ago);
		date.set(Calendar.HOUR_OF_DAY, hour);
		date.set(Calendar.MINUTE, minute);
		date.set(Calendar.SECOND, second);
		date.set(Calendar.MILLISECOND, millis);
		return date.getTimeInMillis();
	}

	@Test
	public void rangeGetsAlignedFromToAndSummaryLevel() {
		long from = at(2 * DAY, 10, 17, 23, 456);

		TimeFrameServiceResponse frame = service.getTimeFrame(from, from + DAY, "app1", "UX", "T", true, 0);

		assertEquals("H", frame.getSummaryLevel());
		assertEquals(3600, frame.getSummaryLevelSeconds());
		// from moves down to the hour, 10:00, but keeps its 456 ms; to moves from 10:17:23.456 the
		// next day up to 10:29:59.456.
		assertEquals(at(2 * DAY, 10, 0, 0, 456), frame.getFromTime());
		assertEquals(at(DAY, 10, 29, 59, 456), frame.getToTime());
	}

	@Test
	public void summaryLevelFollowsRangeRetentionAndMinimum() {
		long from = at(2 * DAY, 10, 0, 0, 0);
		// an hour at most a day old is drawn in short-term slices, at most 50 of them: 90 seconds
		long recent = System.currentTimeMillis() - 2 * HOUR;
		assertEquals("V", service.getTimeFrame(recent, recent + HOUR, "app1", "UX", "S", false, 0).getSummaryLevel());
		// older than the day that S is kept
		assertEquals("T", service.getTimeFrame(from, from + HOUR, "app1", "UX", "S", false, 0).getSummaryLevel());
		// Asking for T over six hours keeps T.
		assertEquals("T", service.getTimeFrame(from, from + 6 * HOUR, "app1", "UX", "T", false, 0).getSummaryLevel());
		// Asking for W over a day keeps W.
		assertEquals("W", service.getTimeFrame(from, from + DAY, "app1", "UX", "W", false, 0).getSummaryLevel());
		// a day 40 days ago is past the 28 days that H is kept, so it is shown by day
		long old = at(40 * DAY, 10, 0, 0, 0);
		assertEquals("D", service.getTimeFrame(old, old + DAY, "app1", "UX", "T", false, 0).getSummaryLevel());
	}

	@Test
	public void fromAfterToGivesNoFrameAndErrorCodeMinusOne() {
		long from = at(DAY, 10, 0, 0, 0);
		// A from after to gives null from getTimeFrame and an XML error with code -1 from the
		// string form.
		assertNull(service.getTimeFrame(from, from - HOUR, "app1", "UX", "T", false, 0));
		assertEquals("<response><error><code>-1</code></error></response>",
				service.getTimeFrameXmlString(from, from - HOUR, "app1", "UX", "T", false, 0));
	}

	@Test
	public void lastHoursEndAtNowLessTheProductsLoadingOffset() {
		// Now less the registry's UX offset of 3600 seconds; it is taken before the call, and the
		// 5000 ms tolerance covers the time the call takes.
		long expectedTo = System.currentTimeMillis() - HOUR;

		TimeFrameServiceResponse frame = service.getTimeFrame(TimeFrameUnit.HOUR, 6, "app1", "UX", "T", false, 0, 0, 0);

		assertEquals("T", frame.getSummaryLevel());
		assertEquals(900, frame.getSummaryLevelSeconds());
		assertTrue(Math.abs(frame.getToTime() - expectedTo) < 5000);
		long from = frame.getToTime() - 6 * HOUR;
		// from moves down to a 900-second T boundary, so it lies at most 15 minutes before to less
		// six hours, with under a second of left-over millis.
		assertTrue(frame.getFromTime() <= from && frame.getFromTime() > from - 15 * 60 * 1000);
		assertTrue(frame.getFromTime() % (15 * 60 * 1000) < 1000);
	}

	@Test
	public void orientationShowsNinetyHoursForTimeSlices() {
		TimeFrameServiceResponse frame = service.calcOrientationTimeFrame(System.currentTimeMillis() - HOUR, "UX", "T", 0);

		assertEquals("H", frame.getSummaryLevel());
		assertEquals(3600, frame.getSummaryLevelSeconds());
		// Ninety hours, ending on an hour boundary to within a second.
		assertEquals(90 * HOUR, frame.getToTime() - frame.getFromTime());
		assertTrue(frame.getToTime() % HOUR < 1000);
		// The unknown level letter Q gives null.
		assertNull(service.calcOrientationTimeFrame(System.currentTimeMillis(), "UX", "Q", 0));
	}

	@Test
	public void collectorSliceSizeOfAnEnvironment() {
		// 30 is reported for env1, for which this registry holds no setting; a null request or an
		// empty id gives null.
		assertEquals("<response><css>30</css><error><code>0</code></error></response>",
				new XMLOutputter().outputString(service.getCss(new CollectorSliceSizeRequest("env1")).toXml()));
		assertNull(service.getCss(null));
		assertNull(service.getCss(new CollectorSliceSizeRequest("")));
	}
}
