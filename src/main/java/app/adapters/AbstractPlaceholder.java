/*
 * Declares an empty abstract class with no members or behavior.
 */
package app.adapters;

public abstract class AbstractPlaceholder {
}
