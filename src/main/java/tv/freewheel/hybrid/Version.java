/*
 * Declares an empty public class with no fields or methods.
 */
package tv.freewheel.hybrid;

public class Version {
}
