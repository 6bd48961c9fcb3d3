/* Stand-in for the maker's shared library: the name and size of a task pool. */
package com.sydalia.shared.util.taskpools;

public class TaskPoolSettings {

	final String m_name;
	final int m_size;

	/**
	 * The first and last numbers tune the maker's own pool and are not used here.
	 */
	public TaskPoolSettings(String name, int minimum, int size, int idleTime) {
		m_name = name;
		m_size = size;
	}
}
