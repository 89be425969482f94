/*
 * Lets a ViewModel act as a data-binding Observable: bindings add and remove callbacks, and
 * notifyChange or notifyPropertyChanged sends a change to every registered callback. The
 * PropertyChangeRegistry is created on the first add, so a view model that no binding observes
 * never allocates one, and its notify calls return at once. Subclasses pass RxJava streams they
 * start through resolveDelegate, which ends each stream once the view it was started for is
 * destroyed.
 */
package app.databinding;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

/**
 * Base of the data-binding view models: a ViewModel that screens keep through ViewModelProvider,
 * on which bindings register as an Observable. Loads it starts are handed through resolveDelegate
 * on their way to the screen.
 */
public abstract class ObservableViewModel extends ViewModel implements Observable {

    /**
     * Created lazily and only ever assigned once, on the first add; it stays null until then and
     * is never reset.
     */
    private transient PropertyChangeRegistry callbacks;

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        synchronized (this) {
            // The check and the creation share the instance lock, so two threads adding at the
            // same time still end up with one registry.
            if (callbacks == null) {
                callbacks = new PropertyChangeRegistry();
            }
        }
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        synchronized (this) {
            // Removing before anything was added does nothing and does not create an empty
            // registry.
            if (callbacks == null) {
                return;
            }
        }
        callbacks.remove(callback);
    }

    /** Tells the bindings that every property of this view model changed. */
    public void notifyChange() {
        notifyPropertyChanged(0);
    }

    /** Tells the bindings that the property with this BR id changed. */
    public void notifyPropertyChanged(int fieldId) {
        synchronized (this) {
            if (callbacks == null) {
                return;
            }
        }
        // Delivery runs outside the lock, on the calling thread, with no extra argument.
        callbacks.notifyCallbacks(this, fieldId, null);
    }

    /**
     * Hands a load started for the given screen back to the caller, which subscribes to it: once
     * the screen is destroyed, its answers (and the polls they schedule) end there.
     */
    @SuppressWarnings("unchecked")
    protected <T> T resolveDelegate(Object view, T source) {
        // Only a LifecycleOwner view paired with an RxJava Observable is wrapped; any other
        // pairing comes back unchanged. takeWhile checks the state as each item arrives, so the
        // stream ends on the first item after destruction, not at the moment of destruction.
        if (view instanceof LifecycleOwner && source instanceof io.reactivex.Observable) {
            Lifecycle lifecycle = ((LifecycleOwner) view).getLifecycle();
            return (T) ((io.reactivex.Observable<Object>) source)
                    .takeWhile(item -> lifecycle.getCurrentState() != Lifecycle.State.DESTROYED);
        }
        return source;
    }

    protected <T> T bindToActivity(Object activity, T source) {
        return source;
    }
}
