package com.sydalia.ux.timeFrame.request;

/**
 * Thrown when a request template cannot be read.
 */
public class RequestException extends Exception {
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
