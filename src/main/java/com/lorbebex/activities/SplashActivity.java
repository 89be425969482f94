/*
 * Startup screen that runs version bookkeeping and a service data request before handing off to
 * SingleActivity. loadData stores the installed version code in shared preferences and does
 * one-off migrations, then defers to the inherited startup flow. onPreForceAppUpgradeLoadData,
 * also wired to the retry button, fetches service data. On success it resumes that flow; on
 * failure it shows an error and a retry button. The version getters feed version numbers to the
 * inherited logic, and onStartupFinished forwards the launch intent to SingleActivity and closes
 * the splash.
 */
package com.lorbebex.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import analytics.SurfDataReader;
import analytics.UserPrefs;

import app.common.BaseStartupActivity;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.ui2.EdgeToEdgeHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixlerex.SlyProgressWheel;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

public class SplashActivity extends BaseStartupActivity
{
    private static final String TAG = SplashActivity.class.getSimpleName();

    @BindView(R.id.error_text_view)
    TextView mErrorTextView;
    @BindView(R.id.retry_button)
    Button mRetryButton;
    @BindView(R.id.retry_progress_wheel)
    SlyProgressWheel mRetryProgressWheel;

    @Override
    public Integer getInstalledVersion() {
        // Returns the version code saved by the previous loadData, or 1 when none has been stored
        // yet, as on a first install.
        SharedPreferences prefs = getSharedPreferences("slyKeySharedPrefs", 0);
        return prefs.getInt("slyAppVersionNumber", 1);
    }

    @Override
    public Integer  getRecommendedVersion() {
        return ((SurfDataReader)AspApplication.getInstance().getAppComponent().getData()).getCurrentAppVersion();
    }

    @Override
    public Integer getMinRequiredVersion() {
        return ((SurfDataReader)AspApplication.getInstance().getAppComponent().getData()).getMinAppVersion();
    }

    @Override
    public void loadData() {
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            int appVersion = packageInfo.versionCode;
            // This is read before the new code is written below, so both checks compare against
            // the version installed before this launch.
            Integer previousAppVersion = getInstalledVersion();
            // Example: a stored 2 with an installed code of 5 sets the signup flag. A fresh
            // install reads the default 1 and sets nothing.
            if( previousAppVersion == 2 && appVersion > previousAppVersion )
            {
                UserPrefs.setSignupFlag(this, true);
            }

            SharedPreferences prefs = getSharedPreferences("slyKeySharedPrefs", 0);
            SharedPreferences.Editor editor = prefs.edit();
            AspApplication.logInfo(TAG, "Writing current version as: " + appVersion);
            editor.putInt("slyAppVersionNumber", appVersion);
            // commit() writes synchronously, so the new version is stored before super.loadData
            // continues.
            editor.commit();

            // Once a device has recorded version 6 or later, this key is removed from the
            // package-named preferences on every launch. Earlier versions and fresh installs skip
            // it.
            if (previousAppVersion >=6) {
                String preferencesName = getPackageName();
                SharedPreferences garlavoProperties = getSharedPreferences(preferencesName, 0);
                garlavoProperties.edit().remove("com.garlavo.media.control.assist.media_brightness_manager.key").apply();
            }
        } catch (final PackageManager.NameNotFoundException e) {
            //nothing
        }
        // This runs even when the package lookup fails. In that case no version is recorded and
        // the migrations are skipped.
        super.loadData();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AspApplication.logInfo(TAG, "onCreate");
        boolean isTablet = UiUtils.isTablet( this );
        // The splash is locked to portrait on phones and tablets alike; isTablet only picks the
        // background drawable below.
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        setContentView(R.layout.activity_splash);
        
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        EdgeToEdgeHelper.setLightStatusBars(this, true);
        
        // Binding must follow setContentView so the error text, retry button and progress wheel
        // exist to be found.
        ButterKnife.bind( this );
        
        View waveBackgroundImageView = findViewById(R.id.wave_pattern );
        int background = isTablet ? R.drawable.bg_welcome_wave_pattern_tablet : R.drawable.bg_welcome_wave_pattern_phone;
        waveBackgroundImageView.setBackgroundResource( background );

        FirebaseCrashlytics.getInstance().setCustomKey("git_sha","8313a19e");
    }

    /**
     * This overrides the startup hook and also handles retry clicks, so every attempt first hides
     * the error, fades out the button and shows the progress wheel.
     */
    @OnClick(R.id.retry_button)
    @Override
    protected void onPreForceAppUpgradeLoadData() {
        mErrorTextView.animate().alpha(0);
        mErrorTextView.setText("");
        mRetryButton.animate().alpha(0);
        mRetryProgressWheel.animate().alpha(1);

        // On success the inherited startup step runs. On error the retry UI comes back and startup
        // waits until a retry succeeds.
        HttpRequests.ResponseCallbacks myCallbacks = new HttpRequests.ResponseCallbacks(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                proceed((Boolean)response);
            }

            public void proceed(Boolean isUpgradeNeeded) {
                SplashActivity.super.onPreForceAppUpgradeLoadData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage;
                // No network gives the no-network message. Any other failure, such as a timeout
                // while connected, gives the generic one.
                if (!HttpRequests.isNetworkAvailable(SplashActivity.this)) {
                    errorMessage = getString(R.string.no_network);
                } else {
                    errorMessage = getString(R.string.generic_error);
                }

                mErrorTextView.setText(errorMessage);
                mErrorTextView.animate().alpha(1);
                mRetryButton.animate().alpha(1);
                mRetryProgressWheel.animate().alpha(0);
            }
        });
        AspApplication.getInstance().getAppComponent().requestData(ServiceDataLoader.DEFAULT_TIMEOUT, myCallbacks);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView(TAG, AnalyticsTracker.PageName.START_ENTRY_POINT);
    }

    @Override
    public void onStartupFinished() {
        AspApplication.logInfo(TAG, "onStartApp");
        // The launching intent's extras and data URI are copied so whatever was passed to the
        // splash reaches SingleActivity unchanged.
        Intent intent = new Intent(getApplicationContext(), SingleActivity.class);
        Intent launchingIntent = getIntent();
        if (launchingIntent != null && launchingIntent.getExtras() != null) {
            intent.putExtras(launchingIntent.getExtras());
        }
        if (launchingIntent != null) {
            intent.setData(launchingIntent.getData());
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from SingleActivity does not
        // return here.
        finish();
    }
    
    @Override public void showForcedUpgrade(Integer oldVersion, Integer newVersion)
    {
        // Showing a dialog on a finishing or destroyed activity fails with a bad window token, so
        // the prompt is skipped then.
        if( !isFinishing() && !isDestroyed() )
        {
            AspApplication.logInfo(TAG, String.format("Performing upgrade (%d => %d)", oldVersion, newVersion));
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            // The dialog cannot be cancelled and its only button opens the store, so the user
            // cannot get past this screen.
            builder.setMessage(R.string.force_upgrade_message)
                .setTitle(R.string.force_upgrade_title)
                .setCancelable( false )
                .setPositiveButton( R.string.force_upgrade_upgrade, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int id ) {
                        Uri marketUri = Uri.parse( "market://details?id=" + getApplicationContext().getPackageName() );
                        Intent marketIntent = new Intent( Intent.ACTION_VIEW, marketUri );
                        PackageManager manager = getApplicationContext().getPackageManager();
                        // The check confirms something handles the market scheme first, since
                        // startActivity would throw ActivityNotFoundException without a handler.
                        List<ResolveInfo> infos = manager.queryIntentActivities(marketIntent, 0);
                        if( infos.size() > 0 )
                        {
                            startActivity(marketIntent);
                        }
                        else
                        {
                            Toast.makeText( SplashActivity.this, getString(R.string.force_upgrade_no_play_store), Toast.LENGTH_LONG ).show();
                        }
                    }
                });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
