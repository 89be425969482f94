/*
 * A public class with no fields or methods.
 */
package tv.freewheel.hybrid.utils.http;

public class HttpConstants {
}
