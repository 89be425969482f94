/*
 * Tracks the last volume it was given and reports only crossings of zero.
 */
package tv.freewheel.utils.renderer;

import tv.freewheel.ad.Constants;
import tv.freewheel.renderers.interfaces.IRendererContext;

/**
 * Reports a renderer's volume changes: the ad's mute event when the volume drops to 0, its unmute
 * event when it rises from 0.
 */
public class RendererVolumeDelegate {
    private IRendererContext context;
    /**
     * Starting at 1 makes the first setVolume(0) report mute. Volumes of 0.5, 0, 0 and 0.3 in turn
     * report nothing, mute, nothing and unmute; a negative volume counts as muted.
     */
    private float volume = 1f;

    public RendererVolumeDelegate(IRendererContext context) {
        this.context = context;
    }

    public void setVolume(float newVolume) {
        if (context == null) return;
        Constants constants = (Constants) context.getConstants();
        if (volume > 0 && newVolume <= 0) {
            context.dispatchEvent(constants.eventAdMute());
        } else if (volume <= 0 && newVolume > 0) {
            context.dispatchEvent(constants.eventAdUnmute());
        }
        volume = newVolume;
    }

    public void dispose() {
        // After dispose, setVolume does nothing, not even storing the volume.
        context = null;
    }
}
