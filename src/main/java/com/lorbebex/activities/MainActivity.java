/*
 * A launch screen that overrides the hooks of its base upgrade activity: version getters, the
 * pre-load step, the upgrade dialog and startAppFlow. The retry button runs
 * onPreForceAppUpgradeLoadData, which shows a progress wheel while the remote config loads, then
 * either continues into the base implementation or shows an error and the retry button again. The
 * installed version code is stored in the "slyKeySharedPrefs" preferences so later launches can
 * compare against it. startAppFlow ends by opening SingleActivity and finishing, optionally after
 * resolving a smart link that adds data to the intent.
 */
package com.lorbebex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerex.DeviceUtils;
import com.ixlerex.ForceAppUpgradeActivity;
import com.ixlerex.NetworkUtils;
import com.ixlerex.SlyProgressWheel;
import com.lorbebex.android.AnalyticsTracker;
import com.lorbebex.android.AppConfig;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.DataType;
import com.lorbebex.android.R;
import com.lorbebex.android.VersionUpgradeHelper;
import com.lorbebex.model.SmartLinkRequest;
import com.lorbebex.smartlink.SmartLinkLoader;

import g.f_2;

import java.util.List;

public class MainActivity extends ForceAppUpgradeActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.retry_button)
    Button mRetryButton;
    @BindView(R.id.retry_progress_wheel)
    SlyProgressWheel mRetryProgressWheel;
    @BindView(R.id.error_text_view)
    TextView mErrorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AspApplication.log(TAG, "onCreate");
        AspApplication.getInstance().onMainActivityCreated();

        // Tablets follow the sensor; phones are locked to portrait, and the background pattern
        // below is chosen by the same flag.
        boolean tablet = DeviceUtils.isTablet(this);
        int orientation = tablet ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        AspApplication.log(TAG, "onCreate. requested orientation - " + orientation);
        setRequestedOrientation(orientation);

        setContentView(R.layout.activity_main);
        // Binding must follow setContentView so the bound views exist in the inflated layout.
        ButterKnife.bind(this);

        findViewById(R.id.wave_pattern).setBackgroundResource(tablet ? R.drawable.bg_welcome_wave_pattern_tablet
                : R.drawable.bg_welcome_wave_pattern_phone);
    }

    @Override
    public void checkVersionUpgrade() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int newVersion = packageInfo.versionCode;
            // Reads 1 when nothing has been stored yet.
            Integer oldVersion = getSavedVersion();

            // Only an upgrade from stored version 2 sets the flag; stored 2 with installed 7 sets
            // it, while a first run, reading 1, does not.
            if (oldVersion == 2 && newVersion > oldVersion) {
                VersionUpgradeHelper.setUpgraded(MainActivity.this, true);
            }

            SharedPreferences.Editor editor = getSharedPreferences("slyKeySharedPrefs", Context.MODE_PRIVATE).edit();
            AspApplication.log(TAG, "Writing current version as: " + newVersion);
            editor.putInt("slyAppVersionNumber", newVersion);
            // commit writes synchronously, so the new version is stored before the base check
            // runs, and the next launch sees it as the old version.
            editor.commit();

            // Clear the stored media brightness preference
            if (oldVersion >= 6) {
                // Runs only when the previously stored version is 6 or higher, so a first run,
                // reading 1, skips it.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                        .edit()
                        .remove("com.garlavo.media.control.assist.media_brightness_manager.key")
                        .apply();
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Runs whether or not the package lookup above succeeded.
        super.checkVersionUpgrade();
    }

    @Override
    public Integer getSavedVersion() {
        SharedPreferences sharedPreferences = getSharedPreferences("slyKeySharedPrefs", Context.MODE_PRIVATE);
        int slyAppVersionNumber = sharedPreferences.getInt("slyAppVersionNumber", 1);
        return slyAppVersionNumber;
    }

    @Override
    public Integer getMinSupportedVersion() {
        // Casts the loaded config to AppConfig, so it relies on the CONFIG data having been loaded
        // first; getLatestVersion below does the same.
        return ((AppConfig) AspApplication.getInstance().getDataManager().getConfig()).getMinSupportedVersion();
    }

    @Override
    public Integer getLatestVersion() {
        return ((AppConfig) AspApplication.getInstance().getDataManager().getConfig()).getLatestVersion();
    }

    /**
     * Serves both as the retry button's click handler and as the base class's pre-load hook.
     */
    @OnClick(R.id.retry_button)
    @Override
    protected void onPreForceAppUpgradeLoadData() {
        // Hides any previous error and the button and shows the wheel while the request is in
        // flight.
        mErrorTextView.animate().alpha(0);
        mErrorTextView.setText("");
        mRetryButton.animate().alpha(0);
        mRetryProgressWheel.animate().alpha(1);
        NetworkUtils.ResponseHandler dataRequest = new NetworkUtils.ResponseHandler(
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        // Continues into the base implementation only after the config has loaded.
                        MainActivity.super.onPreForceAppUpgradeLoadData();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the request's own message when a network is present, and the
                        // no-network text otherwise.
                        String errorMessage = NetworkUtils.isNetworkAvailable(MainActivity.this) ?
                                error.getMessage() :
                                getString(R.string.no_network);
                        mErrorTextView.setText(errorMessage);
                        mErrorTextView.animate().alpha(1);
                        mRetryButton.animate().alpha(1);
                        mRetryProgressWheel.animate().alpha(0);
                    }
                });
        AspApplication.getInstance().getDataManager().load(DataType.CONFIG, dataRequest);
    }

    @Override
    public void showUpgradeDialog(Integer oldVersion, Integer newVersion) {

        // isDestroyed exists only from API 17, so older releases check only isFinishing; a dialog
        // is never shown for an activity that is finishing or destroyed.
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            AspApplication.log(TAG, String.format("Performing upgrade (%d => %d)", oldVersion, newVersion));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so back presses and outside touches cannot dismiss it.
            builder.setMessage(R.string.force_upgrade_message)
                    .setTitle(R.string.force_upgrade_title)
                    .setCancelable(false)
                    .setPositiveButton(R.string.force_upgrade_upgrade, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Opens the store only if some activity can handle the market link;
                            // otherwise a toast reports that no store is available.
                            if (getApplicationContext().getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                                startActivity(goToMarket);
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.force_upgrade_no_play_store), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void startAppFlow() {
        AspApplication.log(TAG, "onStartApp");
        // check for smart link push notifications
        if (((AppConfig) AspApplication.getInstance().getDataManager().getConfig()).isSmartLinkEnabled()) {
            loadSmartLink();
        } else {
            // Without smart links the flow goes straight to SingleActivity and closes this screen,
            // so back does not return here.
            Intent go = new Intent(getApplicationContext(), SingleActivity.class);
            startActivity(go);
            finish();
        }
    }

    public void loadSmartLink() {
        // One intent is shared by all callbacks, so data set by the list callback is carried when
        // another callback starts the activity.
        final Intent go = new Intent(getApplicationContext(), SingleActivity.class);
        SmartLinkLoader.load(this, AspApplication.getInstance().getDataManager()).b(new f_2<List<SmartLinkRequest>>() {
            @Override
            public void a() {
                // Starts SingleActivity with whatever data the list callback set, then finishes
                // this screen.
                startActivity(go);
                finish();
            }

            @Override
            public void a(Throwable e) {
                // A smart-link failure is only logged; the app still proceeds to SingleActivity
                // without link data.
                AspApplication.log(TAG, "Smart link Error: " + e.getMessage());
                startActivity(go);
                finish();
            }

            @Override
            public void a(List<SmartLinkRequest> smartLinkRequests) {
                // Only the first request is used; an empty list leaves the intent without data or
                // a launch source.
                if (smartLinkRequests.size() > 0) {
                    AnalyticsTracker tracker = AspApplication.getInstance().getAnalyticsTracker();
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString("label", "Smart Link Follow");
                    tracker.trackEvent(AnalyticsTracker.Event.SMART_LINK_FOLLOW, eventBundle);
                    go.setData(smartLinkRequests.get(0).getUri());
                    // The ordinal is stored, so reordering LaunchSource changes what the receiver
                    // reads.
                    go.putExtra("fragmentRequestSource", SingleActivity.LaunchSource.PUSH_NOTIFICATION.ordinal());
                    AspApplication.log(TAG, String.format("Smart Link: Found %s\nData: %s", smartLinkRequests.get(0).getName(), smartLinkRequests.get(0).getData()));
                } else {
                    AspApplication.log(TAG, "Smart link: No requests found");
                }
            }
        });
    }
}
