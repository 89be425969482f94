/*
 * Produces a description string of library name/version pairs. The set given at construction is
 * formatted once, and each getDescription call appends the pairs currently in VersionRegistry
 * after a space. component() registers this class as the LibraryInfo provider, built from the set
 * of LibraryVersion entries that the container supplies.
 */
package app.libinfo;

import cb.q;

import java.util.Iterator;
import java.util.Set;

public class LibraryInfoComponent implements LibraryInfo {
  private final String description;
  private final VersionRegistry registry;

  LibraryInfoComponent(Set<LibraryVersion> versions, VersionRegistry registry) {
    this.description = describeLibraries(versions);
    this.registry = registry;
  }

  public static cb.d_2 component() {
    return cb.d_2.c(LibraryInfo.class)
      .b(q.l(LibraryVersion.class))
      .f(container -> new LibraryInfoComponent(container.c(LibraryVersion.class),
          VersionRegistry.getInstance()))
      .d();
  }

  /**
   * Joins the entries as name/version, separated by single spaces with no trailing space; an empty
   * set gives an empty string. Example: entries a 1.0 and b 2 give a/1.0 b/2, in the order of the
   * set's iterator.
   */
  private static String describeLibraries(Set<LibraryVersion> versions) {
    final StringBuilder builder = new StringBuilder();
    final Iterator<LibraryVersion> it = versions.iterator();
    while (it.hasNext()) {
      LibraryVersion version = it.next();
      builder.append(version.getLibraryName());
      builder.append('/');
      builder.append(version.getVersion());

      if (it.hasNext()) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }

  @Override
  public String getDescription() {
    String components;
    // With an empty registry, the cached text is returned unchanged, so no trailing space is
    // added.
    if (registry.getRegisteredLibraries().isEmpty()) {
      components = description;
    } else {
      components = description + " " + describeLibraries(registry.getRegisteredLibraries());
    }

    return components;
  }
}
