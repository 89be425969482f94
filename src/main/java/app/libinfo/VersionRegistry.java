/*
 * Process-wide singleton that holds a set of LibraryVersion entries. It is created lazily with
 * double-checked locking on a volatile field, so concurrent first calls share one instance.
 */
package app.libinfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VersionRegistry {
  private static volatile VersionRegistry instance;
      private final Set<LibraryVersion> registeredLibraries = new HashSet<>();

  VersionRegistry() {
  }

  public static VersionRegistry getInstance() {
    VersionRegistry registry = instance;
    if (registry == null) {
      synchronized (VersionRegistry.class) {
        registry = instance;
        if (registry == null) {
          instance = registry = new VersionRegistry();
        }
      }
    }

    return registry;
  }
/**
 * Returns a read-only view backed by the live set, so entries added later show through it; the
 * lock covers only the creation of the view, not later reads of it.
 */
Set<LibraryVersion> getRegisteredLibraries() {
    synchronized (registeredLibraries) {
      return Collections.unmodifiableSet(registeredLibraries);
    }
  }
}
