/*
 * Stand-in for the Comscore SDK, on the test class path only (it comes before the real library
 * there). The real SDK does its work in a native library built for Android devices, which cannot
 * load on the JVM that runs the tests; this keeps what the app hands it so tests can read it.
 */
package com.comscore.streaming;

import java.util.Map;

public class ContentMetadata extends AssetMetadata {
  ContentMetadata(Map<String, Object> values) {
    super(values);
  }

  /**
   * Each setter records its argument as given, under the setter's own name. Primitive arguments
   * are boxed, so tests compare them against Integer, Long or Boolean values.
   */
  public static class Builder extends Values<Builder> {
    public Builder uniqueId(String id) { return put("uniqueId", id); }
    public Builder stationTitle(String title) { return put("stationTitle", title); }
    public Builder publisherName(String name) { return put("publisherName", name); }
    public Builder genreName(String name) { return put("genreName", name); }
    public Builder carryTvAdvertisementLoad(boolean carry) { return put("carryTvAdvertisementLoad", carry); }
    public Builder classifyAsCompleteEpisode(boolean complete) { return put("classifyAsCompleteEpisode", complete); }
    public Builder classifyAsAudioStream(boolean audio) { return put("classifyAsAudioStream", audio); }
    /**
     * The three parts are joined with hyphens and no zero padding: (12, 3, 7) gives "12-3-7".
     */
    public Builder dateOfDigitalAiring(int year, int month, int day) { return put("dateOfDigitalAiring", year + "-" + month + "-" + day); }
    public Builder mediaType(int type) { return put("mediaType", type); }
    public Builder length(long length) { return put("length", length); }
    public Builder programTitle(String title) { return put("programTitle", title); }
    public Builder episodeTitle(String title) { return put("episodeTitle", title); }
    public Builder episodeSeasonNumber(String number) { return put("episodeSeasonNumber", number); }
    public Builder episodeNumber(String number) { return put("episodeNumber", number); }

    /**
     * Built metadata holds a copy of the values, so the same builder can go on to build another
     * instance without changing this one.
     */
    public ContentMetadata build() {
      return new ContentMetadata(values);
    }
  }
}
