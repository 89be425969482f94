/*
 * One switch sorts an IMA error code: the eight listed codes are fatal, and any other code counts
 * as transient.
 */
package app.ui2;

import com.google.ads.interactivemedia.v3.api.AdError;

/**
 * Tells permanent ad errors, which a retry of the same tag would only repeat, from transient ones
 * (timeouts, network, playback), after which a later break may still load.
 */
public final class AdErrorClassifier {

    private AdErrorClassifier() {
    }

    public static boolean isFatalError(AdError.AdErrorCode code) {
        // A null code throws NullPointerException, as any switch over a null enum does.
        switch (code) {
            case VAST_MALFORMED_RESPONSE:
            case UNKNOWN_AD_RESPONSE:
            case VAST_EMPTY_RESPONSE:
            case VAST_TOO_MANY_REDIRECTS:
            case VAST_NO_ADS_AFTER_WRAPPER:
            case INVALID_ARGUMENTS:
            case UNSUPPORTED_URL:
            case ADS_PLAYER_NOT_PROVIDED:
                return true;
            default:
                return false;
        }
    }
}
