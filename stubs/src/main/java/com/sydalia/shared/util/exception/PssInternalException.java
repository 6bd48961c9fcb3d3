/* Stand-in for the maker's shared library: the checked exception its utilities throw. */
package com.sydalia.shared.util.exception;

public class PssInternalException extends Exception {

	public PssInternalException(String message) {
		super(message);
	}

	public PssInternalException(String message, Throwable cause) {
		super(message, cause);
	}
}
