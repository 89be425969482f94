package com.lorbebex.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import bh.d_2;

import injection.SingleActivityInjector;

import yg.f;

/**
 * A base activity that injects its dependencies once a context is available.
 */
abstract class InjectingBaseActivity extends DelegatingBaseActivity
        implements bh.b_2 {

    private volatile yg.a_2 componentManager;
    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    private f savedStateHandleHolder;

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
        if (getApplication() instanceof bh.b_2) {
            savedStateHandleHolder = getComponentManager().c();

            if (savedStateHandleHolder.b()) {
                savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object b() {
        return getComponentManager().b();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return xg.a_2.a(
                this, super.getDefaultViewModelProviderFactory());
    }

    public final yg.a_2 getComponentManager() {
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
     * Creates the {@link yg.a_2} for this activity.  Override this method if you need a
     * different one.
     */
    protected yg.a_2 createComponentManager() {
        return new yg.a_2(this);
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
            savedStateHandleHolder.a();
        }
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((SingleActivityInjector) b()).injectSingleActivity(
                    (SingleActivity) d_2.a(this));
        }
    }
}
