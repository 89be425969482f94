/*
 * Stand-in for the Comscore SDK, on the test class path only (it comes before the real library
 * there). The real SDK does its work in a native library built for Android devices, which cannot
 * load on the JVM that runs the tests; this keeps what the app hands it so tests can read it.
 */
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class AssetMetadata {
  /** The values given to the builder, by the builder method's name. */
  public final Map<String, Object> values;

  AssetMetadata(Map<String, Object> values) {
    // Copied, so that later builder calls do not change this object's values.
    this.values = new HashMap<>(values);
  }

  /**
   * B is the concrete builder type, which lets put return it for chaining. The unchecked cast
   * holds as long as each subclass passes itself as B.
   */
  abstract static class Values<B> {
    final Map<String, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    B put(String name, Object value) {
      values.put(name, value);
      return (B) this;
    }
  }
}
