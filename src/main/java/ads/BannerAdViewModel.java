/*
 * Adds nothing to AdModel; its first argument goes to AdModel as the ad tag URL.
 */
package ads;

import com.google.android.gms.ads.AdSize;

/** The banner row of a list page, bound to rv_item_banner_ad. */
public class BannerAdViewModel extends AdModel {

    public BannerAdViewModel(String pageName, AdSize size, String pos, boolean padding) {
        super(pageName, size, pos, padding);
    }
}
