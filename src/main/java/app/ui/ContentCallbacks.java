package app.ui;

/**
 * What a list hands ContentCardBinder.bindContentCard for its content cards; the binder itself
 * reports nothing through it yet.
 */
public interface ContentCallbacks {
}
