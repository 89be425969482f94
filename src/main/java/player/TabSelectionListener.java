/*
 * A single callback with no arguments for a page's tab becoming selected.
 */
package player;

/**
 * A pager page that is told when its tab becomes the selected one.
 */
public interface TabSelectionListener {
    void onTabSelected();
}
