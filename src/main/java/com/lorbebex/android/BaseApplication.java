package com.lorbebex.android;

import android.app.Application;

import analytics.AppAttachListener;

import componentmanager.ComponentHolder;
import componentmanager.ComponentProvider;

import app.context.ContextHolder;

import holder.ApplicationAccess;
import holder.ComponentSource;

/**
 * Provide the {@link AppComponent} singleton and call its attach method.
 */
abstract class BaseApplication extends Application implements ComponentSource {
  private boolean injected = false;

  /**
   * Each call of this provider builds a new AppComponent bound to this application. How often it
   * is called is up to ComponentHolder.
   */
  private final ComponentHolder componentHolder = new ComponentHolder(new ComponentProvider() {
    @Override
    public Object get() {
      return AppComponent.builder().appModule(new ContextHolder(BaseApplication.this)).build();
    }
  });

  @Override
  public final Object getComponent() {
    return getComponentHolder().component();
  }

  public final ComponentHolder getComponentHolder() {
    return componentHolder;
  }

  /**
   * This runs attach at most once per instance. getComponent() must return an AppAttachListener,
   * or the cast throws ClassCastException.
   */
  protected void injectIfNecessary() {
    if (!injected) {
      // The flag is set first, so a re-entrant call does not attach twice.
      injected = true;
      ((AppAttachListener) getComponent()).attach((AspApplication) ApplicationAccess.from(BaseApplication.this));
    }
  }

  @Override
  public void onCreate() {
    // The component is attached before Application.onCreate runs.
    injectIfNecessary();
    super.onCreate();
  }
}
