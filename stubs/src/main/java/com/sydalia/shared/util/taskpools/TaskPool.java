/* Stand-in for the maker's shared library: worker threads named after the pool run queued tasks. */
package com.sydalia.shared.util.taskpools;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskPool {

	private final ThreadPoolExecutor m_executor;

	public TaskPool(final TaskPoolSettings settings) {
		final AtomicInteger count = new AtomicInteger();
		m_executor = new ThreadPoolExecutor(settings.m_size, settings.m_size, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				task -> {
					Thread thread = new Thread(task, settings.m_name + "-" + count.incrementAndGet());
					thread.setDaemon(true);
					return thread;
				});
	}

	public void start() {
		m_executor.prestartAllCoreThreads();
	}

	public void addTask(Runnable task) {
		m_executor.execute(task);
	}
}
