package com.lorbebex.android;

import android.app.Application;

import analytics.AppAttachListener;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import app.context.ContextHolder;

/**
 * Provide the {@link AppComponent} singleton and call its attach method.
 */
abstract class BaseApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * Each call of this provider builds a new AppComponent bound to this application. How often it
   * is called is up to ComponentHolder.
   */
  private final ApplicationComponentManager componentHolder = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return AppComponent.builder().appModule(new ContextHolder(BaseApplication.this)).build();
    }
  });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentHolder;
  }

  /**
   * This runs attach at most once per instance. generatedComponent() must return an AppAttachListener,
   * or the cast throws ClassCastException.
   */
  protected void injectIfNecessary() {
    if (!injected) {
      // The flag is set first, so a re-entrant call does not attach twice.
      injected = true;
      ((AppAttachListener) generatedComponent()).attach((AspApplication) UnsafeCasts.unsafeCast(BaseApplication.this));
    }
  }

  @Override
  public void onCreate() {
    // The component is attached before Application.onCreate runs.
    injectIfNecessary();
    super.onCreate();
  }
}
