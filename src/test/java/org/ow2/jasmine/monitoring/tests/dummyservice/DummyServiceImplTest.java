/*
 * Tests DummyServiceImpl through a fresh MBeanServer by reading and setting MBean attributes by
 * ObjectName. Each test writes a properties file under a temporary folder's conf directory, then
 * points the jonas.base and dummy-mbeans.conf system properties at it, then calls start. The
 * @Before step wires a JmxService around the test's own server before any test starts the service.
 * The @After step clears the properties, because they are JVM-wide and would otherwise leak into
 * the next test.
 */
package org.ow2.jasmine.monitoring.tests.dummyservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.jonas.jmx.JmxService;

public class DummyServiceImplTest {
    @Rule
    public TemporaryFolder jonasBase = new TemporaryFolder();

    /**
     * newMBeanServer keeps no reference in MBeanServerFactory, and JUnit builds a new instance for
     * each test, so no test sees another test's beans in its queries.
     */
    private final MBeanServer server = MBeanServerFactory.newMBeanServer();
    private final DummyServiceImpl service = new DummyServiceImpl();

    @Before
    public void injectJmxService() {
        // Every test that calls start relies on this injection having run first, since the beans
        // are checked on this same server.
        service.setJmxService(new JmxService(server));
    }

    @After
    public void clearProperties() {
        // Without this, startWithoutConfigurationRegistersTheDefaultBeans could pick up a file
        // that an earlier test left configured.
        System.clearProperty("jonas.base");
        System.clearProperty("dummy-mbeans.conf");
    }

    private void startOn(String... lines) throws Exception {
        // TemporaryFolder.newFolder throws if conf already exists, so startOn can be called only
        // once per test.
        File conf = jonasBase.newFolder("conf");
        Files.write(new File(conf, "test.properties").toPath(), Arrays.asList(lines));
        System.setProperty("jonas.base", jonasBase.getRoot().getPath());
        // Only the bare file name is given, so the tests rely on the service resolving it under
        // jonas.base/conf.
        System.setProperty("dummy-mbeans.conf", "test.properties");
        service.start();
    }

    private static ObjectName name(String category, String name) throws Exception {
        // jtests is the domain the service uses when domain.name is absent, as the default-bean
        // tests show.
        return new ObjectName("jtests:type=Basic,category=" + category + ",name=" + name);
    }

    private Set<ObjectName> registeredBeans() throws Exception {
        // The pattern counts only the jtests domain, so the server's own delegate bean is left out
        // and beans under another domain such as tests are not counted.
        return server.queryNames(new ObjectName("jtests:*"), null);
    }

    private Object get(ObjectName bean, String attribute) throws Exception {
        return server.getAttribute(bean, attribute);
    }

    @Test
    public void startRegistersEachListedBeanWithItsOwnValues() throws Exception {
        // Bean a sets its category and all three values. Bean b sets only step, so it shows
        // incr=1, ampl=100 and category default. The space in "a, b" still yields the name b.
        startOn("domain.name=tests", "mbeans.list=a, b",
                "mbean.a.category=c1", "mbean.a.increment=2", "mbean.a.amplitude=30", "mbean.a.step=3",
                "mbean.b.step=-4");
        assertEquals("Basic: incr=2, ampl=30, step=3",
                get(new ObjectName("tests:type=Basic,category=c1,name=a"), "VDescription"));
        assertEquals("Basic: incr=1, ampl=100, step=-4",
                get(new ObjectName("tests:type=Basic,category=default,name=b"), "VDescription"));
    }

    @Test
    public void startWithoutConfigurationRegistersTheDefaultBeans() throws Exception {
        service.start();
        assertDefaultBeans();
    }

    @Test
    public void startOnAMissingFileFallsBackToTheDefaultBeans() throws Exception {
        System.setProperty("jonas.base", jonasBase.getRoot().getPath());
        System.setProperty("dummy-mbeans.conf", "missing.properties");
        service.start();
        assertDefaultBeans();
    }

    private void assertDefaultBeans() throws Exception {
        assertEquals(2, registeredBeans().size());
        assertEquals("Basic: incr=1, ampl=100, step=5", get(name("default", "basic1"), "VDescription"));
        assertEquals("Basic: incr=3, ampl=50, step=-2", get(name("other", "basic2"), "VDescription"));
    }

    @Test
    public void stopUnregistersTheBeans() throws Exception {
        startOn("mbeans.list=a,b");
        assertEquals(2, registeredBeans().size());
        service.stop();
        assertTrue(registeredBeans().isEmpty());
    }

    @Test
    public void vIncrementedStartsAtZeroAndAddsTheCurrentIncrement() throws Exception {
        startOn("mbeans.list=a", "mbean.a.increment=3");
        ObjectName a = name("default", "a");
        // Each read returns the current total and then adds the increment: 0, then 3, then
        // 3+10=13. A changed CIncrement therefore takes effect on the very next read.
        assertEquals(0, get(a, "VIncremented"));
        assertEquals(3, get(a, "VIncremented"));
        server.setAttribute(a, new Attribute("CIncrement", 10));
        assertEquals(13, get(a, "VIncremented"));
    }

    @Test
    public void vSinusoidalIsATriangleWaveTurningAtTheAmplitude() throws Exception {
        startOn("mbeans.list=a", "mbean.a.amplitude=4", "mbean.a.step=2");
        ObjectName a = name("default", "a");
        // With amplitude 4 and step 2, the value climbs to 4, turns, falls to -4 and comes back to
        // 0. That is one full period in eight reads.
        for (int expected : new int[] {0, 2, 4, 2, 0, -2, -4, -2, 0}) {
            assertEquals(expected, get(a, "VSinusoidal"));
        }
    }

    @Test
    public void vPeriodCountsWholeSecondsSinceTheLastRead() throws Exception {
        startOn("mbeans.list=a");
        ObjectName a = name("default", "a");
        get(a, "VPeriod");
        Thread.sleep(1100);
        assertTrue((Integer) get(a, "VPeriod") >= 1);
    }

    @Test
    public void resetRestartsVIncrementedAtZero() throws Exception {
        startOn("mbeans.list=a", "mbean.a.increment=3");
        ObjectName a = name("default", "a");
        get(a, "VIncremented");
        get(a, "VIncremented");
        // Null parameters and a null signature select the operation that takes no arguments.
        server.invoke(a, "reset", null, null);
        assertEquals(0, get(a, "VIncremented"));
    }

    @Test
    public void aBeanWithAnInvalidObjectNameIsSkipped() throws Exception {
        // The '=' makes the ObjectName for bad malformed, and good is still registered after it.
        startOn("mbeans.list=bad,good", "mbean.bad.category=a=b");
        assertEquals(Collections.singleton(name("default", "good")), registeredBeans());
    }

    @Test
    public void aNonNumericIncrementEndsStart() throws Exception {
        // Bean a is registered before b's increment fails to parse, and it stays registered after
        // the exception ends start.
        assertThrows(NumberFormatException.class, () -> startOn("mbeans.list=a,b", "mbean.b.increment=x"));
        assertTrue(server.isRegistered(name("default", "a")));
    }
}
