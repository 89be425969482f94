/*
 * A process-wide singleton. The first call of the static accessor creates it, and each ad context
 * it hands out starts with the network id set at that moment.
 */
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

/**
 * Entry point of the ad SDK: one per application.
 */
public class AdManager implements IAdManager {
    private static final int VERSION = 0x06000000;
    private static AdManager instance;
    private int networkId;

    private AdManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized IAdManager a(Context context) {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    @Override
    public int b() {
        return VERSION;
    }

    @Override
    public void a(int networkId) {
        this.networkId = networkId;
    }

    @Override
    public IAdContext a() {
        AdContext context = new AdContext(this);
        // The id is copied, so setting another network later leaves contexts already made
        // unchanged.
        context.networkId = networkId;
        return context;
    }
}
