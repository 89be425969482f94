/*
 * Holds what a promo ad row needs: the ad unit and the targeting read from an ad tag URL, plus the
 * size and path it was given.
 */
package ads;

import android.net.Uri;
import android.os.Bundle;

import androidx.databinding.ObservableField;

import com.google.android.gms.ads.AdSize;

import app.databinding.ObservableViewModel;
import app.ui2.AdTags;

/**
 * A promo ad row built from an ad tag URL: its ad unit (iu) and targeting (cust_params) are read
 * back out of the URL, as AdTags.refreshAdView does.
 */
public class AdItemViewModel extends ObservableViewModel {

    public final String adUnitId;
    /**
     * An ObservableField, so bound views pick up the targeting bundle.
     */
    public final ObservableField<Bundle> extras = new ObservableField<>();
    private final AdSize adSize;
    private final String adPath;

    public AdItemViewModel(String adTagUrl, AdSize adSize, String adPath) {
        Uri uri = Uri.parse(adTagUrl);
        // Null when the URL carries no iu parameter.
        this.adUnitId = uri.getQueryParameter("iu");
        this.extras.set(AdTags.parseCustomParams(uri));
        this.adSize = adSize;
        this.adPath = adPath;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getAdPath() {
        return adPath;
    }
}
