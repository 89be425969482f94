/*
 * Connects the admin layout to AdminFragment. The constructor looks up each required view, stores
 * it in the fragment's field and routes clicks to the matching handler; unbind clears those fields
 * and listeners. The clickable views are also kept in this object's own fields, so unbind can
 * still remove their listeners after the fragment's fields are nulled. A second unbind throws,
 * because the first one clears target.
 */
package com.lorbebex.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.lorbebex.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdminFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value means the bindings are already gone.
   */
  private AdminFragment target;

  /**
   * The views whose click listeners unbind must remove.
   */
  private View apiEnvironmentView;

  private View environmentResetView;

  private View fantasyEnvironmentView;

  private View websiteEnvironmentView;

  private View loginEnvironmentView;

  private View signupEnvironmentView;

  /**
   * Must run on the UI thread. Every lookup is required, so a layout missing any of these ids
   * fails here instead of leaving a null field.
   */
  @UiThread
  public AdminFragment_ViewBinding(final AdminFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.admin_change_api_environment, "field 'mApiEnvironment' and method 'onChangeApiEnviroment'");
    target.mApiEnvironment = Utils.castView(view, R.id.admin_change_api_environment, "field 'mApiEnvironment'", Button.class);
    apiEnvironmentView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeApiEnviroment();
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_change_website_environment, "field 'mWebsiteEnvironment' and method 'onChangeWebsiteEnviroment'");
    target.mWebsiteEnvironment = Utils.castView(view, R.id.admin_change_website_environment, "field 'mWebsiteEnvironment'", Button.class);
    websiteEnvironmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeWebsiteEnviroment();
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_change_fantasy_pickem_ct_environment, "field 'mFantasyPickemCtEnvironment' and method 'onChangeFantasyPickemCtEnviroment'");
    target.mFantasyPickemCtEnvironment = Utils.castView(view, R.id.admin_change_fantasy_pickem_ct_environment, "field 'mFantasyPickemCtEnvironment'", Button.class);
    fantasyEnvironmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeFantasyPickemCtEnviroment();
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_change_login_environment, "field 'mLoginEnvironment' and method 'onChangeLoginEnvironment'");
    target.mLoginEnvironment = Utils.castView(view, R.id.admin_change_login_environment, "field 'mLoginEnvironment'", Button.class);
    loginEnvironmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeLoginEnvironment();
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_change_signup_environment, "field 'mSignupEnvironment' and method 'onChangeSignupEnvironment'");
    target.mSignupEnvironment = Utils.castView(view, R.id.admin_change_signup_environment, "field 'mSignupEnvironment'", Button.class);
    signupEnvironmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeSignupEnvironment();
      }
    });
    // The locale views get no click method here, since their listener is set in onCreateView, so
    // no view reference is kept for them.
    target.mLocaleEdit = Utils.findRequiredViewAsType(source, R.id.admin_locale_edit, "field 'mLocaleEdit'", EditText.class);
    target.mLocaleSave = Utils.findRequiredViewAsType(source, R.id.admin_locale_save, "field 'mLocaleSave'", Button.class);
    // The reset button has only a method binding and no field in the fragment.
    view = Utils.findRequiredView(source, R.id.admin_change_environment_reset, "method 'onChangeEnvironmentReset'");
    environmentResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeEnvironmentReset();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminFragment target = this.target;
    // Because target is cleared right after this check, any later call to unbind hits it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApiEnvironment = null;
    target.mWebsiteEnvironment = null;
    target.mFantasyPickemCtEnvironment = null;
    target.mLoginEnvironment = null;
    target.mSignupEnvironment = null;
    target.mLocaleEdit = null;
    target.mLocaleSave = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // classes, which capture target.
    apiEnvironmentView.setOnClickListener(null);
    apiEnvironmentView = null;
    websiteEnvironmentView.setOnClickListener(null);
    websiteEnvironmentView = null;
    fantasyEnvironmentView.setOnClickListener(null);
    fantasyEnvironmentView = null;
    loginEnvironmentView.setOnClickListener(null);
    loginEnvironmentView = null;
    signupEnvironmentView.setOnClickListener(null);
    signupEnvironmentView = null;
    environmentResetView.setOnClickListener(null);
    environmentResetView = null;
  }
}
