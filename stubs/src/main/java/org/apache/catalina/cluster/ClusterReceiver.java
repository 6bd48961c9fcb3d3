/* Stand-in for Tomcat 5.5's cluster module, which no registry serves: storeconfig names this type as a class literal only. */
package org.apache.catalina.cluster;

public interface ClusterReceiver {
}
