/* Stand-in for the maker's shared library: the upgrade proxy's settings in the registry. */
package com.sydalia.shared.util.upgrade;

import com.sydalia.shared.util.exception.PssInternalException;
import com.sydalia.shared.util.registry.QuickRegistry;

public class UpgradeProxyParameters {

	private static final String FOLDER = "/registry/upgrade-proxy/";

	private String m_tomcatHost;
	private int m_tomcatPort;
	private String m_loginUser;
	private String m_loginEncryptedPassword;
	private int m_listenerPort;

	/**
	 * A missing value throws PssInternalException.
	 */
	public UpgradeProxyParameters() throws PssInternalException {
		m_tomcatHost = getValue("tomcat-host");
		m_tomcatPort = QuickRegistry.getValueInt(FOLDER + "tomcat-port");
		m_loginUser = getValue("login-user");
		m_loginEncryptedPassword = getValue("login-password");
		m_listenerPort = QuickRegistry.getValueInt(FOLDER + "listener-port");
	}

	private static String getValue(String name) throws PssInternalException {
		String value = QuickRegistry.getValue(FOLDER + name);
		if (value == null) {
			throw new PssInternalException("Missing registry value " + FOLDER + name);
		}
		return value;
	}

	public String getTomcatHost() {
		return m_tomcatHost;
	}

	public int getTomcatPort() {
		return m_tomcatPort;
	}

	public String getTomcatUrl() {
		return "http://" + m_tomcatHost + ":" + m_tomcatPort;
	}

	public String getLoginUser() {
		return m_loginUser;
	}

	public String getLoginEncryptedPassword() {
		return m_loginEncryptedPassword;
	}

	public int getListenerPort() {
		return m_listenerPort;
	}
}
