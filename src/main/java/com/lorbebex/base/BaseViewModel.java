/*
 * ViewModel base that is also a data-binding Observable. Property-change callbacks go to a
 * PropertyChangeRegistry that is created only on the first registration. The subscriptions holder
 * is shared with subclasses and has its a() called when the ViewModel is cleared. toDelegate picks
 * which g.a.a.a_2.a overload to call from the runtime type of the delegate.
 */
package com.lorbebex.base;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.databinding.Observable;
import android.databinding.PropertyChangeRegistry;
import android.support.v4.app.Fragment;

import g.i.b_2;

public class BaseViewModel extends ViewModel implements Observable {
    transient private PropertyChangeRegistry callbackRegistry = null;
    protected b_2 subscriptions = new b_2();

    /**
     * Support and framework fragments share the Object overload, and an Activity is cast so that
     * the Activity overload is chosen. Any other type, such as a View, throws
     * IllegalArgumentException.
     */
    protected <T> g.b_2<T> toDelegate(Object delegate, g.b_2<T> source) {
        if (delegate instanceof Fragment || delegate instanceof android.app.Fragment) {
            return g.a.a.a_2.a(delegate, source);
        } else if (delegate instanceof Activity) {
            return g.a.a.a_2.a((Activity) delegate, source);
        } else {
            throw new IllegalArgumentException("Unknown delegate type");
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Runs after the base cleanup, once the ViewModel is being discarded.
        this.subscriptions.a();
    }

    @Override
    public void a(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // The lock covers only the lazy creation, so two first registrations racing cannot each
        // build a registry and lose one callback.
        synchronized (this) {
            if (this.callbackRegistry == null) {
                this.callbackRegistry = new PropertyChangeRegistry();
            }
        }
        this.callbackRegistry.a(onPropertyChangedCallback);
    }

    @Override
    public void b(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        synchronized (this) {
            // With no registry nothing was ever registered, so this returns without creating one.
            if (this.callbackRegistry == null) {
                return;
            }
        }
        this.callbackRegistry.b(onPropertyChangedCallback);
    }
}
