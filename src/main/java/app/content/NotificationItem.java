/*
 * Wraps one push-notification id and asks the app's repository for its title, description, group
 * and saved threshold on every call, so no item caches anything. The switched-on ids live in one
 * static set shared by every caller. getSelectedIds fills that set lazily, from preferences first,
 * else from the repository for a logged-in user. Every change mutates that set and then writes it
 * back whole through save. change always persists locally before any network call, and the
 * server's error callback applies the opposite step to the same shared set.
 */
package app.content;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.ServiceDataLoader;
import analytics.SurfDataReader;
import app.common.HttpRequests;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One push notification setting of the site's list (notifications:notifications:<id>), grouped by
 * type: 1 events, 2 athletes, 3 fantasy, 6 news. The ids the user has switched on are kept in a
 * set, persisted as a "#"-joined string under "ids"; with a session each change is also sent to
 * the server and rolled back if that fails.
 */
public class NotificationItem {
    public static final String LOG_TAG = "NotificationItem";
    /**
     * Name of the private preferences file that getSelectedIds, clearLayers and save all open;
     * "ids" is the key used in it here.
     */
    private static final String PREFS = "com.lorbebex.NOTIFICATION_PREFERENCES";

    /** Null until read from preferences or, for a logged-in user, from the user's settings. */
    public static Set<String> selectedIds;

    private final String id;
    private final SurfDataReader repository;

    /**
     * The repository is taken from the app component once, at construction, and the getters below
     * query it on each call instead of keeping values.
     */
    public NotificationItem(String id) {
        this.id = id;
        this.repository = AspApplication.getInstance().getAppComponent().getRepository();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return repository.getNotificationDisplayName(id);
    }

    public String getSubtitle() {
        return repository.getNotificationDescription(id);
    }

    public int getType() {
        // Group number as the repository reports it; getByType and isAvailableWithoutLogin compare
        // it with the requested type and with 1.
        return repository.getNotificationGroup(id);
    }

    /** The site data names no hidden or slider notification, so none is. */
    public boolean isHidden() {
        return false;
    }

    /**
     * Gives the same answer as isAvailableWithoutLogin, whether or not a user is logged in.
     */
    public boolean isAvailable() {
        return isAvailableWithoutLogin();
    }

    /**
     * An event notification is open to guests when a tour allows it
     * (notificationEnabledForNotLoggedIn): a guest gets those tours' event status
     * (BrazeHelper.register).
     */
    public boolean isAvailableWithoutLogin() {
        // Both conditions must hold: an item of any type other than 1 is never open to guests, and
        // a type-1 item is closed while Tour.getActiveTours() is empty.
        return getType() == 1 && !Tour.getActiveTours().isEmpty();
    }

    public boolean isSliderItem() {
        return false;
    }

    /** The threshold the user saved for this notification, or null. */
    public String getSavedValue(UserSession user) {
        // A null user gives null without touching the repository; for any other user the threshold
        // comes from the repository's logged-in data, not from the passed object.
        return user == null ? null : repository.getLoginUserPushThreshold(id);
    }

    /** The site's push notifications of one type (0: every type), in the site's order. */
    public static List<NotificationItem> getByType(int type) {
        SurfDataReader repository = AspApplication.getInstance().getAppComponent().getRepository();
        List<NotificationItem> items = new ArrayList<>();
        // Builds a fresh item per repository id and filters on its group, so the repository's
        // order is kept; with type 2 only items whose getType() is 2 remain, and with type 0 every
        // id does.
        for (String id : repository.getPushNotificationIds()) {
            NotificationItem item = new NotificationItem(id);
            if (type == 0 || item.getType() == type) {
                items.add(item);
            }
        }
        return items;
    }

    public static Set<String> getSelectedIds(Context context) {
        // Loads only once: after the first call the static set is returned as is, even if the
        // preferences change, until clearLayers sets it back to null.
        if (selectedIds == null) {
            selectedIds = new HashSet<>();
            String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("ids", null);
            if (stored != null) {
                for (String id : stored.split("#")) {
                    // For example "12#40" gives {12, 40}; the check drops empty pieces such as the
                    // leading one that "#12" splits into.
                    if (!id.isEmpty()) {
                        selectedIds.add(id);
                    }
                }
            } else if (UserSession.hasSession(context)) {
                SurfDataReader repository = AspApplication.getInstance().getAppComponent().getRepository();
                for (String id : repository.getPushNotificationIds()) {
                    if (repository.hasPushNotificationId(id)) {
                        selectedIds.add(id);
                    }
                }
            }
        }
        // Callers get the shared set itself, and saveLayers and change mutate it in place.
        return selectedIds;
    }

    /** Forgets the switched-on ids, in memory and in preferences (at logout, or before a login's ids). */
    public static void clearLayers(Context context) {
        // Nulling the field makes the next getSelectedIds reload; without this step the previous
        // user's ids would stay in memory after the preference key is removed.
        selectedIds = null;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("ids").apply();
    }

    /** Switches on the ids that are the keys of a name-to-threshold map, keeping those already on. */
    public static void saveLayers(Context context, Map<String, String> layers) {
        // For example, with {a} on and a map {b: "5", c: "7"}, the set becomes {a, b, c}; only the
        // keys are used and the thresholds are ignored here.
        Set<String> ids = getSelectedIds(context);
        ids.addAll(layers.keySet());
        save(context, ids);
    }

    public static void addSubscription(Context context, String id, String threshold) {
        change(context, id, true, threshold);
    }

    public static void removeSubscription(Context context, String id) {
        change(context, id, false, null);
    }

    private static void change(final Context context, final String id, final boolean enabled, String threshold) {
        // The set is updated and saved before any network work, so the local state changes even
        // when the server call later fails and is undone.
        Set<String> ids = getSelectedIds(context);
        if (enabled) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
        save(context, ids);
        // A null restored session ends the method here, so a guest's change stays local and
        // nothing is sent or rolled back.
        UserSession session = UserSession.restoreSession(context);
        if (session == null) {
            return;
        }
        ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();
        // threshold is null for removals; on success the Boolean listener only logs.
        loader.editNotification(context, session, enabled, id, threshold, new HttpRequests.ResponseCallbacks(
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        AspApplication.logInfo(LOG_TAG, "editNotification- onResponse " + id);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AspApplication.logInfo(LOG_TAG, "editNotification- onErrorResponse " + id);
                        // Reads the shared set again rather than using ids, so a set cleared by
                        // clearLayers in the meantime is reloaded first; an add is undone by
                        // removing the id, a removal by adding it back.
                        Set<String> current = getSelectedIds(context);
                        if (enabled) {
                            current.remove(id);
                        } else {
                            current.add(id);
                        }
                        save(context, current);
                    }
                }));
    }

    private static void save(Context context, Set<String> ids) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // String.join follows the HashSet's iteration order, not the order of switching on. An
        // empty set still stores a value under "ids", so getSelectedIds later reads an empty set
        // from preferences instead of asking the repository.
        editor.putString("ids", String.join("#", ids));
        editor.apply();
    }
}
