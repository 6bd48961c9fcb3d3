/* Stand-in for the maker's shared library: reads a stream to its end as UTF-8 text. */
package com.sydalia.shared.util.streams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class EnhancedInputStream {

	private final InputStream m_in;
	private boolean m_closeInputOnEnd;

	public EnhancedInputStream(InputStream in) {
		m_in = in;
	}

	public void setCloseInputOnEnd(boolean closeInputOnEnd) {
		m_closeInputOnEnd = closeInputOnEnd;
	}

	public String loadToString() throws IOException {
		try {
			return new String(m_in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			if (m_closeInputOnEnd) {
				m_in.close();
			}
		}
	}
}
