/* Stand-in for the maker's shared library: writes text to a caller's stream. */
package com.sydalia.shared.retriever;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class OutputStreamWriter {

	private final OutputStream m_out;

	public OutputStreamWriter(OutputStream out) {
		m_out = out;
	}

	public void writeOutput(String text) throws IOException {
		m_out.write(text.getBytes(StandardCharsets.UTF_8));
		m_out.flush();
	}
}
