/*
 * Loads a text template from the classpath and optionally substitutes markers written as !~name!~
 * in it.
 */
package com.sydalia.ux.timeFrame.request;

import com.sydalia.shared.util.streams.EnhancedInputStream;

import java.io.InputStream;
import java.util.Map;

public class Request {
    /**
     * Any failure while opening or reading the resource is wrapped in RequestException; the stream
     * is set to close itself once fully read.
     */
    public String getRequest(String requestName) throws RequestException {
        try {
            InputStream inStream = this.getClass().getClassLoader().getResourceAsStream(requestName);
            EnhancedInputStream enhancedStream = new EnhancedInputStream(inStream);
            enhancedStream.setCloseInputOnEnd(true);
            return enhancedStream.loadToString();
        } catch (Exception e) {
            throw new RequestException("Unable to read data from the request file", e);
        }
    }

    public String getRequest(String requestName, Map<String, String> parameters) throws RequestException {
        String request = getRequest(requestName);
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // Replaces every occurrence of each marker, one entry at a time in the map's iteration
            // order, so a value that itself contains a marker may be replaced by a later entry.
            request = request.replace("!~" + parameter.getKey() + "!~", parameter.getValue());
        }
        return request;
    }
}
