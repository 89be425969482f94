package app.databinding;

import androidx.databinding.BaseObservable;

/**
 * Base of the data-binding view models: bindings register on it as an Observable, and loads it
 * starts are handed through resolveDelegate on their way to the screen.
 */
public abstract class ObservableViewModel extends BaseObservable {

    /**
     * Hands a load started for the given screen back to the caller, which subscribes to it.
     */
    protected <T> T resolveDelegate(Object view, T source) {
        return source;
    }

    protected <T> T bindToActivity(Object activity, T source) {
        return source;
    }
}
