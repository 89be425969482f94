/*
 * Empty marker interface; a renderer context accepts instances of it through
 * addActivityCallbackListener.
 */
package tv.freewheel.hybrid.renderers.interfaces;

public interface IActivityCallbackListener {
}
