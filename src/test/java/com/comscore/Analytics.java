/*
 * Stand-in for the Comscore SDK, on the test class path only (it comes before the real library
 * there). The real SDK does its work in a native library built for Android devices, which cannot
 * load on the JVM that runs the tests; this keeps what the app hands it so tests can read it.
 */
package com.comscore;

import android.content.Context;

/**
 * All state is static, so values set during one test stay in place for the next until they are
 * overwritten.
 */
public final class Analytics {
  /**
   * A single shared Configuration is returned by every getConfiguration call, so clients added
   * through it accumulate.
   */
  private static final Configuration configuration = new Configuration();
  /** True between start and the last notifyUxInactive that follows a notifyUxActive. */
  public static boolean started;
  public static boolean uxActive;

  private Analytics() {
  }

  public static Configuration getConfiguration() {
    return configuration;
  }

  /**
   * Only records that start was called; the context is ignored.
   */
  public static void start(Context context) {
    started = true;
  }

  /**
   * uxActive reflects only the latest call; calls are not counted.
   */
  public static void notifyUxActive() {
    uxActive = true;
  }

  public static void notifyUxInactive() {
    uxActive = false;
  }
}
