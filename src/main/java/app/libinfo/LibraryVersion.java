/*
 * Value type that pairs a library name with its version. create returns a LibraryVersionValue,
 * which rejects null fields.
 */
package app.libinfo;

abstract class LibraryVersion {

  static  LibraryVersion create(String libraryName, String version) {
    return new LibraryVersionValue(libraryName, version);
  }

  public abstract String getLibraryName();
  public abstract String getVersion();
}
