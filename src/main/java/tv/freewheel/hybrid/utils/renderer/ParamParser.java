/*
 * A public class that declares no fields or methods.
 */
package tv.freewheel.hybrid.utils.renderer;

public class ParamParser {
}
