// Stand-in for the host application server: it does the server's part for the dummy service
// (inject the JMX service, start, wait, stop) and no more.
package org.ow2.jonas;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

import org.ow2.jasmine.monitoring.tests.dummyservice.DummyServiceImpl;
import org.ow2.jonas.jmx.JmxService;

public class DummyServiceHost {
    public static void main(String[] args) throws Exception {
        DummyServiceImpl service = new DummyServiceImpl();
        service.setJmxService(new JmxService(ManagementFactory.getPlatformMBeanServer()));
        service.start();
        System.out.println(">> Press Enter to stop the dummy service");
        // returns on a line or at the end of standard input
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        service.stop();
    }
}
