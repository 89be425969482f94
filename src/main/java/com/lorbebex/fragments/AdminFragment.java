/*
 * Builds an admin screen for pointing each of five API domains at another host, impersonating
 * another user by id, setting the app locale, toggling feature flags and copying app details to
 * the clipboard. onCreateView binds the layout, labels each environment button with its current
 * host, and fills the info list and the flag rows. Each environment button opens
 * showEnvironmentPicker, which writes the chosen index into the matching static WebserviceRequest
 * field and relabels the button through updateEnvironmentButton. Because host choices live in
 * static WebserviceRequest state, they outlast this fragment. Impersonation and environment reset
 * both end by clearing the back stack and pushing a fresh HomeFragment.
 */
package com.lorbebex.fragments;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker.PageName;
import analytics.FeatureFlags;
import analytics.ServiceDataLoader;
import analytics.ServiceDataLoader.ApiDomain;
import analytics.WslSnackbar;
import analytics.ToastHelper;
import analytics.UiUtils;
import analytics.UserPrefs;
import analytics.WebserviceRequest;
import analytics.WebserviceRequest.HostConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.HttpRequests.ResponseCallbacks;
import app.content.UserSession;
import app.ui2.EdgeToEdgeHelper;
import app.fragments.HomeFragment;
import app.fragments.SingleActivityFragment;

import com.google.android.material.snackbar.Snackbar;
import com.ixlerex.views.SlyNonScrollableListView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import strings.LocaleParser;
import app.util.TextJoiner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

/**
 * Admin fragment for switching API environments, impersonating users and toggling feature flags.
 *
 * Feature flags reside in {@link FeatureFlags} and are added via {@link FeatureFlags.FeatureFlag}.
 *
 * @see FeatureFlags
 * @see FeatureFlags.FeatureFlag
 */
public class AdminFragment extends SingleActivityFragment {

    /**
     * Tag used for log lines and for the screen-view event sent in onResume.
     */
    public static final String TAG = AdminFragment.class.getSimpleName();

    /**
     * Kept in a field because the list's item listener is created before the dialog exists and
     * must dismiss it after a pick. Each opening of a picker replaces it.
     */
    private AlertDialog alertDialog;

    /**
     * Each environment button shows the host currently picked for its domain. ButterKnife fills
     * these in onCreateView, so they are null before binding and after unbind.
     */
    @BindView(R.id.admin_change_website_environment)
    Button mWebsiteEnvironment;

    @BindView(R.id.admin_change_api_environment)
    Button mApiEnvironment;

    @BindView(R.id.admin_change_fantasy_pickem_ct_environment)
    Button mFantasyPickemCtEnvironment;

    @BindView(R.id.admin_change_login_environment)
    Button mLoginEnvironment;

    @BindView(R.id.admin_change_signup_environment)
    Button mSignupEnvironment;

    @BindView(R.id.admin_locale_save)
    Button mLocaleSave;

    @BindView(R.id.admin_locale_edit)
    EditText mLocaleEdit;

    /**
     * Shows the title Admin over the shared action bar background and restores the toolbar shadow.
     */
    @Override
    public void setupActionBar() {
        app.common.UiUtils.setUpActionBarWithBackground(getSingleActivity(), R.drawable.asp_actionbar);
        ActionBar actionBar = getSingleActivity().getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Admin");
        UiUtils.showToolbarShadow(getSingleActivity());
    }

    @Override
    public PageName getPageName() {
        return PageName.ADMIN;
    }

    /**
     * Shows a picker to choose another environment for a given <code>ApiDomain</code>.
     *
     * @param domain corresponding to a <code>ApiDomain</code>.
     * @param apiDomainMap maps an environment index to its <code>HostConfig</code> for the
     *                     given ApiDomain.
     */
    private void showEnvironmentPicker(final ApiDomain domain, Map apiDomainMap) {
        // Map keys are used as list positions, so they must be Integer indexes from 0 to size-1.
        // For example, keys {0: a, 1: b} give items [a, b]. A key of 2 in a two-entry map would
        // fall outside the array, and a gap in the indexes leaves a null row.
        Iterator it = apiDomainMap.entrySet().iterator();
        String[] items = new String[apiDomainMap.entrySet().size()];
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            HostConfig data = (HostConfig) pair.getValue();
            items[(int) pair.getKey()] = data.host;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.asp_simple_list_item_1, items);

        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        // The tapped row position equals the map key. Writing it to the domain's static index
        // makes updateEnvironmentButton look up the same HostConfig the user tapped; picking row 1
        // sets that index to 1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                if (domain.equals(ApiDomain.CORE)) {
                    WebserviceRequest.coreEnvironment = position;
                }
                else if (domain.equals(ApiDomain.WEBSITE)) {
                    WebserviceRequest.webEnvironment = position;
                }
                else if (domain.equals(ApiDomain.FANTASY_PICKEM_CT)) {
                    WebserviceRequest.fantasyEnvironment = position;
                }
                else if (domain.equals(ApiDomain.LOGIN)) {
                    WebserviceRequest.loginEnvironment = position;
                }
                else if (domain.equals(ApiDomain.SIGNUP)) {
                    WebserviceRequest.signupEnvironment = position;
                }
                // Relabels before dismissing, so the button already shows the new host when the
                // dialog closes. A domain outside the five branches changes nothing.
                updateEnvironmentButton(domain);
                alertDialog.dismiss();
            }
        });
        // Assigned before any row can be tapped, so the item listener above always finds a dialog
        // to dismiss.
        alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Choose Environment")
                .setView(listView)
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Shows a dialog for admins to input a user id to switch to another user.
     */
    private void showImpersonateDialog() {
        // Builds the input in code inside a padded vertical layout, since this dialog has no
        // layout resource.
        final EditText userIdInput = new EditText(getActivity());
        userIdInput.setHint("Enter User ID");
        userIdInput.setSingleLine(true);
        LinearLayout parentLayout = new LinearLayout(getActivity());
        int padding = Math.round(getResources().getDimension(R.dimen.activity_horizontal_margin));
        parentLayout.setPadding(padding, padding, padding, padding);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setBackgroundColor(getResources().getColor(R.color.black_12));
        parentLayout.addView(userIdInput);
        new AlertDialog.Builder(getActivity())
                .setTitle("User Impersonation")
                .setView(parentLayout)
                .setPositiveButton("Impersonate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed id is normalized and sent together with the current session.
                        // The result arrives in one of the two listeners below.
                        String input = TextJoiner.normalize(userIdInput.getText().toString());
                        final UserSession account = UserSession.restoreSession(getActivity());
                        ResponseCallbacks<Boolean> responseCallbacks =
                                new ResponseCallbacks<>(new Listener<Boolean>() {

                                @Override
                                public void onResponse(Boolean impersonated) {
                                    AspApplication.logInfo(TAG,
                                            String.format("Impersonating - Successful Response"));
                                    // The reply can arrive after the user has left this screen.
                                    // Without this check, getActivity would be null in the calls
                                    // that follow.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // Logs out the admin session, stores a relogin mode and logs
                                    // in a new session before navigating, so HomeFragment starts
                                    // as the impersonated user.
                                    account.logout(getActivity(), false);
                                    UserSession.saveReloginMode(getContext(), "rModeIneligible");
                                    UserSession imposteredAccount = UserSession.login(true);
                                    // The activity is captured before clearBackStack, because that
                                    // call removes this fragment and it could no longer supply the
                                    // context for the toast.
                                    SingleActivity activity = getSingleActivity();
                                    activity.clearBackStack();
                                    activity.pushFragment(new HomeFragment());
                                    // clearBackStack has already taken this fragment off the activity.
                                    Toast.makeText(activity, "Impersonating: "
                                            + imposteredAccount.getEmailAddress(),
                                            Toast.LENGTH_LONG).show();
                                }
                            }, new ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Same guard as the success path. The message wraps the
                                    // loader's text for the Volley error and is both logged and
                                    // shown to the user.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    String errorMessage = String.format(
                                            "Impersonating - onError-%s",
                                            ServiceDataLoader.getErrorMessage(getActivity(), error));
                                    AspApplication.logInfo(TAG, errorMessage);
                                    ToastHelper.showErrorMessage(getActivity(),
                                            "Unable to impersonate - " + errorMessage);
                                }
                            });
                        // Starts the request; nothing changes locally until one of the listeners
                        // runs.
                        AspApplication.getInstance().getAppComponent()
                                .impersonateUser(input, account, responseCallbacks);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Shows an alert dialog notifying that the app is going to restart and
     * relaunches it once confirmed.
     */
    private void restartApp() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Restarting App...")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Fetches the app's launch intent and starts it with CLEAR_TOP, which
                        // removes activities above an existing instance of the launch activity in
                        // its task.
                        Context context = getSingleActivity().getBaseContext();
                        Intent mStartActivity = context.getPackageManager()
                                .getLaunchIntentForPackage(
                                        context.getPackageName()
                                );
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                    }
                }).show();
    }

    /**
     * Binds a Feature Flag to a UI toggle switch. Toggling the switch enables
     * or disables the flag and restarts the app.
     *
     * @param featureToggle a <code>CheckBox</code> used as a toggle switch for a given flag.
     * @param featureFlag a <code>FeatureFlags.FeatureFlag</code> instance
     */
    private void bindFeatureFlagToggle(CheckBox featureToggle, final FeatureFlags.FeatureFlag
            featureFlag) {
        // The box is set to the stored state before the listener is attached, so this initial
        // setChecked neither flips the flag nor opens the restart dialog.
        featureToggle.setChecked(FeatureFlags.isFeatureEnabled(getContext(), featureFlag));
        featureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each user toggle stores the new flag state at once, then opens the restart
                // dialog.
                if (isChecked) {
                   FeatureFlags.enableFeature(getContext(), featureFlag);
                } else {
                    FeatureFlags.disableFeature(getContext(), featureFlag);
                }
                restartApp();
            }
        });
    }

    /**
     * Shows the currently selected host of the given domain on its button.
     */
    private void updateEnvironmentButton(ApiDomain domain) {
        // Reads the host for the domain's current index from the same map the picker listed, so
        // both must be keyed alike. The current index must have an entry in that map for
        // config.host to be read.
        if (domain.equals(ApiDomain.CORE)) {
            Map urls = WebserviceRequest.coreHosts;
            HostConfig config = (HostConfig) urls.get(WebserviceRequest.coreEnvironment);
            mApiEnvironment.setText(config.host);
        } else if (domain.equals(ApiDomain.WEBSITE)) {
            Map urls = WebserviceRequest.webHosts;
            HostConfig config = (HostConfig) urls.get(WebserviceRequest.webEnvironment);
            mWebsiteEnvironment.setText(config.host);
        } else if (domain.equals(ApiDomain.FANTASY_PICKEM_CT)) {
            Map urls = WebserviceRequest.fantasyHosts;
            HostConfig config = (HostConfig) urls.get(WebserviceRequest.fantasyEnvironment);
            mFantasyPickemCtEnvironment.setText(config.host);
        } else if (domain.equals(ApiDomain.LOGIN)) {
            // Login and signup read the maps named Urls rather than Hosts. Their OnClick handlers
            // pass these same maps to the picker.
            Map urls = WebserviceRequest.loginUrls;
            HostConfig config = (HostConfig) urls.get(WebserviceRequest.loginEnvironment);
            mLoginEnvironment.setText(config.host);
        } else if (domain.equals(ApiDomain.SIGNUP)) {
            Map urls = WebserviceRequest.signupUrls;
            HostConfig config = (HostConfig) urls.get(WebserviceRequest.signupEnvironment);
            mSignupEnvironment.setText(config.host);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Binding must happen before any use of the annotated fields below.
        View view = inflater.inflate(R.layout.fragment_admin, container, false);
        ButterKnife.bind(this, view);

        // Empty input is ignored. Otherwise the text is parsed into a Locale, applied app-wide and
        // confirmed in a snackbar, and the box is cleared for the next entry.
        mLocaleSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = mLocaleEdit.getText().toString();
                if (input != null && !input.isEmpty()) {
                    Locale locale = LocaleParser.parse(input);
                    AspApplication.getInstance().setLocale(locale);
                    Snackbar
                        .make(v, String.format("Setting locale to: %s", locale.toString()),
                            Snackbar.LENGTH_LONG).show();
                    mLocaleEdit.setText("");
                }
            }
        });

        // Labels all five buttons on every view creation, since picks made earlier persist in
        // static state.
        updateEnvironmentButton(ApiDomain.CORE);
        updateEnvironmentButton(ApiDomain.WEBSITE);
        updateEnvironmentButton(ApiDomain.FANTASY_PICKEM_CT);
        updateEnvironmentButton(ApiDomain.LOGIN);
        updateEnvironmentButton(ApiDomain.SIGNUP);
        // This button has no field or OnClick binding, so its listener is attached by hand.
        view.findViewById(R.id.admin_impersonate_user).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                showImpersonateDialog();
            }
        });
        // The push registration id appears in the info list under the Firebase heading; a null id
        // prints as the text null.
        String token = UserPrefs.getGcmRegId(getContext());

        List<String> appInfo = new ArrayList<>();
        // The email row is added only when a session can be restored. The other four rows are
        // always present.
        if (UserSession.restoreSession(getActivity()) != null) {
            appInfo.add("Admin User Email:\n" + UserSession.restoreSession(getActivity())
                    .getEmailAddress());
        }
        appInfo.add(String.format("Push Notification Registration IDs:\n\nFirebase:\n%s\n",
                token));
        appInfo.add("App Version:\n9.1.195-4952(279)");
        appInfo.add("API Host:\n" + WebserviceRequest.getCoreHost());
        appInfo.add("Build Variant:\nrelease");
        // This ArrayAdapter constructor needs the row layout to be a TextView. The long-click
        // handler below relies on that when it casts the row.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.asp_simple_list_item_1, appInfo);

        SlyNonScrollableListView listView =
                (SlyNonScrollableListView) view.findViewById(R.id.app_info);
        listView.setAdapter(adapter);
        // Long-pressing a row copies its whole text, heading included, to the clipboard. Returning
        // true consumes the press, so no item click follows.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ClipData clip = ClipData.newPlainText("text", ((TextView) view).getText().toString
                        ());
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        View fromView;
        SlyTextView subView;
        CheckBox toggle;

        // Adds one row per FeatureFlag constant. Child 0 of the row's LinearLayout must be the
        // CheckBox and child 1 the label, so changing row_admin_feature_flag means changing these
        // indexes too.
        LinearLayout featuresContainer = (LinearLayout) view.findViewById(R.id.features_container);
        for (final FeatureFlags.FeatureFlag f : FeatureFlags.FeatureFlag.values()) {
            // Inflating with a null parent drops the row root's layout parameters, so addView
            // applies default ones.
            fromView = LayoutInflater.from(getContext()).inflate(R.layout.row_admin_feature_flag,
                    null);
            toggle = (CheckBox) ((LinearLayout) fromView).getChildAt(0);
            bindFeatureFlagToggle(toggle, f);
            subView = (SlyTextView) ((LinearLayout) fromView).getChildAt(1);
            // Underscores become spaces, so a constant named NEW_HOME is labelled NEW HOME.
            subView.setText(f.toString().replaceAll("_", " "));
            featuresContainer.addView(fromView);
        }

        // Applies only when the enum has no constants. The toggle is disabled so it cannot be
        // checked.
        if (FeatureFlags.FeatureFlag.values().length == 0) {
            fromView = LayoutInflater.from(getContext()).inflate(R.layout.row_admin_feature_flag, null);
            toggle = (CheckBox) ((LinearLayout) fromView).getChildAt(0);
            toggle.setEnabled(false);
            subView = (SlyTextView) ((LinearLayout) fromView).getChildAt(1);
            subView.setText("No togglable features available at the moment");
        }

        // Starts the page at the top and pads the scroll content for the navigation bar insets.
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        scrollView.scrollTo(0, 0);
        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(scrollView);

        return view;
    }

    /**
     * Reports this screen as not top level to the hosting activity.
     */
    @Override
    public boolean isTopLevel() {
        return false;
    }

    /**
     * Each handler pairs a domain with the map that updateEnvironmentButton reads for that domain.
     * Pairing them differently would label the button from a different list than the one the user
     * chose from.
     */
    @OnClick(R.id.admin_change_login_environment)
    public void onChangeLoginEnvironment() {
        showEnvironmentPicker(ApiDomain.LOGIN, WebserviceRequest.loginUrls);
    }

    @OnClick(R.id.admin_change_signup_environment)
    public void onChangeSignupEnvironment() {
        showEnvironmentPicker(ApiDomain.SIGNUP, WebserviceRequest.signupUrls);
    }

    @OnClick(R.id.admin_change_api_environment)
    public void onChangeApiEnviroment() {
        showEnvironmentPicker(ApiDomain.CORE, WebserviceRequest.coreHosts);
    }
    @OnClick(R.id.admin_change_website_environment)
    public void onChangeWebsiteEnviroment() {
        showEnvironmentPicker(ApiDomain.WEBSITE, WebserviceRequest.webHosts);
    }

    @OnClick(R.id.admin_change_fantasy_pickem_ct_environment)
    public void onChangeFantasyPickemCtEnviroment() {
        showEnvironmentPicker(ApiDomain.FANTASY_PICKEM_CT, WebserviceRequest.fantasyHosts);
    }

    /**
     * Logs out with true, clears the back stack, the static header cache and everything held by
     * the app component, then sets the signup flag and pushes a fresh HomeFragment. The
     * environment indexes are not changed here.
     */
    @OnClick(R.id.admin_change_environment_reset)
    public void onChangeEnvironmentReset() {
        AspApplication aspApplication = AspApplication.getInstance();
        UserSession.restoreSession(getContext()).logout(getContext(), true);
        SingleActivity activity = getSingleActivity();
        activity.clearBackStack();
        WebserviceRequest.headerCache.clear();
        aspApplication.getAppComponent().clearAll();
        WslSnackbar.showDefault(activity, "Environment Reset", Toast.LENGTH_SHORT);
        UserPrefs.setSignupFlag(activity, true);
        activity.pushFragment(new HomeFragment());
    }

    /**
     * Logs a screen view on every resume, not only the first, and passes false to the activity's
     * setNavigationEnabled while this screen is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView(TAG, getPageName());
        getSingleActivity().setNavigationEnabled(false);
    }

    @Override
    public boolean hasContent() {
        return true;
    }
}
