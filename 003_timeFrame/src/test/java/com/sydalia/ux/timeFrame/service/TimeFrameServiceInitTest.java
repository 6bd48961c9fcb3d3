package com.sydalia.ux.timeFrame.service;

import static com.sydalia.stubs.SampleSite.*;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class TimeFrameServiceInitTest {

	@Test
	public void initLoadsTheSitemapRowOfAnEnvironment() throws Exception {
		HttpServer server = serve(create());
		TimeFrameService service = new TimeFrameService();
		long from = System.currentTimeMillis() - 2 * 3600 * 1000;
		try {
			// 30-second collector slices by default: an hour at most in 50 slices of 90 seconds
			assertEquals("V", service.getTimeFrame(from, from + 3600 * 1000, "env2", "UX", "S", false, 0).getSummaryLevel());

			service.init("env2", true);
		} finally {
			server.stop(0);
		}
		// the sitemap holds slices of 300 seconds for env2
		assertEquals("Z", service.getTimeFrame(from, from + 3600 * 1000, "env2", "UX", "S", false, 0).getSummaryLevel());
		assertEquals("<response><css>300</css><error><code>0</code></error></response>",
				service.getCss(new CollectorSliceSizeRequest("env2")).toXmlString());
	}

	@Test
	public void unparsableRetentionsFallBackToTheDefaults() throws Exception {
		HttpServer server = serve(create());
		TimeFrameService service = new TimeFrameService();
		try {
			service.init("env2", true);
			service.init("env3", true);
		} finally {
			server.stop(0);
		}
		// a day ten days ago: env2 keeps hours for 7 days, the default is 28; env3's 7 is dropped
		long from = System.currentTimeMillis() - 10 * 24 * 3600 * 1000L;
		assertEquals("D", service.getTimeFrame(from, from + 24 * 3600 * 1000, "env2", "UX", "T", false, 0).getSummaryLevel());
		assertEquals("H", service.getTimeFrame(from, from + 24 * 3600 * 1000, "env3", "UX", "T", false, 0).getSummaryLevel());
		assertEquals("<response><css>30</css><error><code>0</code></error></response>",
				service.getCss(new CollectorSliceSizeRequest("env3")).toXmlString());
	}
}
