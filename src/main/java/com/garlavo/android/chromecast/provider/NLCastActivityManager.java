/*
 * Records a lifecycle bitmask for every activity whose creation it sees, so cast code can find the
 * one in the foreground and its options menu. Entries are added in onActivityCreated and dropped
 * in onActivityDestroyed. The other callbacks only update an entry that already exists, so an
 * activity created before this object was registered is never tracked. setActivityMenuItem
 * attaches a menu to a tracked entry, and getVisibleActivityCastMenu goes through
 * getVisibleActivity and getVisibleActivityMenu to look up the media route item in that menu.
 */
package com.garlavo.android.chromecast.provider;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garlavo.android.chromecast.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NLCastActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Bits combine as CREATE=1, START=2, RESUME=4. A resumed activity holds 7; pausing clears bit
     * 4 to leave 3, and stopping clears bits 2 and 4 to leave 1.
     */
    private static final int S_ACTIVITY_MASK_CREATE = 1; // 1 << 0;
    private static final int S_ACTIVITY_MASK_START = 2; // 1 << 1;
    private static final int S_ACTIVITY_MASK_RESUME = 4; // 1 << 2;

    /**
     * Keyed by the activity instance itself; an entry lives from the activity's creation to its
     * destruction.
     */
    private final Map<Activity, Param> mActivityMap = Collections.synchronizedMap(new HashMap<Activity, Param>());

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        mActivityMap.put(activity, new Param(S_ACTIVITY_MASK_CREATE));
    }

    /**
     * Assigns rather than ORs, so a restart after a stop always yields exactly 3, with the resume
     * bit clear.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        Param param = mActivityMap.get(activity);
        if (param != null) {
            param.stats = S_ACTIVITY_MASK_CREATE | S_ACTIVITY_MASK_START;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Param param = mActivityMap.get(activity);
        if (param != null) {
            param.stats |= S_ACTIVITY_MASK_CREATE | S_ACTIVITY_MASK_START | S_ACTIVITY_MASK_RESUME;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Param param = mActivityMap.get(activity);
        if (param != null) {
            param.stats &= ~S_ACTIVITY_MASK_RESUME;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Param param = mActivityMap.get(activity);
        if (param != null) {
            param.stats &= ~S_ACTIVITY_MASK_START;
            param.stats &= ~S_ACTIVITY_MASK_RESUME;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityMap.remove(activity);
    }

    /**
     * Returns false when the activity has no entry, because its creation was not observed or it
     * has been destroyed; the menu is then not stored.
     */
    public boolean setActivityMenuItem(Activity activity, Menu menu) {
        Param param = mActivityMap.get(activity);
        if (param == null) {
            return false;
        }

        param.menu = menu;
        return true;
    }

    /**
     * Returns the first entry with the resume bit set. The map is a HashMap, so if several
     * activities are resumed at once, which one is returned is unspecified.
     */
    public Activity getVisibleActivity() {
        final Set<Map.Entry<Activity, Param>> set = mActivityMap.entrySet();
        if (set == null) {
            return null;
        }

        for (Map.Entry<Activity, Param> entry : set) {
            if ((S_ACTIVITY_MASK_RESUME & entry.getValue().stats) > 0) {
                return entry.getKey();
            }
        }

        return null;
    }

    public Menu getVisibleActivityMenu() {
        final Activity activity = getVisibleActivity();
        if (activity == null) {
            return null;
        }

        return mActivityMap.get(activity).menu;
    }

    public MenuItem getVisibleActivityCastMenu() {
        final Menu menu = getVisibleActivityMenu();
        if (menu == null) {
            return null;
        }

        return menu.findItem(R.id.media_route_menu_item);
    }

    /**
     * Per-activity record that pairs the lifecycle bitmask with the menu from setActivityMenuItem;
     * the menu stays null until that call.
     */
    private class Param {
        Menu menu;
        int stats;

        public Param(int stats) {
            this.stats = stats;
        }
    }
}
