/*
 * Immutable implementation of LibraryVersion that holds a non-null name and version and compares
 * by value.
 */
package app.libinfo;

final class LibraryVersionValue extends LibraryVersion {
  private final String libraryName;
  private final String version;

  /**
   * Both arguments are checked for null here, so equals, hashCode and toString can use the fields
   * without further checks.
   */
  LibraryVersionValue(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public String getLibraryName() {
    return libraryName;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LibraryVersion and reads it through its getters, so two entries are equal
    // whenever both name and version match.
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      if (libraryName.equals(that.getLibraryName()) && version.equals(that.getVersion())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Built from both field hashes, so equal name and version strings always give equal hashes, as
    // equals requires; this lets the HashSet in VersionRegistry collapse duplicate entries.
    return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
  }

  @Override
  public String toString() {
    return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
  }
}
