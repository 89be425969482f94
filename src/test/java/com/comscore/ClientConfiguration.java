/*
 * Stand-in for the Comscore SDK, on the test class path only (it comes before the real library
 * there). The real SDK does its work in a native library built for Android devices, which cannot
 * load on the JVM that runs the tests; this keeps what the app hands it so tests can read it.
 */
package com.comscore;

/**
 * An empty base type, so that Configuration.addClient can keep PublisherConfiguration and any
 * other client kind in one list.
 */
public class ClientConfiguration {
}
