/*
 * Maps between the video source enum Image and PlayerType in both directions. Only YOUTUBE and
 * EMBED have a direct match; every other value falls back to EXOPLAYER or AWS.
 */
package app.ui2;

import player.VideoPlayer.Image;
import player.VideoPlayer.PlayerType;

public abstract class PlayerSourceMapper {

    public static PlayerType toPlayerKind(Image sourceType) {
        switch (sourceType) {
            case YOUTUBE:
                return PlayerType.YOUTUBE;
            case EMBED:
                return PlayerType.EMBED;
        }
        // Default
        return PlayerType.EXOPLAYER;
    }

    public static Image toSourceType(PlayerType playerType) {
        switch (playerType) {
            case EMBED:
                return Image.EMBED;
            case YOUTUBE:
                return Image.YOUTUBE;
        }
        // Default
        return Image.AWS;
    }

    /**
     * Upper-cases before lookup, so "youtube" matches YOUTUBE; unknown names and null fall back to
     * AWS.
     */
    public static Image parseSourceType(String source) {
        try {
            return Image.valueOf(source.toUpperCase());
        } catch (Exception ignore) {
            return Image.AWS;
        }
    }
}
