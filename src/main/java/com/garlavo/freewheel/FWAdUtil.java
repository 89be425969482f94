/*
 * Builds FreeWheel ad parameters from view XML attributes and turns video parameters into an ad
 * request configuration. Both attribute readers start from the defaults held by FWAdFactory and
 * overwrite only the attributes present in the NLFWADView styleable, so a view with no such
 * attributes gets the factory values unchanged. createAdRequestConfiguration then reads a
 * VideoAdParams, such as one built here, and adds a site section, a video asset and key-value
 * pairs to a new AdRequestConfiguration.
 */
package com.garlavo.freewheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorbebex.android.R;

import java.util.Iterator;
import java.util.Map;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.KeyValueConfiguration;
import tv.freewheel.ad.request.config.SiteSectionConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;

public class FWAdUtil {

    /**
     * With null attrs the result carries only the factory server URL, network ID and profile, so
     * it fails isValid until section ID, custom ID, width and height are set.
     */
    public static AdParams initDisplayAdFromAttributes(Context context, AttributeSet attrs) {
        AdParams adParams
                = new AdParams(
                FWAdFactory.getServerUrl(),
                FWAdFactory.getNetworkId(),
                FWAdFactory.getProfile()
        );
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLFWADView);
            // Each setter runs only when hasValue reports the attribute, so an unset attribute
            // never clears a factory default.
            if (a.hasValue(R.styleable.NLFWADView_serverUrl))
                adParams.setServerUrl(a.getString(R.styleable.NLFWADView_serverUrl));
            // The Integer.MIN_VALUE fallback keeps the sentinel that AdParams treats as unset if
            // the value cannot be read as an integer.
            if (a.hasValue(R.styleable.NLFWADView_ffwNetworkId))
                adParams.setNetworkId(a.getInteger(R.styleable.NLFWADView_ffwNetworkId, Integer.MIN_VALUE));
            if (a.hasValue(R.styleable.NLFWADView_profile))
                adParams.setProfile(a.getString(R.styleable.NLFWADView_profile));
            if (a.hasValue(R.styleable.NLFWADView_sectionId))
                adParams.setSiteSectionId(a.getString(R.styleable.NLFWADView_sectionId));
            if (a.hasValue(R.styleable.NLFWADView_customId))
                adParams.setCustomId(a.getString(R.styleable.NLFWADView_customId));
            if (a.hasValue(R.styleable.NLFWADView_adUnit))
                adParams.setAdUnit(a.getString(R.styleable.NLFWADView_adUnit));
            if (a.hasValue(R.styleable.NLFWADView_compatibleDimensions))
                adParams.setCompatibleDimensions(a.getString(R.styleable.NLFWADView_compatibleDimensions));
            if (a.hasValue(R.styleable.NLFWADView_adHeight))
                adParams.setHeight(a.getInteger(R.styleable.NLFWADView_adHeight, Integer.MIN_VALUE));
            if (a.hasValue(R.styleable.NLFWADView_adWidth))
                adParams.setWidth(a.getInteger(R.styleable.NLFWADView_adWidth, Integer.MIN_VALUE));
            if (a.hasValue(R.styleable.NLFWADView_showDismissButton))
                adParams.setShowCloseButton(a.getBoolean(R.styleable.NLFWADView_showDismissButton, false));

            // The TypedArray must be recycled after the last read so the framework can reuse it,
            // and it must not be read afterwards.
            a.recycle();
        }

        return adParams;
    }

    /**
     * Follows the display reader, but reads the video asset ID, origin location, fallback ID,
     * video asset network ID, autoplay and exact-duration flags instead of ad unit, dimensions,
     * width and height.
     */
    public static VideoAdParams initVideoAdFromAttributes(Context context, AttributeSet attrs) {
        VideoAdParams adParams
                = new VideoAdParams(
                FWAdFactory.getServerUrl(),
                FWAdFactory.getNetworkId(),
                FWAdFactory.getProfile()
        );
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLFWADView);
            if (a.hasValue(R.styleable.NLFWADView_serverUrl))
                adParams.setServerUrl(a.getString(R.styleable.NLFWADView_serverUrl));
            if (a.hasValue(R.styleable.NLFWADView_ffwNetworkId))
                adParams.setNetworkId(a.getInteger(R.styleable.NLFWADView_ffwNetworkId, Integer.MIN_VALUE));
            // These two IDs fall back to 0, unlike the Integer.MIN_VALUE sentinel used for the
            // network ID.
            if (a.hasValue(R.styleable.NLFWADView_ffwVideoAssetNetworkId))
                adParams.setVideoAssetNetworkId(
                        a.getInteger(R.styleable.NLFWADView_ffwVideoAssetNetworkId, 0));
            if (a.hasValue(R.styleable.NLFWADView_ffwVideoFallbackId))
                adParams.setVideoFallbackId(
                        a.getInteger(R.styleable.NLFWADView_ffwVideoFallbackId, 0));
            if (a.hasValue(R.styleable.NLFWADView_profile))
                adParams.setProfile(a.getString(R.styleable.NLFWADView_profile));
            if (a.hasValue(R.styleable.NLFWADView_sectionId))
                adParams.setSiteSectionId(a.getString(R.styleable.NLFWADView_sectionId));
            if (a.hasValue(R.styleable.NLFWADView_customId))
                adParams.setCustomId(a.getString(R.styleable.NLFWADView_customId));
            if (a.hasValue(R.styleable.NLFWADView_ffwVideoAssetId))
                adParams.setVideoAssetId(a.getString(R.styleable.NLFWADView_ffwVideoAssetId));
            if (a.hasValue(R.styleable.NLFWADView_ffwVideoAssetOriginLocation))
                adParams.setVideoLocation(a.getString(R.styleable.NLFWADView_ffwVideoAssetOriginLocation));
            if (a.hasValue(R.styleable.NLFWADView_showDismissButton))
                adParams.setShowCloseButton(a.getBoolean(R.styleable.NLFWADView_showDismissButton, false));
            if (a.hasValue(R.styleable.NLFWADView_isAutoPlay))
                adParams.setIsAutoPlay(a.getBoolean(R.styleable.NLFWADView_isAutoPlay, true));
            if (a.hasValue(R.styleable.NLFWADView_isDurationExact))
                adParams.setIsDurationExact(a.getBoolean(R.styleable.NLFWADView_isDurationExact, true));

            a.recycle();
        }

        return adParams;
    }

    /**
     * @param duration video duration in <b>seconds</b>
     */
    public static AdRequestConfiguration createAdRequestConfiguration(
            double duration, VideoAdParams adParams, IConstants constants) {
        // Server URL and profile come from adParams rather than FWAdFactory, so overrides read
        // from XML reach the request.
        AdRequestConfiguration config
                = new AdRequestConfiguration(adParams.getServerUrl(), adParams.getProfile());
        //unknown duration: fall back to ten minutes
        if (duration <= 0) {
            config.a(constants.b());
            // A duration of 0 or -3 becomes 600 seconds, while 0.5 passes through unchanged; the
            // call above runs only in this branch.
            duration = 10 * 60;
        }

        //register site section configuration
        SiteSectionConfiguration sectionCfg =
                new SiteSectionConfiguration(adParams.getSiteSectionId(), constants.a());
        // The int fallback ID is turned into its decimal string, so 42 becomes "42".
        sectionCfg.a("" + adParams.getVideoFallbackId());
        sectionCfg.a(adParams.getNetworkId());
        config.a(sectionCfg);

        //register video asset configuration
        VideoAssetConfiguration videoAssetCfg = new VideoAssetConfiguration(
                adParams.getVideoAssetId(),
                constants.a(),
                duration,
                constants.c(),
                constants.e());
        videoAssetCfg.a(adParams.getVideoLocation());
        // The autoplay flag selects between two constant values, and the exact-duration flag
        // selects constants.c() or IConstants.DurationType.VARIABLE as the second duration
        // setting.
        if (adParams.getIsAutoPlay()) {
            videoAssetCfg.a(constants.f());
        } else {
            videoAssetCfg.a(constants.d());
        }
        if (adParams.getIsDurationExact()) {
            videoAssetCfg.b(constants.c());
        } else {
            videoAssetCfg.b(IConstants.DurationType.VARIABLE);
        }
        config.a(videoAssetCfg);

        //fixed key-value parameters
        KeyValueConfiguration videoSlotConfiguration =
                new KeyValueConfiguration("_fw_fss", "_fw_search");
        // The fixed pairs are added before any extras, so every configuration built here contains
        // them whatever the extras hold.
        config.a(videoSlotConfiguration);

        KeyValueConfiguration kvOs =
                new KeyValueConfiguration("device_os", "android");
        config.a(kvOs);

        KeyValueConfiguration kvT =
                new KeyValueConfiguration("device_type", "mobile");
        config.a(kvT);

        //extra
        Map<String, String> extras = adParams.getExtraParams();
        if (extras != null) {
            // When the extras map is the HashMap that AdParams creates, its pairs are added in no
            // guaranteed order.
            Iterator<String> it = extras.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // Entries whose key or value is null or empty are skipped rather than sent as
                // blank pairs.
                if (!TextUtils.isEmpty(key)) {
                    String value = extras.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        KeyValueConfiguration kv = new KeyValueConfiguration(key, value);
                        config.a(kv);
                    }
                }
            }
        }

        // The configuration is returned without validating adParams, so missing IDs pass through
        // as they are.
        return config;
    }
}
