/*
 * Callback that receives a boolean each time the drawer finishes opening or closing.
 */
package app.drawer;

/**
 * Told by DrawerController when the drawer has opened or closed.
 */
public interface DrawerCallback {
    void onDrawerStateChanged(boolean opened);
}
