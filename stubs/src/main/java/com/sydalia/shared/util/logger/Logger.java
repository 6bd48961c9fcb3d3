/* Stand-in for the maker's shared library: a logger over java.util.logging. */
package com.sydalia.shared.util.logger;

import java.util.logging.Level;

public class Logger {

	private final java.util.logging.Logger m_logger;

	Logger(java.util.logging.Logger logger) {
		m_logger = logger;
	}

	public void info(String id, String message, String[] params) {
		m_logger.log(Level.INFO, "[" + id + "] " + message, params);
	}

	public void warning(String id, String message, String[] params) {
		m_logger.log(Level.WARNING, "[" + id + "] " + message, params);
	}

	public void warning(String message, Throwable thrown) {
		m_logger.log(Level.WARNING, message, thrown);
	}

	public void fine(String message) {
		m_logger.fine(message);
	}
}
