/*
 * Reads a properties configuration, builds one Basic MBean per name listed under "mbeans.list" and
 * registers each with the injected JmxService; stop unregisters every name that registered
 * successfully. setJmxService must run before start or stop, since both call the service directly.
 * loadConfiguration feeds start through the shared config field, and mbeansList carries the
 * registered names from start to stop.
 */
package org.ow2.jasmine.monitoring.tests.dummyservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.management.ObjectName;

import org.ow2.jonas.jmx.JmxService;

/**
 * Service dummy component
 */
public class DummyServiceImpl
        implements IDummyService {
    /**
     * Read from the system properties in loadConfiguration: the configured file is looked up under
     * this directory's "conf" subfolder.
     */
    static final String JONAS_BASE_PROPERTY_NAME = "jonas.base";
    static final String CONF_FILE_PROPERTY_NAME = "dummy-mbeans.conf";
    static final String DEFAULT_PROPERTIES_FILE_NAME = "default-dummy-mbeans.properties";
    static final String DEFAULT_OBJNAME_DOMAIN_NAME = "jtests";
    static final String DEFAULT_CATEGORY_VALUE = "default";

    /**
     * Load adds keys to this same object on each start, so keys from an earlier load that the new
     * file does not define still apply.
     */
    private Properties config = new Properties();

    // jmx: service
    private JmxService jmxService = null;
    // jmx: list of registred mbeans
    private ArrayList<ObjectName> mbeansList = new ArrayList<ObjectName>();

    public DummyServiceImpl() {
    }

    /*
     * ------------------------------------------------------------------------
     * Dummy Service ifce
     * ------------------------------------------------------------------------
     */
    public void start() throws Exception {
        System.out.println(">> Starting the dummy service ...");
        // A fresh list per start, so stop only unregisters the beans of the latest start.
        this.mbeansList = new ArrayList<ObjectName>();

        this.loadConfiguration();

        System.out.println(">> Register the dummy-mbeans in the MBeanServer");

        // get registration info and create beans accordingly
        String domain = this.config.getProperty(
                "domain.name", DEFAULT_OBJNAME_DOMAIN_NAME);
        // The list is trimmed and split on commas; with no "mbeans.list" key the tokenizer is
        // empty and no bean is created. Adjacent commas yield no empty token.
        StringTokenizer mbList = new StringTokenizer(
            this.config.getProperty("mbeans.list", "").trim(), ",");

        while (mbList.hasMoreTokens()) {
            String mbName = mbList.nextToken().trim();
            String category = this.config.getProperty(
                    "mbean." + mbName + ".category",
                    DEFAULT_CATEGORY_VALUE).trim();
            String csIncrement = this.config.getProperty(
                    "mbean." + mbName + ".increment",
                    Integer.toString(Basic.DEFAULT_INCREMENT)).trim();
            // A non-numeric value throws here, outside the try, so start fails and the beans of
            // later names are never created, while earlier ones stay registered.
            int cIncrement = Integer.parseInt(csIncrement);
            String csAmplitude = this.config.getProperty(
                    "mbean." + mbName + ".amplitude",
                    Integer.toString(Basic.DEFAULT_AMPLITUDE)).trim();
            int cAmplitude = Integer.parseInt(csAmplitude);
            String csStep = this.config.getProperty(
                    "mbean." + mbName + ".step",
                    Integer.toString(Basic.DEFAULT_STEP)).trim();
            int cStep = Integer.parseInt(csStep);

            // For domain "jtests", default category and name "b1" this gives
            // "jtests:type=Basic,category=default,name=b1".
            String sObjName = domain + ":" +
                "type=Basic," +
                "category=" + category + "," +
                "name=" + mbName;
            try {
                Basic mbean = new Basic(cIncrement, cAmplitude, cStep);
                ObjectName objName = new ObjectName(sObjName);
                this.jmxService.registerMBean(mbean, objName);
                this.mbeansList.add(objName);
                System.out.println("++ ObjectName = " + objName.toString());
                System.out.println("   MBean      = " + mbean.toString());
            } catch (Exception e) {
                // A failed registration is only logged and never added to mbeansList, so stop will
                // not try to unregister it.
                System.out.println("== ERROR: Cannot register the mbean with " +
                        "name '" + sObjName + "' (" + e.toString() + ")");
            }
        }

    }

    public void stop() throws Exception {
        System.out.println(">> Stoping the dummy service ...");
        // Unregisters in registration order; an exception from the service ends the loop and
        // leaves the remaining beans registered.
        for (Iterator<ObjectName> itr = this.mbeansList.iterator(); itr.hasNext();) {
            ObjectName element = itr.next();
            this.jmxService.unregisterMBean(element);
        }
    }


    /*
     * ------------------------------------------------------------------------
     * misc: local methods
     * ------------------------------------------------------------------------
     */

    /*
     * local method.
     * property "dummy-mbeans.conf" defines the name of the file to use as
     * configuration. If not found, the default configuration file is used.
     */
    private void loadConfiguration() {
        InputStream fis = null;
        // get name of the beans configuration file
        String confFileName = System.getProperty(CONF_FILE_PROPERTY_NAME);

        // use given configuration filename (if provided)
        if (confFileName != null) {
            // The configured name is always taken relative to the server base's conf directory,
            // never as an absolute path.
            confFileName = System.getProperty(JONAS_BASE_PROPERTY_NAME) +
                    File.separator + "conf" + File.separator + confFileName;
            try {
                fis = new FileInputStream(confFileName);
            } catch (Exception e) {
                System.out.println("** ERROR: Cannot find the configuration file '" +
                        confFileName + "' ! (" + e.getMessage() + ")");
                fis = null;
            }
        }

        // Reached both when no file was configured and when opening it failed, so the resource
        // bundled in the jar is the fallback in either case.
        if (fis == null) {
            // use default configuration file placed as ressource in jar
            confFileName = DEFAULT_PROPERTIES_FILE_NAME;
            fis = this.getClass().getClassLoader().getResourceAsStream(
                    confFileName);
        }
        // With neither source found, config keeps whatever it already holds, and on a first start
        // no bean gets registered.
        if (fis == null) {
            System.out.println("** ERROR: Cannot find the configuration properties file !");
        } else {
            System.out.println(">> Configuration file used: " + confFileName);
            // Properties.load parses key=value lines; on an I/O error the keys read before it may
            // already be in config.
            try {
                // load it
                this.config.load(fis);
            } catch (IOException e) {
                System.out.println("** ERROR: exception when loading configuration properties file ! " +
                        "(" + e.getMessage() + ")");
            } finally {
                // The stream is closed whether loading succeeded or not, for the file and the
                // classpath resource alike.
                try {
                    fis.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }
    }


    /*
     * ------------------------------------------------------------------------
     * jmx service. Injected by iPojo
     * ------------------------------------------------------------------------
     */

    /**
     * Jmx service injected by iPojo
     *
     * @param service
     */
    public void setJmxService(JmxService service) {
        // Stored as given; start and stop use it without a null check.
        this.jmxService = service;
    }

}
