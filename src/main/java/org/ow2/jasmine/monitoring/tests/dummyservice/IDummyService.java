package org.ow2.jasmine.monitoring.tests.dummyservice;

// Interface to service.
public interface IDummyService {
}
