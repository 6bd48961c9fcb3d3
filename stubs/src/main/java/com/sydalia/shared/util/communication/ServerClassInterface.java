/* Stand-in for the maker's shared library: a class that the server loads and calls. */
package com.sydalia.shared.util.communication;

public interface ServerClassInterface {

	void serverClassFunction(ServerClassDataInterface data) throws Exception;
}
