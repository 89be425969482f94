package ads;

import android.net.Uri;
import android.os.Bundle;

import androidx.databinding.ObservableField;

import com.google.android.gms.ads.AdSize;

import app.databinding.ObservableViewModel;

/**
 * A banner ad row: the ad unit (adTag), its position (adId), size, targeting and padding that
 * AdPaddingBinding loads into its ad view.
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
        this.adTag = adTag;
        Bundle extras = new Bundle();
        extras.putString("pos", pos);
        adExtras.set(extras);
        adSize.set(size);
        adId.set(pos);
        adPadding.set(padding);
    }

    /** Whether the ad fills a slot of the given width in dp. */
    public Boolean isVisibleFor(int width) {
        AdSize size = adSize.get();
        return size != null && size.getWidth() >= width;
    }
}
