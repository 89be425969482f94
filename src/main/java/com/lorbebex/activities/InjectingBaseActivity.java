/*
 * Activity base that lazily builds a Hilt activity component and injects this activity into it
 * once, as soon as a Context is available. AndroidX delivers that during super.onCreate, before
 * any subclass onCreate body runs. componentManager() creates the manager under double-checked
 * locking, and generatedComponent() and inject() both go through it. onCreate then fetches the
 * saved-state holder from the same manager and onDestroy clears it.
 * getDefaultViewModelProviderFactory wraps the platform factory so view models come from the
 * component.
 */
package com.lorbebex.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import injection.EmbedInjector;

/**
 * A base activity that injects its dependencies once a context is available.
 */
abstract class InjectingBaseActivity extends DelegatingBaseActivity
        implements GeneratedComponentManagerHolder {

    /**
     * volatile makes the write inside the lock in componentManager() visible to threads that read
     * the field without taking the lock.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    /**
     * Guards inject() so injectActivity runs at most once per instance, even if the context
     * listener fires again.
     */
    private boolean injected = false;

    private SavedStateHandleHolder savedStateHandleHolder;

    /* package */ InjectingBaseActivity() {
        // Inject as soon as a context is available
        registerOnContextAvailableListener();
    }

    private void registerOnContextAvailableListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    private void initSavedStateHandleHolder() {
        // The holder exists only when the application hosts a Hilt component. Otherwise the field
        // stays null and onDestroy skips clearing it.
        if (getApplication() instanceof GeneratedComponentManagerHolder) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();

            // An invalid holder has no creation extras yet, so it is seeded with this activity's
            // default ViewModel creation extras.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the {@link ActivityComponentManager} for this activity.  Override this method if you need a
     * different one.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedStateHandleHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    protected void inject() {
        // The flag is set before injecting, so a re-entrant call cannot inject twice. The
        // unchecked cast requires the concrete activity to be a SingleActivity.
        if (!injected) {
            injected = true;
            ((EmbedInjector) generatedComponent()).injectActivity(
                    (SingleActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
