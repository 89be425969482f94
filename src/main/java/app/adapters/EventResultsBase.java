/*
 * Abstract base type with no members, so it adds nothing but a common supertype.
 */
package app.adapters;

public abstract class EventResultsBase {
}
