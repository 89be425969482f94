/*
 * Connects MainActivity's bound fields and its retry click handler to views found by id under a
 * root view, and clears them again on unbind.
 */
package com.lorbebex.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlerex.SlyProgressWheel;
import com.lorbebex.android.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View retryButtonView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.retry_button, "field 'mRetryButton' and method 'onPreForceAppUpgradeLoadData'");
    target.mRetryButton = Utils.castView(view, R.id.retry_button, "field 'mRetryButton'", Button.class);
    // Kept so unbind can remove the click listener.
    retryButtonView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one tap triggers
    // one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreForceAppUpgradeLoadData();
      }
    });
    target.mRetryProgressWheel = Utils.findRequiredViewAsType(source, R.id.retry_progress_wheel, "field 'mRetryProgressWheel'", SlyProgressWheel.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRetryButton = null;
    target.mRetryProgressWheel = null;
    target.mErrorTextView = null;

    // Removing the listener drops its reference to the activity.
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;

    this.target = null;
  }

}
