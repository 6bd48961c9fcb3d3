/*
 * Stand-in for the host part of the server that loads support-export plug-ins: loads the named
 * ServerClassInterface class and calls it with standard output as its stream.
 * Usage: java com.sydalia.stubs.ExportHost <class name>
 */
package com.sydalia.stubs;

import com.sydalia.shared.util.communication.ServerClassInterface;

public class ExportHost {

	public static void main(String[] args) throws Exception {
		ServerClassInterface plugin = (ServerClassInterface) Class.forName(args[0]).getDeclaredConstructor()
				.newInstance();
		plugin.serverClassFunction(() -> System.out);
		System.out.println();
	}
}
