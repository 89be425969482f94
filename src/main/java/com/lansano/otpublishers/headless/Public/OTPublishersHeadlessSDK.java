/*
 * Consent data is read once into data, either by startSDK or lazily by getDomainGroupData, and
 * every query for groups, vendors or the SDK list works on that object. The banner and the
 * preference centre are fragments that replace the activity's content under one tag. Their buttons
 * come back as numeric codes to BannerActions, which stores choices, removes the fragment and
 * tells the listeners. saveConsent makes group choices final: it writes every group's status and
 * the interaction, derives the US privacy string and sends one broadcast per group. Vendor lists
 * are built from data on first request and cached until reInitVendorArray.
 */
package com.lansano.otpublishers.headless.Public;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lansano.otpublishers.headless.Internal.Log.OTLogger;
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;
import com.lansano.otpublishers.headless.Public.uiutils.OTVendorUtils;
import com.lansano.otpublishers.headless.R;
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.BannerTvFragment;
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.TvPreferenceCenterFragment;
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.VendorListActionListener;
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.VendorListTvFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The consent SDK's entry point. Its purposes (groups), texts, vendors and SDK list come from the
 * data file res/raw/ot_consent_data.json; the user's choices are kept in the shared preferences
 * "OTT_DEFAULT_USER", and every saved choice is broadcast inside the app with the group id as the
 * action and the status (1 given, 0 refused) in the extra "OTT_EVENT_STATUS".
 */
public class OTPublishersHeadlessSDK {

    private static final String TAG = "OTPublishersHeadlessSDK";
    private static final String PREFS = "OTT_DEFAULT_USER";
    /**
     * The presence of this key, not its value, marks the banner as answered; saveConsent writes
     * it.
     */
    private static final String KEY_INTERACTION = "OT_INTERACTION";
    /**
     * Prefix of each group's stored status, e.g. OT_CONSENT_C0002.
     */
    private static final String KEY_CONSENT = "OT_CONSENT_";
    /**
     * The banner and the preference centre share this tag, so whichever one is shown is found and
     * removed by it.
     */
    private static final String BANNER_TAG = "OT_BANNER";

    private final Context context;
    private final List<OTEventListener> listeners = new ArrayList<>();
    /**
     * Null until the first successful read; getDomainGroupData tries again while it is null.
     */
    private JSONObject data;
    /**
     * Only a successful startSDK sets this; shouldShowBanner needs it, but reads of the data
     * don't.
     */
    private boolean started;

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Loads the consent data for appId and tells the callback how it went. */
    public void startSDK(String domain, String appId, String language, OTSdkParams params, OTCallback callback) {
        // A null or blank app id fails with 101 before anything is read, and started keeps its
        // value.
        if (appId == null || appId.trim().isEmpty()) {
            callback.onFailure(new OTResponse("OTError", 101, "Invalid app id"));
            return;
        }
        // On a read failure, data keeps its previous value and the callback gets 102 with the
        // exception's message.
        try {
            data = readData();
        } catch (IOException | JSONException e) {
            callback.onFailure(new OTResponse("OTError", 102, "Consent data could not be read: " + e.getMessage()));
            return;
        }
        started = true;
        JSONArray googleVendors = data.optJSONArray("googleVendors");
        // SdkPreferences reads this flag, which is true only for a non-empty googleVendors array.
        prefs().edit().putBoolean("OT_GOOGLE_VENDOR_LIST_ENABLED", googleVendors != null && googleVendors.length() > 0).apply();
        // The domain, language and API version are only logged; null params log the version as
        // null.
        OTLogger.logDebug(TAG, "Started for " + appId + " (" + domain + ", " + language + ", API "
                + (params == null ? null : params.getAPIVersion()) + ")");
        callback.onSuccess(new OTResponse("OTSuccess", 200, "Consent data loaded for " + appId));
    }

    /** The SDK's screens are fragments added to the activity each show call names: nothing to prepare. */
    public void setupUI(FragmentActivity activity, int uiType) {
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    /** True once started while the user has not yet answered the banner. */
    public boolean shouldShowBanner() {
        // Every saveConsent writes the interaction key, so once an answer has been saved this
        // returns false.
        return started && !prefs().contains(KEY_INTERACTION);
    }

    /** 1 given, 0 refused (the group's default until the user chooses), -1 for an unknown group. */
    public int getConsentStatusForGroupId(String groupId) {
        JSONObject group = findGroup(groupId);
        if (group == null) {
            return -1;
        }
        // An always-active group is 1 whatever is stored; otherwise the stored value wins, and
        // when nothing is stored a Status of "active" (any case) gives 1, while e.g. "Inactive"
        // gives 0.
        if (isAlwaysActive(group)) {
            return 1;
        }
        return prefs().getInt(KEY_CONSENT + groupId, "active".equalsIgnoreCase(group.optString("Status")) ? 1 : 0);
    }

    /** The texts and groups of the data file; empty when it can't be read. */
    public JSONObject getDomainGroupData() {
        // The lazy read lets callers query before startSDK; after a failure data stays null, so
        // the next call tries again.
        if (data == null) {
            try {
                data = readData();
            } catch (IOException | JSONException e) {
                OTLogger.logError(TAG, "Consent data could not be read: " + e.getMessage());
                return new JSONObject();
            }
        }
        // A file without domainData gives an empty object, so callers see no groups rather than
        // null.
        JSONObject domain = data.optJSONObject("domainData");
        return domain != null ? domain : new JSONObject();
    }

    public void showBannerUI(FragmentActivity activity) {
        showBanner(activity, false);
    }

    /** The TV preference centre: the purposes, each opening its detail, with accept all, reject all and close. */
    public void showPreferenceCenterUI(FragmentActivity activity) {
        showBanner(activity, true);
    }

    /**
     * replace removes whatever fragment sits in the content container, so the preference centre
     * swaps out the banner; a change committed after the state is saved can be lost on restore.
     */
    private void showBanner(FragmentActivity activity, boolean preferenceCenter) {
        Fragment fragment;
        if (preferenceCenter) {
            TvPreferenceCenterFragment preferences = new TvPreferenceCenterFragment();
            preferences.setSdk(this);
            preferences.setEventListener(new BannerActions(activity, true));
            fragment = preferences;
        } else {
            BannerTvFragment banner = new BannerTvFragment();
            banner.setEventListener(new BannerActions(activity, false));
            fragment = banner;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, BANNER_TAG)
                .commitAllowingStateLoss();
        // Listeners hear 201 or 202 as soon as the commit is scheduled, which may be before the
        // fragment is on screen.
        OTUIDisplayReason reason = new OTUIDisplayReason(preferenceCenter ? 202 : 201,
                preferenceCenter ? "Preference center requested" : "Banner requested");
        // Iterating a copy lets a listener add listeners during the call without a
        // ConcurrentModificationException.
        for (OTEventListener listener : new ArrayList<>(listeners)) {
            if (preferenceCenter) {
                listener.onShowPreferenceCenter(reason);
            } else {
                listener.onShowBanner(reason);
            }
        }
    }

    /**
     * Stores status for every group the user may refuse (always-active groups stay 1), or each
     * group's current status when status is -1, then broadcasts each group's status.
     */
    private void saveConsent(int status, String interaction) {
        // Without Groups, nothing is stored per group and nothing is broadcast, but the
        // interaction and the US privacy string are still written.
        JSONArray groups = getDomainGroupData().optJSONArray("Groups");
        if (groups == null) {
            groups = new JSONArray();
        }
        SharedPreferences.Editor editor = prefs().edit();
        // saved keeps each group's value, so the broadcasts below send exactly what was stored, in
        // the same order.
        int[] saved = new int[groups.length()];
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            String id = group.optString("CustomGroupId");
            // E.g. status 0 over C0001 "always active" and C0004 gives saved [1, 0]; with -1 each
            // group keeps getConsentStatusForGroupId, which already includes
            // updatePurposeConsent's writes.
            saved[i] = isAlwaysActive(group) ? 1 : (status == -1 ? getConsentStatusForGroupId(id) : status);
            editor.putInt(KEY_CONSENT + id, saved[i]);
        }
        // apply updates the in-memory store at once, so the C0004 read below sees the status just
        // saved.
        editor.putString(KEY_INTERACTION, interaction).apply();

        // CCPA string: version 1, notice given, opted out of sale unless targeting (C0004) is
        // allowed, not covered by the LSPA.
        String usPrivacy = "1Y" + (getConsentStatusForGroupId("C0004") == 1 ? "N" : "Y") + "N";
        // This gives "1YNN" when C0004 is 1, and "1YYN" when it is 0 or the group is unknown (-1).
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("IABUSPrivacy_String", usPrivacy).apply();

        for (int i = 0; i < groups.length(); i++) {
            // E.g. group C0002 saved as 0 sends an intent with action C0002 and OTT_EVENT_STATUS
            // 0; setPackage limits delivery to this app's receivers.
            Intent intent = new Intent(groups.optJSONObject(i).optString("CustomGroupId"));
            intent.setPackage(context.getPackageName());
            intent.putExtra("OTT_EVENT_STATUS", saved[i]);
            context.sendBroadcast(intent);
        }
    }

    private boolean isAlwaysActive(JSONObject group) {
        return "always active".equalsIgnoreCase(group.optString("Status"));
    }

    /**
     * Returns the first group whose CustomGroupId equals the id, found by a linear search; null
     * when there is no match or no Groups array.
     */
    private JSONObject findGroup(String groupId) {
        JSONArray groups = getDomainGroupData().optJSONArray("Groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group != null && group.optString("CustomGroupId").equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONObject readData() throws IOException, JSONException {
        // Reads the raw resource whole in 4 KB chunks and decodes it as UTF-8; try-with-resources
        // closes the stream even when parsing fails.
        try (InputStream in = context.getResources().openRawResource(R.raw.ot_consent_data)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Carries out the banner's buttons (11 accept all, 12 reject all, 13 and 16 close, 15 vendor
     * list, Manage Preferences) and, with preferenceCenter, the preference centre's (11, 12, 13).
     */
    private class BannerActions implements VendorListActionListener {

        private final FragmentActivity activity;
        private final boolean preferenceCenter;

        BannerActions(FragmentActivity activity, boolean preferenceCenter) {
            this.activity = activity;
            this.preferenceCenter = preferenceCenter;
        }

        /**
         * Accept all, reject all and the close codes end the same way: the shown fragment is
         * removed, and each listener hears hide and then allSDKViewsDismissed. Code 15 and unknown
         * codes return early and leave the fragment open.
         */
        @Override
        public void onBannerAction(int action) {
            String interaction;
            switch (action) {
                case 11:
                    // Every group the user may refuse becomes 1 before the listeners hear of it.
                    saveConsent(1, preferenceCenter ? "PREFERENCE_CENTER_ALLOW_ALL" : "BANNER_ALLOW_ALL");
                    for (OTEventListener listener : new ArrayList<>(listeners)) {
                        if (preferenceCenter) {
                            listener.onPreferenceCenterAcceptAll();
                        } else {
                            listener.onBannerClickedAcceptAll();
                        }
                    }
                    interaction = preferenceCenter ? "PREFERENCE_CENTER_ALLOW_ALL" : "BANNER_ALLOW_ALL";
                    break;
                case 12:
                    // Every group the user may refuse becomes 0.
                    saveConsent(0, preferenceCenter ? "PREFERENCE_CENTER_REJECT_ALL" : "BANNER_REJECT_ALL");
                    for (OTEventListener listener : new ArrayList<>(listeners)) {
                        if (preferenceCenter) {
                            listener.onPreferenceCenterRejectAll();
                        } else {
                            listener.onBannerClickedRejectAll();
                        }
                    }
                    interaction = preferenceCenter ? "PREFERENCE_CENTER_REJECT_ALL" : "BANNER_REJECT_ALL";
                    break;
                case 13:
                case 16:
                    // -1 stores the current statuses as the answer, so closing still marks the
                    // banner as answered; from the preference centre too, the interaction is
                    // BANNER_CLOSE.
                    saveConsent(-1, "BANNER_CLOSE");
                    interaction = "BANNER_CLOSE";
                    break;
                case 15:
                    // The vendor list opens as a dialog over the banner with this same object as
                    // its listener, and returning skips the removal below.
                    VendorListTvFragment vendorList = new VendorListTvFragment();
                    vendorList.setSdk(OTPublishersHeadlessSDK.this);
                    vendorList.setOtVendorUtils(vendorUtils);
                    vendorList.setActionListener(this);
                    vendorList.show(activity.getSupportFragmentManager(), VENDOR_LIST_TAG);
                    for (OTEventListener listener : new ArrayList<>(listeners)) {
                        listener.onShowVendorList();
                    }
                    return;
                default:
                    OTLogger.logDebug(TAG, "Unknown banner action " + action);
                    return;
            }
            // Finds the banner or the preference centre by their shared tag; if neither is there,
            // only the listeners are told.
            Fragment banner = activity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG);
            if (banner != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(banner).commitAllowingStateLoss();
            }
            // Each listener gets its hide call and then allSDKViewsDismissed before the next
            // listener is called.
            for (OTEventListener listener : new ArrayList<>(listeners)) {
                if (preferenceCenter) {
                    listener.onHidePreferenceCenter();
                } else {
                    listener.onHideBanner();
                }
                listener.allSDKViewsDismissed(interaction);
            }
        }

        /** The banner's "Manage Preferences": the preference centre takes the banner's place. */
        @Override
        public void onPreferenceCenterRequested(boolean fromBanner) {
            // fromBanner is not used; showPreferenceCenterUI replaces the banner under the same
            // tag and gives the new fragment its own BannerActions.
            showPreferenceCenterUI(activity);
        }

        /**
         * The vendor list's buttons store the vendors' choice and close it; the banner stays.
         * Other codes (the SDK list's) are the banner's.
         */
        @Override
        public void onAction(int eventID) {
            // Codes outside 31 to 33 go to onBannerAction, so 11 here accepts all groups; 31
            // stores 1 for every vendor, 32 stores 0 and 33 keeps each vendor's status.
            if (eventID < 31 || eventID > 33) {
                onBannerAction(eventID);
                return;
            }
            saveVendorConsent(eventID == 31 ? 1 : eventID == 32 ? 0 : -1);
            Fragment vendorList = activity.getSupportFragmentManager().findFragmentByTag(VENDOR_LIST_TAG);
            if (vendorList instanceof DialogFragment) {
                ((DialogFragment) vendorList).dismissAllowingStateLoss();
            }
            for (OTEventListener listener : new ArrayList<>(listeners)) {
                if (eventID == 33) {
                    listener.onVendorConfirmChoices();
                }
                listener.onHideVendorList();
            }
        }
    }

    private static final String VENDOR_LIST_TAG = "OT_VENDOR_LIST";
    private static final String KEY_VENDOR_CONSENT = "OT_VENDOR_CONSENT_";
    private static final String KEY_LEG_INT = "OT_LEG_INT_";
    private final OTVendorUtils vendorUtils = new OTVendorUtils();
    /**
     * Vendor lists by type, built on first request and kept until reInitVendorArray clears them.
     */
    private final Map<String, JSONObject> vendorLists = new HashMap<>();

    /**
     * The vendors of a list ("iab": the data's "vendors", "google": its "googleVendors"), as an
     * object of vendor id to vendor, in the data's order; empty for another type.
     */
    public JSONObject getVendorListUI(String type) {
        // The cached object itself is returned, so every caller asking for one type gets the same
        // instance.
        JSONObject list = vendorLists.get(type);
        if (list == null) {
            list = new JSONObject();
            getDomainGroupData();
            // Any type other than iab or google looks up the empty key, so it gets no vendors
            // unless the data has such a key; the result is cached all the same.
            JSONArray vendors = data == null ? null : data.optJSONArray("iab".equals(type) ? "vendors"
                    : "google".equals(type) ? "googleVendors" : "");
            for (int i = 0; vendors != null && i < vendors.length(); i++) {
                JSONObject vendor = vendors.optJSONObject(i);
                try {
                    // Vendors without an id get the key "" from optString, so each one replaces
                    // the previous one under that key.
                    list.put(vendor.optString("id"), vendor);
                } catch (JSONException e) {
                    OTLogger.logError(TAG, "Vendor without id: " + vendor);
                }
            }
            vendorLists.put(type, list);
        }
        return list;
    }

    /** The vendor of that list with that id, or null. */
    public JSONObject getVendorDetails(String type, String vendorId) {
        return getVendorListUI(type).optJSONObject(vendorId);
    }

    /** The IAB vendor with that id, or null. */
    public JSONObject getVendorDetails(int vendorId) {
        // The id becomes its decimal text, e.g. 755 looks up "755" in the IAB list.
        return getVendorDetails("iab", String.valueOf(vendorId));
    }

    /** Reads the vendor lists from the data again. */
    public void reInitVendorArray() {
        vendorLists.clear();
    }

    /** 1 consent given, 0 refused (as long as the user hasn't chosen). */
    public int getVendorConsentStatus(String type, String vendorId) {
        return prefs().getInt(KEY_VENDOR_CONSENT + type + "_" + vendorId, 0);
    }

    /**
     * Stores status for every vendor of both lists, or each vendor's current status when status
     * is -1; the listeners hear of each vendor whose status changes.
     */
    public void saveVendorConsent(int status) {
        SharedPreferences.Editor editor = prefs().edit();
        List<String[]> changed = new ArrayList<>();
        for (String type : new String[] {"iab", "google"}) {
            // Vendor ids come from both lists, so an id present in both is written and reported
            // once per list.
            for (Iterator<String> ids = getVendorListUI(type).keys(); ids.hasNext(); ) {
                String id = ids.next();
                int old = getVendorConsentStatus(type, id);
                // Every vendor is written even when unchanged: status 1 reports a vendor stored as
                // 0 and stays silent for one stored as 1, and -1 writes back the old values and
                // reports none.
                int now = status == -1 ? old : status;
                editor.putInt(KEY_VENDOR_CONSENT + type + "_" + id, now);
                if (now != old) {
                    changed.add(new String[] {id, String.valueOf(now)});
                }
            }
        }
        editor.apply();
        for (OTEventListener listener : new ArrayList<>(listeners)) {
            for (String[] vendor : changed) {
                listener.onVendorListVendorConsentChanged(vendor[0], Integer.parseInt(vendor[1]));
            }
        }
    }

    /** The data file's SDKs, each with its SdkId, Name, Description and purpose (GroupId). */
    public JSONArray getSdkList() {
        getDomainGroupData();
        JSONArray sdks = data == null ? null : data.optJSONArray("sdks");
        return sdks != null ? sdks : new JSONArray();
    }

    /** The user's choice for a group the user may refuse; saveConsent stores it as the answer. */
    public void updatePurposeConsent(String groupId, boolean consent) {
        JSONObject group = findGroup(groupId);
        // Unknown and always-active groups are ignored; the new value is stored at once but only
        // broadcast by the next saveConsent.
        if (group != null && !isAlwaysActive(group)) {
            prefs().edit().putInt(KEY_CONSENT + groupId, consent ? 1 : 0).apply();
        }
    }

    /** The user's current choice for a group, as getConsentStatusForGroupId. */
    public int getPurposeConsentLocal(String groupId) {
        return getConsentStatusForGroupId(groupId);
    }

    /**
     * The user's legitimate-interest choice for a group whose data has a LegIntStatus (its default
     * until the user chooses): 1 allowed, 0 objected; -1 for a group without one.
     */
    public int getPurposeLegitInterestLocal(String groupId) {
        JSONObject group = findGroup(groupId);
        if (group == null || !group.has("LegIntStatus")) {
            return -1;
        }
        // The default comes from LegIntStatus: "active" in any case gives 1 and anything else 0,
        // until the user's choice is stored under OT_LEG_INT_ plus the group id.
        return prefs().getInt(KEY_LEG_INT + groupId, "active".equalsIgnoreCase(group.optString("LegIntStatus")) ? 1 : 0);
    }

    /** The user's legitimate-interest choice for a group that has one. */
    public void updatePurposeLegitInterest(String groupId, boolean allowed) {
        // Unknown groups and groups without LegIntStatus (-1) are ignored.
        if (getPurposeLegitInterestLocal(groupId) != -1) {
            prefs().edit().putInt(KEY_LEG_INT + groupId, allowed ? 1 : 0).apply();
        }
    }

    public OTVendorUtils getOtVendorUtils() {
        return vendorUtils;
    }

    /** Stores every group's current status as the user's answer (interactionType) and broadcasts it. */
    public void saveConsent(String interactionType) {
        // -1 keeps every group's current status, so this stores the choices rather than changing
        // them.
        saveConsent(-1, interactionType);
    }
}
