/*
 * Factory helpers that publish LibraryVersion entries to the container. One uses fixed strings;
 * the other computes the version when the container builds the entry, by passing the container's
 * Context to a VersionResolver.
 */
package app.libinfo;

import android.content.Context;

import cb.q;

public abstract class LibraryVersionComponents {
  public static cb.d_2 createLibraryVersion(String libraryName, String version) {
    return cb.d_2.i(LibraryVersion.create(libraryName, version),
        LibraryVersion.class);
  }

  public static cb.d_2 createLibraryVersionComponent(
      final String libraryName, final VersionResolver resolver) {
    return cb.d_2.j(LibraryVersion.class)
      .b(q.j(Context.class))
      .f(container -> LibraryVersion.create(libraryName,
          resolver.resolveVersion(container.a(Context.class))))
      .d();
  }

  public interface VersionResolver {
    String resolveVersion(Object instance);
  }
}
