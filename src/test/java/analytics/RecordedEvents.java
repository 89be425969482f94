/*
 * Replaces FirebaseAnalytics.logEvent with a Robolectric shadow that appends each call to a static
 * list shared by all instances, which last then searches.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadow: keeps the events the app hands to Firebase Analytics, name then parameters. */
@Implements(FirebaseAnalytics.class)
public class RecordedEvents {
  public static final List<Object[]> events = new ArrayList<>();

  @Implementation
  public void logEvent(String name, Bundle params) {
    // The bundle is copied so later changes by the caller don't alter the record; a null bundle
    // stays null.
    events.add(new Object[] {name, params == null ? null : new Bundle(params)});
  }

  /** The parameters of the last event with this name, or null. */
  public static Bundle last(String name) {
    // Scans from the end, so the newest matching event wins.
    for (int i = events.size() - 1; i >= 0; i--) {
      if (name.equals(events.get(i)[0])) {
        return (Bundle) events.get(i)[1];
      }
    }
    return null;
  }
}
