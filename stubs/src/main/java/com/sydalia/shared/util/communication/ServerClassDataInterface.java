/* Stand-in for the maker's shared library: what the server hands a ServerClassInterface. */
package com.sydalia.shared.util.communication;

import java.io.OutputStream;

public interface ServerClassDataInterface {

	OutputStream getOutputStream();
}
