/*
 * Collects cast settings: receiver app id, feature flags, volume step, skip step, image picker,
 * notification setup and the activity classes to launch. Defaults come from the constructor and
 * can be changed through setters or the chaining Builder. getNotificationOptions turns the
 * notification-related fields into a NotificationOptions object unless one was set explicitly.
 * DefaultImagePicker is the picker installed by default.
 */
package com.garlavo.android.chromecast;

import android.app.Activity;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.garlavo.android.chromecast.ui.activity.NLCastPlaylistViewActivity;
import com.garlavo.android.chromecast.ui.activity.NLCastVideoControllerActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class NLCastConfiguration implements Serializable {

    private static final long serialVersionUID = -1122664630434530267L;

    /**
     * The receiver application id is fixed at construction and has no setter.
     */
    private final String appId;

    private boolean enablePlaylist = true;
    private boolean enableChromeCast = true;
    private boolean enableWifiReconnect = true;
    private boolean enableCaptionsPreference = true;

    private boolean stopOnDisconnect = false;
    /**
     * This is the volume step handed to the cast options. It defaults to 0.05.
     */
    private double volumeIncrement = 0.05;
    /**
     * Seek step in milliseconds. The constructor sets it to 30000, and it is also copied into
     * notification options built by getNotificationOptions.
     */
    private long skipStepMs;
    private boolean enableVolumeControl = true;
    private ImagePicker imagePicker;
    private int showcaseOverlayColorResId;
    private int miniControllerLayoutId;

    /**
     * While this is null, getNotificationOptions uses its default three-action list.
     */
    private List<String> notificationActions;
    private int notificationSmallIcon;
    /**
     * When set, getNotificationOptions returns this object as is, so notificationActions,
     * notificationSmallIcon, skipStepMs and videoControllerActivity no longer shape the
     * notification.
     */
    private NotificationOptions notificationOptions;

    private Class<? extends NLCastPlaylistViewActivity> playlistViewActivity;
    private Class<? extends NLCastVideoControllerActivity> videoControllerActivity;
    /**
     * This has no default and stays null unless a setter assigns it.
     */
    private Class<? extends Activity> videoControllerParentActivity;

    /**
     * Fills the defaults from library resources; 30 * 1000 gives a 30000 ms skip step. The stock
     * controller and playlist activity classes are preselected, so getNotificationOptions and the
     * options provider can call getName on them.
     */
    public NLCastConfiguration(String appId) {
        this.appId = appId;
        this.enablePlaylist = true;
        this.skipStepMs = 30 * 1000;
        this.showcaseOverlayColorResId = R.color.cast_showcase_default;
        this.notificationSmallIcon = R.drawable.cast_ic_notification_small_icon;
        this.miniControllerLayoutId = R.layout.cast_mini_controller_bar;
        this.imagePicker = new DefaultImagePicker();

        this.videoControllerActivity = NLCastVideoControllerActivity.class;
        this.playlistViewActivity = NLCastPlaylistViewActivity.class;
    }

    public void setNotificationSmallIcon(int notificationSmallIcon) {
        this.notificationSmallIcon = notificationSmallIcon;
    }

    public int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public void setNotificationActions(List<String> notificationActions) {
        this.notificationActions = notificationActions;
    }

    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    public void setImagePicker(ImagePicker imagePicker) {
        this.imagePicker = imagePicker;
    }

    public boolean isEnablePlaylist() {
        return enablePlaylist;
    }

    public void setEnablePlaylist(boolean enablePlaylist) {
        this.enablePlaylist = enablePlaylist;
    }

    public boolean isEnableChromeCast() {
        return enableChromeCast;
    }

    public void setEnableChromeCast(boolean enableChromeCast) {
        this.enableChromeCast = enableChromeCast;
    }

    public double getVolumeIncrement() {
        return volumeIncrement;
    }

    public void setVolumeIncrement(double volumeIncrement) {
        this.volumeIncrement = volumeIncrement;
    }

    public boolean isStopOnDisconnect() {
        return stopOnDisconnect;
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
        this.stopOnDisconnect = stopOnDisconnect;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isEnableWifiReconnect() {
        return enableWifiReconnect;
    }

    public void setEnableWifiReconnect(boolean enableWifiReconnect) {
        this.enableWifiReconnect = enableWifiReconnect;
    }

    public boolean isEnableCaptionsPreference() {
        return enableCaptionsPreference;
    }

    public void setEnableCaptionsPreference(boolean enableCaptionsPreference) {
        this.enableCaptionsPreference = enableCaptionsPreference;
    }

    public boolean isEnableVolumeControl() {
        return enableVolumeControl;
    }

    public void setEnableVolumeControl(boolean enableVolumeControl) {
        this.enableVolumeControl = enableVolumeControl;
    }

    public int getMiniControllerLayoutId() {
        return miniControllerLayoutId;
    }

    public void setMiniControllerLayoutId(@LayoutRes int miniControllerLayoutId) {
        this.miniControllerLayoutId = miniControllerLayoutId;
    }

    public Class<? extends NLCastVideoControllerActivity> getVideoControllerActivity() {
        return videoControllerActivity;
    }

    public void setVideoControllerActivity(Class<? extends NLCastVideoControllerActivity> videoControllerActivity) {
        this.videoControllerActivity = videoControllerActivity;
    }

    public Class<? extends NLCastPlaylistViewActivity> getPlaylistViewActivity() {
        return playlistViewActivity;
    }

    public Class<? extends Activity> getVideoControllerParentActivity() {
        return videoControllerParentActivity;
    }

    public void setVideoControllerParentActivity(Class<? extends Activity> videoControllerParentActivity) {
        this.videoControllerParentActivity = videoControllerParentActivity;
    }

    public void setPlayListViewActivity(Class<? extends NLCastPlaylistViewActivity> playlistViewActivity) {
        this.playlistViewActivity = playlistViewActivity;
    }

    public int getShowcaseOverlayColorResId() {
        return showcaseOverlayColorResId;
    }

    public void setShowcaseOverlayColorResId(@ColorRes int showcaseOverlayColorResId) {
        this.showcaseOverlayColorResId = showcaseOverlayColorResId;
    }

    public void setSkipStepMs(long skipStepMs) {
        this.skipStepMs = skipStepMs;
    }

    public long getSkipStepMs() {
        return skipStepMs;
    }

    /**
     * Kept as an alias that only delegates to setSkipStepMs.
     */
    @Deprecated
    public void setForwardStep(long skipStepMs) {
        setSkipStepMs(skipStepMs);
    }

    /**
     * When no options were set explicitly, this builds a new object on every call; nothing is
     * cached.
     */
    public NotificationOptions getNotificationOptions() {

        NotificationOptions notificationOptions = this.notificationOptions;
        if (notificationOptions != null) {
            return notificationOptions;
        }

        // A list given to setNotificationActions is used as it is. Otherwise the default is
        // skip-next, toggle-playback and stop-casting, in that order.
        List<String> actions = this.notificationActions;
        if (actions == null) {
            actions = Arrays.asList("com.google.android.gms.cast.framework.action.SKIP_NEXT",
                    "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                    "com.google.android.gms.cast.framework.action.STOP_CASTING");
        }

        // Chooses which action positions appear in the compact notification. With the three
        // default actions, indices 1 and 2 pick toggle-playback and stop-casting. With exactly two
        // actions only index 1 is compact, and with zero or one none are. Index 0 is never
        // included.
        int[] compactIndices = actions.size() >= 3 ? new int[]{1, 2}
                : actions.size() == 2 ? new int[]{1} : new int[0];

        // Tapping the notification opens the same controller activity that the options provider
        // registers as the expanded controller.
        return new NotificationOptions.Builder()
                .setSkipStepMs(skipStepMs)
                .setActions(actions, compactIndices)
                .setSmallIconDrawableResId(notificationSmallIcon)
                .setTargetActivityClassName(videoControllerActivity.getName())
                .build();
    }

    public void setNotificationOptions(NotificationOptions notificationOptions) {
        this.notificationOptions = notificationOptions;
    }

    /**
     * Prints every field, including the explicit notification options and whatever the image
     * picker's own toString returns.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("NLCastConfiguration{");
        sb.append("appId='").append(appId).append('\'');
        sb.append(", enablePlaylist=").append(enablePlaylist);
        sb.append(", enableChromeCast=").append(enableChromeCast);
        sb.append(", enableWifiReconnect=").append(enableWifiReconnect);
        sb.append(", enableCaptionsPreference=").append(enableCaptionsPreference);
        sb.append(", stopOnDisconnect=").append(stopOnDisconnect);
        sb.append(", volumeIncrement=").append(volumeIncrement);
        sb.append(", skipStepMs=").append(skipStepMs);
        sb.append(", enableVolumeControl=").append(enableVolumeControl);
        sb.append(", imagePicker=").append(imagePicker);
        sb.append(", showcaseOverlayColorResId=").append(showcaseOverlayColorResId);
        sb.append(", miniControllerLayoutId=").append(miniControllerLayoutId);
        sb.append(", notificationActions=").append(notificationActions);
        sb.append(", notificationSmallIcon=").append(notificationSmallIcon);
        sb.append(", notificationOptions=").append(notificationOptions);
        sb.append(", playlistViewActivity=").append(playlistViewActivity);
        sb.append(", videoControllerActivity=").append(videoControllerActivity);
        sb.append(", videoControllerParentActivity=").append(videoControllerParentActivity);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Wraps a single configuration created up front. Each setter writes straight into it and
     * returns the builder for chaining.
     */
    public static class Builder {

        private final NLCastConfiguration config;

        public Builder(@NonNull String appId) {
            this.config = new NLCastConfiguration(appId);
        }

        @NonNull
        public Builder setEnableChromeCast(boolean enableChromeCast) {
            config.setEnableChromeCast(enableChromeCast);
            return this;
        }

        @NonNull
        public Builder setEnableWifiReconnect(boolean enableWifiReconnect) {
            config.setEnableWifiReconnect(enableWifiReconnect);
            return this;
        }

        @NonNull
        public Builder setEnableCaptionsPreference(boolean enableCaptionsPreference) {
            config.setEnableCaptionsPreference(enableCaptionsPreference);
            return this;
        }

        @NonNull
        public Builder setEnableVolumeControl(boolean enableVolumeControl) {
            config.setEnableVolumeControl(enableVolumeControl);
            return this;
        }

        @NonNull
        public Builder setStopOnDisconnect(boolean stopOnDisconnect) {
            config.setStopOnDisconnect(stopOnDisconnect);
            return this;
        }

        @NonNull
        public Builder setMiniControllerLayoutId(@LayoutRes int miniControllerLayoutId) {
            config.setMiniControllerLayoutId(miniControllerLayoutId);
            return this;
        }

        @NonNull
        public Builder setEnablePlaylist(boolean enablePlaylist) {
            config.setEnablePlaylist(enablePlaylist);
            return this;
        }

        @NonNull
        public Builder setVolumeIncrement(double volumeIncrement) {
            config.setVolumeIncrement(volumeIncrement);
            return this;
        }

        @NonNull
        public Builder setShowcaseOverlayColorResId(@ColorRes int showcaseOverlayColorResId) {
            config.setShowcaseOverlayColorResId(showcaseOverlayColorResId);
            return this;
        }

        @NonNull
        public Builder setNotificationSmallIcon(@DrawableRes int notificationSmallIcon) {
            config.setNotificationSmallIcon(notificationSmallIcon);
            return this;
        }

        @NonNull
        public Builder setSkipStepMs(long skipStepMs) {
            config.setSkipStepMs(skipStepMs);
            return this;
        }

        @NonNull
        public Builder setVideoControllerActivity(@NonNull Class<? extends NLCastVideoControllerActivity> videoControllerActivity) {
            config.setVideoControllerActivity(videoControllerActivity);
            return this;
        }

        @NonNull
        public Builder setPlaylistViewActivity(@NonNull Class<? extends NLCastPlaylistViewActivity> playlistViewActivity) {
            config.setPlayListViewActivity(playlistViewActivity);
            return this;
        }

        /**
         * Unlike the other builder setters this returns void, so it cannot be chained.
         */
        public void setVideoControllerParentActivity(Class<? extends Activity> videoControllerParentActivity) {
            config.setVideoControllerParentActivity(videoControllerParentActivity);
        }

        /**
         * Returns the same instance each time, so setters called on the builder after build still
         * change the configuration already handed out.
         */
        @NonNull
        public NLCastConfiguration build() {
            return config;
        }
    }

    /**
     * Picks an image from the media metadata. The first image is returned when there is only one.
     * Otherwise it is the first when criteria is given and its getType() is 0, and the second in all
     * other cases.
     */
    public static class DefaultImagePicker extends ImagePicker {

        /**
         * criteria is annotated NonNull but is still null-checked below, and a null value takes
         * the second-image branch.
         */
        @Override
        public com.google.android.gms.common.images.WebImage onPickImage(MediaMetadata mediaMetadata, @NonNull ImageHints criteria) {
            // Null metadata, or metadata without images, yields no image.
            if ((mediaMetadata == null) || !mediaMetadata.hasImages()) {
                return null;
            }
            List<com.google.android.gms.common.images.WebImage> images = mediaMetadata.getImages();
            // With exactly one image, that image is returned whatever the hints say. The hasImages
            // check above has already ruled out an empty list.
            if (images.size() == 1) {
                return images.get(0);
            } else {
                if ((criteria != null) && (criteria.getType() == 0)) {
                    return images.get(0);
                } else {
                    // Only reached with two or more images, so index 1 exists.
                    return images.get(1);
                }
            }
        }
    }

}
