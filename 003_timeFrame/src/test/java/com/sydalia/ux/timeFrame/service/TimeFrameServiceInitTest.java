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
}
