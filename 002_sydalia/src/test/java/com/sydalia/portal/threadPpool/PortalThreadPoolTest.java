/*
 * Writes a registry that sets max-number-of-threads to 2, submits six tasks through
 * PortalThreadPool.runThreads, and checks that they ran on exactly two threads whose names start
 * with "asd".
 */
package com.sydalia.portal.threadPpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PortalThreadPoolTest {

	@Test
	public void tasksRunOnOneAsdPoolSizedByTheRegistry() throws Exception {
		File root = Files.createTempDirectory("root").toFile();
		new File(root, "registry").mkdirs();
		Files.write(new File(root, "registry/registry.xml").toPath(), ("<registry><products><gui><ASD><asd-settings>"
				+ "<max-number-of-threads>2</max-number-of-threads></asd-settings></ASD></gui></products></registry>")
				.getBytes("UTF-8"));
		System.setProperty("I3_ROOT_FOLDER", root.getPath());

		final Set<String> threads = ConcurrentHashMap.newKeySet();
		// Tasks get past the barrier of 2 only while two of them run at once; on a single thread
		// each await times out after 5 seconds, the latch is never counted down, and done.await
		// fails.
		final CyclicBarrier bothRunning = new CyclicBarrier(2);
		final CountDownLatch done = new CountDownLatch(6);
		for (int i = 0; i < 6; i++) {
			PortalThreadPool.runThreads(new Runnable() {
				public void run() {
					threads.add(Thread.currentThread().getName());
					try {
						bothRunning.await(5, TimeUnit.SECONDS);
						done.countDown();
					} catch (Exception e) {
						// a pool of one thread never passes the barrier
					}
				}
			});
		}

		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Six tasks over a pool of two give exactly two distinct thread names.
		assertEquals(2, threads.size());
		for (String name : threads) {
			assertTrue(name, name.startsWith("asd"));
		}
	}
}
