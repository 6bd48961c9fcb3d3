/*
 * Lazily creates one shared task pool, sized from a registry value, and hands Runnables to it. The
 * pool is built on the first runThreads call and kept in a static field for later calls.
 */
package com.sydalia.portal.threadPpool;

import com.sydalia.shared.util.registry.QuickRegistry;
import com.sydalia.shared.util.taskpools.TaskPool;
import com.sydalia.shared.util.taskpools.TaskPoolSettings;

public class PortalThreadPool {
	
	public static final String ASDREGISTRYFOLDER = "registry/products/gui/ASD";
	public static final String MAX_NUM_OF_THREADS = ASDREGISTRYFOLDER+"/asd-settings/max-number-of-threads";
	
	private static TaskPool pool = null;
	
	public static void runThreads(Runnable thread) throws Exception {
		if (pool == null)
			createTaskPool();
		pool.addTask(thread);
	}

	private static TaskPool createTaskPool() throws Exception {
		// The registry is read only when the pool is built, so later changes to the value do not
		// resize an existing pool.
		int size = QuickRegistry.getValueInt(MAX_NUM_OF_THREADS);
		TaskPoolSettings settings	= new TaskPoolSettings("asd",0, size, 0);
		pool						= new TaskPool(settings);
		pool.start();
		return pool;
	}
	
}
