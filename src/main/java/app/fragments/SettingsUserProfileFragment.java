/*
 * Lets the signed-in user view and edit their profile and change their password. onCreate restores
 * the session. onCreateView then reads four XML resources into lists of "code"/"text" maps, builds
 * the spinners from those lists in the same order and prefills every field from the session.
 * Because of that shared order, a spinner's selected position is also the index of its entry in
 * the matching list. The update button sends the edited values through the app component and
 * writes them back into the session only after the request succeeds, then refreshes the current
 * fragment.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import analytics.SurfDataReader;
import analytics.ToastHelper;
import analytics.UiUtils;
import analytics.UserPrefs;

import app.adapters.CountryFlagSpinnerAdapter;
import app.common.HttpRequests;
import app.content.UserSession;
import app.ui2.EdgeToEdgeHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerex.views.SlyEditText;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingsUserProfileFragment extends BaseFragment {
    private SlyEditText postalCodeEdit;
    private SlyEditText emailEdit;
    private SlyEditText firstNameEdit;
    private SlyEditText lastNameEdit;
    SingleActivity activity;
    private Spinner countrySpinner;
    private Spinner genderSpinner;
    private Spinner languageSpinner;
    /**
     * Raw list, so reading an entry's "code" in the update handler needs explicit casts.
     */
    private List locales = new ArrayList();
    private Spinner timezoneSpinner;
    private List<Map<String, String>> genders = new ArrayList();
    /**
     * Country entries, with the blank entry from parseCountriesXml at index 0, so real countries
     * start at position 1 in both this list and the spinner.
     */
    private List<Map<String, String>> countries = new ArrayList();
    private SlyTextView updateProfileButton;
    private SlyEditText newPasswordEdit;
    private SlyTextView changePasswordButton;
    private List<Map<String, String>> timezones = new ArrayList();
    /**
     * Restored in onCreate, read to prefill the form, and changed only in the profile-update
     * success callback.
     */
    private UserSession userSettings;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = getSingleActivity();
        // onCreate runs before onCreateView, so the session exists by the time the views are
        // prefilled from it.
        this.userSettings = UserSession.restoreSession(activity);
    }

    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_settings_user_profile, viewGroup, false);
        this.firstNameEdit = root.findViewById(R.id.settings_user_profile_first_name);
        this.lastNameEdit = root.findViewById(R.id.settings_user_profile_last_name);
        this.emailEdit = root.findViewById(R.id.settings_user_profile_email);
        this.timezoneSpinner = root.findViewById(R.id.settings_user_profile_timezone_spinner);
        this.genderSpinner = root.findViewById(R.id.settings_user_profile_gender_spinner);
        this.languageSpinner = root.findViewById(R.id.settings_user_profile_language_preference_spinner);
        this.updateProfileButton = root.findViewById(R.id.settings_user_profile_update_profile_button);
        this.countrySpinner = root.findViewById(R.id.settings_user_profile_postal_country_spinner);
        this.postalCodeEdit = root.findViewById(R.id.settings_user_profile_postal_code);
        // Routes focus changes to onPostalCodeFocusChange, which acts only when the postal code
        // field loses focus.
        this.postalCodeEdit.setOnFocusChangeListener((v, hasFocus) -> onPostalCodeFocusChange(v, hasFocus));
        this.newPasswordEdit = root.findViewById(R.id.settings_user_profile_new_password);
        this.changePasswordButton = root.findViewById(R.id.settings_user_profile_change_password_button);
        // The lists are parsed again each time the view is created. They must be assigned before
        // the spinners are set up, because the adapters and the click handlers index into these
        // same fields.
        this.countries = parseCountriesXml(R.xml.countries);
        this.timezones = parseKeyValueXml(R.xml.timezones);
        this.genders = parseKeyValueXml(R.xml.genders);
        this.locales = parseKeyValueXml(R.xml.locales);
        // Each spinner preselects the entry whose code matches the stored session value, falling
        // back to position 0 when none matches.
        setupSimpleSpinner(this.timezoneSpinner, this.timezones, this.userSettings.getTimezone());
        setupSimpleSpinner(this.genderSpinner, this.genders, this.userSettings.getGender());
        setupSimpleSpinner(this.languageSpinner, this.locales, this.userSettings.getLocale());
        setupCountrySpinner(this.countrySpinner, this.countries, this.userSettings.getCountry());
        this.firstNameEdit.setText(this.userSettings.getFirstName());
        this.lastNameEdit.setText(this.userSettings.getLastName());
        this.emailEdit.setText(this.userSettings.getEmailAddress());
        this.postalCodeEdit.setText(this.userSettings.getZipCode());
        this.updateProfileButton.setOnClickListener(new View.OnClickListener() {
             
            @Override
            public void onClick(final View view) {
                // The email must always be valid. First and last names are checked only when
                // non-empty, so blank names pass.
                boolean hasError = false;
                if (!SettingsUserProfileFragment.this.emailEdit.isValid()) {
                    hasError = true;
                }
                if (SettingsUserProfileFragment.this.firstNameEdit.length() > 0 && !SettingsUserProfileFragment.this.firstNameEdit.isValid()) {
                    hasError = true;
                }
                if (SettingsUserProfileFragment.this.lastNameEdit.length() > 0 && !SettingsUserProfileFragment.this.lastNameEdit.isValid()) {
                    hasError = true;
                }
                if (hasError) {
                    // On a validation error the button stays clickable and no request is sent.
                    ToastHelper.showErrorToast(SettingsUserProfileFragment.this.activity, R.string.settings_user_profile_form_error);
                    return;
                }
                // Disabled until one of the callbacks below turns it back on, so repeated taps
                // cannot queue duplicate updates.
                view.setClickable(false);
                final String emailAddr = SettingsUserProfileFragment.this.emailEdit.getText().toString();
                final String firstName = SettingsUserProfileFragment.this.firstNameEdit.getText().toString();
                final String lastName = SettingsUserProfileFragment.this.lastNameEdit.getText().toString();
                // Spinner positions index straight into the parsed lists. For example, country
                // position 0 is the blank entry and sends code "".
                final String timezone = SettingsUserProfileFragment.this.timezones.get(SettingsUserProfileFragment.this.timezoneSpinner.getSelectedItemPosition()).get("code");
                final String country = SettingsUserProfileFragment.this.countries.get(SettingsUserProfileFragment.this.countrySpinner.getSelectedItemPosition()).get("code");
                final String zipCode = SettingsUserProfileFragment.this.postalCodeEdit.getText().toString();
                final String gender = SettingsUserProfileFragment.this.genders.get(SettingsUserProfileFragment.this.genderSpinner.getSelectedItemPosition()).get("code");
                // Casts are needed because locales is a raw List.
                final String locale = (String) ((Map) SettingsUserProfileFragment.this.locales.get(SettingsUserProfileFragment.this.languageSpinner.getSelectedItemPosition())).get("code");
                AspApplication.getInstance().getAppComponent().editProfile(SettingsUserProfileFragment.this.activity, SettingsUserProfileFragment.this.userSettings, emailAddr, firstName, lastName, timezone, country, zipCode, gender, "", locale, new HttpRequests.ResponseCallbacks(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The Boolean payload is passed on but not otherwise checked; reaching
                        // this listener is treated as success.
                        handleSuccess((Boolean) response);
                    }

                    public void handleSuccess(Boolean success) {
                        // The toast is shown before the isAdded check, so it appears even if the
                        // user has already left this screen.
                        ToastHelper.showToast(SettingsUserProfileFragment.this.activity, R.string.settings_user_profile_updated);
                        // After the fragment is detached, its views and activity state are not
                        // touched, so the session is not updated either.
                        if (!SettingsUserProfileFragment.this.isAdded()) {
                            return;
                        }
                        view.setClickable(true);
                        // The session is updated only here, so a failed request leaves the stored
                        // profile unchanged and the next visit prefills the old values.
                        SettingsUserProfileFragment.this.userSettings.setEmailAddress(emailAddr);
                        SettingsUserProfileFragment.this.userSettings.setFirstName(firstName);
                        SettingsUserProfileFragment.this.userSettings.setLastName(lastName);
                        SettingsUserProfileFragment.this.userSettings.setTimezone(timezone);
                        SettingsUserProfileFragment.this.userSettings.setCountry(country);
                        SettingsUserProfileFragment.this.userSettings.setGender(gender);
                        SettingsUserProfileFragment.this.userSettings.setLocale(locale);
                        SettingsUserProfileFragment.this.userSettings.setZipCode(zipCode);
                        SurfDataReader reader = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
                        // The flag URL is looked up from the data reader's login-user country id
                        // rather than from the country code just chosen.
                        UserPrefs.setCountryFlagUrl(SettingsUserProfileFragment.this.activity, reader.getCountryFlagUrl(reader.getLoginUserCountryId()));
                        // Asks the activity's current fragment to refresh.
                        SettingsUserProfileFragment.this.activity.getCurrentFragment().refresh();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError apiError) {
                        // Shows the error message derived from the Volley error, then re-enables
                        // the button only if the fragment is still attached.
                        ToastHelper.showErrorMessage(SettingsUserProfileFragment.this.activity, ServiceDataLoader.getErrorMessage(SettingsUserProfileFragment.this.activity, apiError));
                        if (!SettingsUserProfileFragment.this.isAdded()) {
                            return;
                        }
                        view.setClickable(true);
                    }
                }));
            }
        });
        this.changePasswordButton.setOnClickListener(new View.OnClickListener() {
             
            @Override
            public void onClick(final View view) {
                // An invalid password returns silently, with no toast and no request.
                if (!SettingsUserProfileFragment.this.newPasswordEdit.isValid()) {
                    return;
                }
                // Unlike the profile update, the button is not disabled here; the callbacks only
                // set it clickable again.
                AspApplication.getInstance().getAppComponent().editPassword(SettingsUserProfileFragment.this.activity, SettingsUserProfileFragment.this.userSettings, SettingsUserProfileFragment.this.newPasswordEdit.getText().toString(), new HttpRequests.ResponseCallbacks(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleSuccess((Boolean) response);
                    }

                    public void handleSuccess(Boolean success) {
                        ToastHelper.showToast(SettingsUserProfileFragment.this.activity, R.string.settings_user_password_updated);
                        if (!SettingsUserProfileFragment.this.isAdded()) {
                            return;
                        }
                        view.setClickable(true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError apiError) {
                        ToastHelper.showErrorMessage(SettingsUserProfileFragment.this.activity, ServiceDataLoader.getErrorMessage(SettingsUserProfileFragment.this.activity, apiError));
                        if (!SettingsUserProfileFragment.this.isAdded()) {
                            return;
                        }
                        view.setClickable(true);
                    }
                }));
            }
        });
        View footer = root.findViewById(R.id.footer);
        // Footer layout parameters come from the base fragment's helper.
        footer.setLayoutParams(createLinearHeaderParams(getActivity()));
        // Pads the root view for the navigation bar insets.
        EdgeToEdgeHelper.applyNavigationBarInsets(root);
        return root;
    }

    
    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard when the screen is paused.
        hideKeyboard();
    }

    
    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view, hides the activity's navigation, sets up the action bar and
        // records the page view on each resume.
        AspApplication.getInstance().getTracker().logScreenView("SettingsUserProfileFragment", getPageName());
        this.activity.setNavigationVisible(false);
        setupActionBar();
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), null, null);
    }

    @Override
    public String getLogTag() {
        return "SettingsUserProfileFragment";
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.SETTINGS_EDIT_PROFILE;
    }

    @Override
    public void setupActionBar() {
        // Fully qualified because the simple name UiUtils refers to the imported
        // analytics.UiUtils, used below for the toolbar shadow.
        app.common.UiUtils.setUpActionBarWithBackground(this.activity, R.drawable.asp_actionbar);
        ActionBar supportActionBar = getSingleActivity().getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setTitle(R.string.settings_user_profile_title);
        UiUtils.showToolbarShadow(getSingleActivity());
    }

    @Override
    public boolean isTopLevel() {
        // Returns false, marking this screen as not top-level.
        return false;
    }


    private void hideKeyboard() {
        // firstNameEdit is null until onCreateView has run, and its window token is used to hide
        // the keyboard.
        if (this.firstNameEdit != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.firstNameEdit.getWindowToken(), 0);
        }
    }

    private void onPostalCodeFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            // Runs only on focus loss. An out-of-range position, such as -1 when nothing is
            // selected, is replaced by the entry whose code equals the session country.
            int selectedItemPosition = this.countrySpinner.getSelectedItemPosition();
            if (selectedItemPosition < 0 || selectedItemPosition >= this.countries.size()) {
                String country = this.userSettings.getCountry();
                int i = 0;
                while (true) {
                    if (i >= this.countries.size()) {
                        break;
                    } else if (country.equals(this.countries.get(i).get("code"))) {
                        this.countrySpinner.setSelection(i, false);
                        break;
                    } else {
                        i++;
                    }
                }
            } else {
                String str = this.countries.get(selectedItemPosition).get("code");
                // An in-range position is simply set again without animation.
                this.countrySpinner.setSelection(selectedItemPosition, false);
            }
        }
    }

    private void setupCountrySpinner(Spinner spinner, List<Map<String, String>> list, String selectedCode) {
        // Stays 0, the blank entry, unless some code matches. With duplicate codes, the loop keeps
        // the last match.
        int selectedPosition = 0;
        for (int index = 0; index < list.size(); index++) {
            String code = list.get(index).get("code");
            // The null check keeps a missing code from throwing.
            if (code != null && code.equals(selectedCode)) {
                selectedPosition = index;
            }
        }
        // The listener is attached to the countrySpinner field, not to the spinner parameter. The
        // two are the same object in this fragment's only call.
        this.countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                    long id) {
                // If the chosen entry has no "value" key and the session holds a country, the
                // spinner is moved to the first entry whose "value" equals that country.
                if (SettingsUserProfileFragment.this.countries.get(position).get("value") == null && SettingsUserProfileFragment.this.userSettings != null && SettingsUserProfileFragment.this.userSettings.getCountry() != null) {
                    for (int index = 0; index < SettingsUserProfileFragment.this.countries.size(); index++) {
                        if (SettingsUserProfileFragment.this.userSettings.getCountry().equals(SettingsUserProfileFragment.this.countries.get(index).get("value"))) {
                            SettingsUserProfileFragment.this.countrySpinner.setSelection(index, false);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Reapplies the spinner's current position without animation.
                int selectedItemPosition = SettingsUserProfileFragment.this.countrySpinner.getSelectedItemPosition();
                SettingsUserProfileFragment.this.countrySpinner.setSelection(selectedItemPosition, false);
            }
        });
        // The adapter also receives the session country, along with separate layouts for the
        // dropdown and the closed view.
        spinner.setAdapter(new CountryFlagSpinnerAdapter(this.activity, R.layout.spinner_item_country_flag, R.layout.spinner_item_settings, (List) list, this.userSettings.getCountry()));
        // Applied after the adapter is set, since a selection needs items to refer to.
        spinner.setSelection(selectedPosition, false);
    }

    // Same as parseKeyValueXml, but starts the list with an empty entry.
    private List<Map<String, String>> parseCountriesXml(int xmlResId) {
        // Both start empty and are reset at every start tag, as the loop below explains.
        String text = "";
        String code = "";
        ArrayList arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        // Blank placeholder entry, so position 0 can mean no country is chosen and the update
        // sends an empty code.
        hashMap.put("code", "");
        hashMap.put("text", "");
        arrayList.add(hashMap);
        // Reads a compiled XML resource through the pull parser.
        XmlPullParser xml = getResources().getXml(xmlResId);
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Every start tag clears the text, so text from an earlier element is never
                // reused. A non-item tag also clears the code. An entry is added only at an item
                // end tag when both code and text are set. For example, <item id="a">Alpha</item>
                // gives code "a" and text "Alpha". An item with no text is skipped.
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    if (xml.getName().equals("item")) {
                        code = xml.getAttributeValue(0);
                    } else {
                        code = null;
                    }
                    text = null;
                } else if (xml.getEventType() == XmlPullParser.TEXT) {
                    text = xml.getText();
                } else if (xml.getEventType() == XmlPullParser.END_TAG && xml.getName().equals("item") && text != null && code != null) {
                    HashMap entry = new HashMap();
                    entry.put("code", code);
                    entry.put("text", text);
                    arrayList.add(entry);
                }
                // Advances to the next event. The checks above read the current event type
                // straight from the parser.
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            // On a parse or read error, the entries collected so far are returned, always
            // including the blank first one.
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Shows each entry's "text" and selects the last entry whose code equals selectedCode. With no
     * match, or a null selectedCode, position 0 is selected. The cast and equals call rely on every entry having a
     * non-null code, which the parser guarantees.
     */
    private void setupSimpleSpinner(Spinner spinner, List<Map<String, String>> list, String selectedCode) {
        int selectedPosition = 0;
        // Display strings are collected in list order, so adapter position i shows entry i.
        ArrayList arrayList = new ArrayList(list.size());
        for (int index = 0; index < list.size(); index++) {
            Map map = list.get(index);
            arrayList.add(index, map.get("text"));
            if (((String) map.get("code")).equals(selectedCode)) {
                selectedPosition = index;
            }
        }
        // A plain ArrayAdapter over the display texts, using the settings spinner item layout.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, R.layout.spinner_item_settings, arrayList);
        spinner.setAdapter(arrayAdapter);
        // Unlike setupCountrySpinner, this call uses setSelection without the animate flag.
        spinner.setSelection(selectedPosition);
    }

    // Reads <item> elements into maps of "code" (first attribute) and "text" (element text).
    private List<Map<String, String>> parseKeyValueXml(int xmlResId) {
        ArrayList arrayList = new ArrayList();
        XmlPullParser xml = getResources().getXml(xmlResId);
        try {
            int eventType = xml.getEventType();
            // Both are reset at the first start tag, so these initial values never reach an entry.
            String code = "";
            String text = code;
            // Follows the same state rules as parseCountriesXml. For example, in <list><item
            // id="x">X</item></list> the closing </list> adds nothing, because <list> set code to
            // null.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    if (xml.getName().equals("item")) {
                        // Takes the first attribute whatever its name. If an item has no
                        // attributes, the result is null and that item is skipped.
                        code = xml.getAttributeValue(0);
                    } else {
                        code = null;
                    }
                    text = null;
                } else if (xml.getEventType() == XmlPullParser.TEXT) {
                    text = xml.getText();
                } else if (xml.getEventType() == XmlPullParser.END_TAG && xml.getName().equals("item") && text != null && code != null) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("text", text);
                    arrayList.add(hashMap);
                }
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are printed and the partial list is returned, so a faulty resource leaves the
            // spinner with fewer entries instead of crashing.
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return arrayList;
    }
}
