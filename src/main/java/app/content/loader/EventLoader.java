/*
 * Implementers supply loadEvent; the interface itself holds no state and no default behaviour.
 */
package app.content.loader;

/**
 * A page of the event round pager that (re)loads its event when it comes into view.
 */
public interface EventLoader {

    void loadEvent();
}
