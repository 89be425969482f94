/*
 * Stand-in for the Comscore SDK, on the test class path only (it comes before the real library
 * there). The real SDK does its work in a native library built for Android devices, which cannot
 * load on the JVM that runs the tests; this keeps what the app hands it so tests can read it.
 */
package com.comscore.streaming;

import java.util.ArrayList;
import java.util.List;

public class StreamingAnalytics {
  /** Every instance the app made, newest last. */
  public static final List<StreamingAnalytics> created = new ArrayList<>();
  /** The calls received, in order: "session", "play", "pause", "end", "seek". */
  public final List<String> calls = new ArrayList<>();
  public String mediaPlayerName;
  public String mediaPlayerVersion;
  public AssetMetadata metadata;

  /**
   * Every instance adds itself to created when it is constructed, and nothing here removes it.
   * Tests therefore also see instances left by earlier tests unless they clear the list.
   */
  public StreamingAnalytics() {
    created.add(this);
  }

  /**
   * Each of these setters keeps only the latest value it was given.
   */
  public void setMediaPlayerName(String name) { mediaPlayerName = name; }
  public void setMediaPlayerVersion(String version) { mediaPlayerVersion = version; }
  public void setMetadata(AssetMetadata metadata) { this.metadata = metadata; }
  /**
   * Each notify method appends one name to calls, so a test can compare the whole sequence,
   * repeats included.
   */
  public void createPlaybackSession() { calls.add("session"); }
  public void notifyPlay() { calls.add("play"); }
  public void notifyPause() { calls.add("pause"); }
  public void notifyEnd() { calls.add("end"); }
  public void notifySeekStart() { calls.add("seek"); }
}
