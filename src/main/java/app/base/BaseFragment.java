package app.base;

import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Base of every screen fragment. A drawer fragment is a top screen of the drawer: opening it
 * starts a fresh back stack and its home button toggles the drawer.
 */
public abstract class BaseFragment extends RxFragment {

    public boolean isDrawerFragment() {
        return false;
    }

    public boolean isTopLevel() {
        return false;
    }
}
