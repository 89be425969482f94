/*
 * Returns the string form of yh.i.g, or null when that class is absent at runtime and loading it
 * throws NoClassDefFoundError.
 */
package app.libinfo;

/**
 * Utils for finding library versions, etc
 */
public abstract class LibraryVersionUtils {
    public static String getLibraryVersionString() {
        String version = null;
        try {
            version = yh.i.g.toString();
        } catch (NoClassDefFoundError ignore) {
        }

        return version;
    }
}
