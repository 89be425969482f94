/*
 * Stand-in for the Comscore SDK, on the test class path only (it comes before the real library
 * there). The real SDK does its work in a native library built for Android devices, which cannot
 * load on the JVM that runs the tests; this keeps what the app hands it so tests can read it.
 */
package com.comscore.streaming;

import java.util.Map;

public class AdvertisementMetadata extends AssetMetadata {
  AdvertisementMetadata(Map<String, Object> values) {
    super(values);
  }

  /**
   * Each setter stores its argument in the shared map under the setter's own name and returns the
   * same builder, so calls chain. Calling a setter again overwrites the earlier value.
   */
  public static class Builder extends Values<Builder> {
    public Builder relatedContentMetadata(ContentMetadata content) { return put("relatedContentMetadata", content); }
    public Builder uniqueId(String id) { return put("uniqueId", id); }
    public Builder length(long length) { return put("length", length); }
    public Builder mediaType(int type) { return put("mediaType", type); }

    /**
     * The constructor copies the map, so later use of this builder leaves the built metadata
     * unchanged.
     */
    public AdvertisementMetadata build() {
      return new AdvertisementMetadata(values);
    }
  }
}
