/*
 * Single-method contract for anything that can supply a text description through getDescription.
 */
package app.libinfo;

public interface LibraryInfo {    String getDescription();
}
