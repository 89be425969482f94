/*
 * Chooses what dismissing the overlay does from three flags, with loading checked first.
 */
package app.ui2;

public abstract class OverlayActionResolver {
    public enum OverlayAction {
        NAVIGATE_HOME_FROM_LOADING,
        RESUME_PLAYER_LOCALLY,
        HIDE_OVERLAY_ONLY
    }
    
    public static final class OverlayState {
        public boolean loading;
        public boolean playing;
        public boolean hasLocalResume;
    }

    public static OverlayAction resolveOverlayAction(final OverlayState state) {
        if (state.loading) {
            return OverlayAction.NAVIGATE_HOME_FROM_LOADING;
        } else if (state.playing && state.hasLocalResume) {
            return OverlayAction.RESUME_PLAYER_LOCALLY;
        } else {
            return OverlayAction.HIDE_OVERLAY_ONLY;
        }
    }
}
