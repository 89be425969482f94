/*
 * Contract for objects that report a name through getName.
 */
package app.export;

public interface NamedSource {
    String getName();
}
