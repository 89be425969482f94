/*
 * Supplies the ad view; onAdClosed does nothing unless a screen overrides it.
 */
package player;

import com.lorbebex.ads.WslAdView;

/**
 * A screen that shows an ad view beside the player and hears when a player's ad closes.
 */
public interface AdContentController {

    WslAdView getAdView();

    default void onAdClosed() {
    }
}
