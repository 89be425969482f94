// Stand-in for media3's IMA extension (androidx.media3:media3-exoplayer-ima, not served by the
// registries this project reaches). No ad server can be had here: every ad request fails at once
// as a load error, reported to the ad error listener and to the player, which then plays on with
// no ads. Called members only.
package androidx.media3.exoplayer.ima;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {

    public static final class Builder {
        private AdEvent.AdEventListener adEventListener;
        private AdErrorEvent.AdErrorListener adErrorListener;

        public Builder(Context context) {
        }

        /**
         * The settings are dropped here, whereas media3 hands them to the IMA SDK.
         */
        public Builder setImaSdkSettings(ImaSdkSettings settings) {
            return this;
        }

        public Builder setAdEventListener(AdEvent.AdEventListener listener) {
            this.adEventListener = listener;
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            this.adErrorListener = listener;
            return this;
        }

        /**
         * Only the error listener reaches the loader; the ad event listener is kept but never
         * called, where media3 forwards IMA ad events to it.
         */
        public ImaAdsLoader build() {
            return new ImaAdsLoader(adErrorListener);
        }
    }

    private final AdErrorEvent.AdErrorListener adErrorListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Player player;

    private ImaAdsLoader(AdErrorEvent.AdErrorListener adErrorListener) {
        this.adErrorListener = adErrorListener;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty, where media3 records which ad media types the loader may play.
     */
    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, final DataSpec adTagDataSpec, final Object adsId,
                      AdViewProvider adViewProvider, final EventListener eventListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final AdError error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
                        "No ad server answered " + adTagDataSpec.uri);
                eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
                eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(new IOException(error.getMessage())), adTagDataSpec);
                if (adErrorListener != null) {
                    adErrorListener.onAdError(new AdErrorEvent() {
                        @Override
                        public AdError getError() {
                            return error;
                        }

                        @Override
                        public Object getUserRequestContext() {
                            return null;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
    }
}
