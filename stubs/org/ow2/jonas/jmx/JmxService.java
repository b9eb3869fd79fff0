// Stand-in for the host application server's JMX service, which is not taken from a registry.
// It hands each call on to a javax.management.MBeanServer, which does the real work.
package org.ow2.jonas.jmx;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class JmxService {
    private final MBeanServer mbeanServer;

    public JmxService(MBeanServer mbeanServer) {
        this.mbeanServer = mbeanServer;
    }

    public void registerMBean(Object mbean, ObjectName objectName) throws JMException {
        this.mbeanServer.registerMBean(mbean, objectName);
    }

    public void unregisterMBean(ObjectName objectName) throws JMException {
        this.mbeanServer.unregisterMBean(objectName);
    }
}
