/* Stand-in for the maker's shared library: hands out loggers over java.util.logging. */
package com.sydalia.shared.util.logger;

public class LogService {

	/**
	 * Only the logger name is used; the other arguments configure the maker's own log files.
	 */
	public static Logger loadLogger(String name, String fileName, String product, String component,
			String level, String format, boolean console, String folder) {
		return new Logger(java.util.logging.Logger.getLogger(name));
	}
}
