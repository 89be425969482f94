/*
 * Holds a banner ad row's settings as observable fields for data binding, and tells whether the ad
 * fits a slot of a given width.
 */
package ads;

import android.net.Uri;
import android.os.Bundle;

import androidx.databinding.ObservableField;

import com.google.android.gms.ads.AdSize;

import app.databinding.ObservableViewModel;
import app.ui2.AdTags;

/**
 * A banner ad row: the ad unit (adTag), its position (adId), size, targeting and padding that
 * AdPaddingBinding loads into its ad view. Built from an ad tag URL, the unit is the tag's iu and
 * the targeting its cust_params, as AdTags.createAdView reads them.
 */
public class AdModel extends ObservableViewModel {

    public final ObservableField<Uri> adUrl = new ObservableField<>();
    public final ObservableField<AdSize> adSize = new ObservableField<>();
    public final ObservableField<Bundle> adExtras = new ObservableField<>();
    public final ObservableField<String> adId = new ObservableField<>();
    public final ObservableField<Boolean> adPadding = new ObservableField<>();
    public final ObservableField<Long> adEpoch = new ObservableField<>();
    public String adTag;

    public AdModel(String adTag, AdSize size, String pos, boolean padding) {
        Bundle extras = new Bundle();
        // With no tag URL the unit stays null and the targeting starts empty; pos is still added.
        if (adTag != null) {
            Uri uri = Uri.parse(adTag);
            // The parameter is reused to hold the unit itself, which is null when the URL has no
            // iu.
            adTag = uri.getQueryParameter("iu");
            extras = AdTags.parseCustomParams(uri);
        }
        this.adTag = adTag;
        // The position also goes into the targeting bundle, next to whatever cust_params supplied.
        extras.putString("pos", pos);
        adExtras.set(extras);
        adSize.set(size);
        adId.set(pos);
        adPadding.set(padding);
    }

    /** Whether the ad fills a slot of the given width in dp. */
    public Boolean isVisibleFor(int width) {
        AdSize size = adSize.get();
        // With no size the ad is never visible; a 320 dp banner fits a 300 dp slot but not a 360
        // dp one.
        return size != null && size.getWidth() >= width;
    }
}
