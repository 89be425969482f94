/*
 * Subclasses must implement onResult; onComplete and onError do nothing unless overridden.
 */
package rx;

/**
 * Receives one result: onResult with the value, then onComplete; or onError alone.
 */
public abstract class Observer2<T> {

    public abstract void onResult(T value);

    public void onComplete() {
    }

    public void onError(Throwable e) {
    }
}
