/*
 * Supplies two account helpers: a clickable terms-of-use text and the logout confirmation dialog.
 * setTermsText renders an HTML string resource and makes the whole text view open the terms page
 * in WebViewActivity. createLogoutDialog returns a title-less dialog that has not been shown, so
 * the caller must show it. Its confirm button runs the logout steps and then dismisses, while
 * cancel only dismisses.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.activities.WebViewActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import analytics.AnalyticsTracker;
import analytics.UserPrefs;

import app.content.UserSession;
import app.fragments.HomeFragment;

public abstract class LogoutHelper {

    /**
     * The click listener is on the whole view, so a tap anywhere on the text opens the page, which
     * is passed to WebViewActivity in the "url" extra.
     */
    public static void setTermsText(final Activity activity, SlyTextView termsTextView) {
        // Set terms text
        termsTextView.setText(Html.fromHtml(activity.getString(R.string.user_login_signin_tos)));
        // Allow user to go to terms link when they click on it within string
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webViewIntent = new Intent(activity, WebViewActivity.class);
                webViewIntent.putExtra("url", "https://www.vendor.example/pages/terms-of-use?noHeader=1");
                activity.startActivity(webViewIntent);
            }
        });
    }

    public static Dialog createLogoutDialog(final SingleActivity activity) {
        final Dialog alertDialog = new Dialog(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_logout);

        // Set cancel dialog
        (alertDialog.findViewById(R.id.user_logout_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Set logout button
        final Button logoutButton = alertDialog.findViewById(R.id.user_logout_confirm);

        // Logout steps run only when a saved session can be restored; with none, the tap just
        // closes the dialog. The steps run in order: tag crash reports with the reason, log out,
        // and log a SIGN_OUT event labelled with the button's text. Then it sets the signup flag,
        // refreshes the activity's login state and shows the home screen.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserSession session = UserSession.restoreSession(activity);
                if (session != null) {
                    FirebaseCrashlytics.getInstance().setCustomKey("user_logout_reason", "Manual Logout");
                    session.logout(activity, true);
                    final AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
                    final Bundle bundle = new Bundle();
                    bundle.putString("label", logoutButton.getText().toString());
                    tracker.logEvent2(AnalyticsTracker.EventType.SIGN_OUT, bundle);
                    UserPrefs.setSignupFlag(AspApplication.getInstance().getApplicationContext(), true);
                    activity.updateLoginState();
                    activity.showFragment(new HomeFragment());
                }

                // Dismissing after the session block closes the dialog whether or not a session
                // existed.
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }
}
