/*
 * Connects SplashActivity's three view fields to views in the given layout and routes retry button
 * clicks to onPreForceAppUpgradeLoadData. unbind reverses all of it.
 */
package com.lorbebex.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ixlerex.SlyProgressWheel;
import com.lorbebex.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View retryButtonView;

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and its message names the
    // field and method that needed the view.
    view = Utils.findRequiredView(source, R.id.retry_button, "field 'mRetryButton' and method 'onPreForceAppUpgradeLoadData'");
    target.mRetryButton = Utils.castView(view, R.id.retry_button, "field 'mRetryButton'", Button.class);
    retryButtonView = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeat taps, so one burst of taps
    // starts a single request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPreForceAppUpgradeLoadData();
      }
    });
    target.mRetryProgressWheel = Utils.findRequiredViewAsType(source, R.id.retry_progress_wheel, "field 'mRetryProgressWheel'", SlyProgressWheel.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, since target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRetryButton = null;
    target.mRetryProgressWheel = null;
    target.mErrorTextView = null;

    // Clearing the listener drops its reference to the activity, so the button no longer keeps the
    // activity reachable.
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
  }
}
