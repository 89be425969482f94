package app.ui2;

import app.media.Video.PlayerType;
import app.media.Video.SourceType;

public abstract class PlayerSourceMapper {

    /**
     * Every source type except YOUTUBE and EMBED maps to EXOPLAYER. A null argument throws in the
     * switch.
     */
    public static PlayerType toPlayerKind(SourceType sourceType) {
        switch (sourceType) {
            case YOUTUBE:
                return PlayerType.YOUTUBE;
            case EMBED:
                return PlayerType.EMBED;
        }
        // Default
        return PlayerType.EXOPLAYER;
    }

    /**
     * Every player type except EMBED and YOUTUBE maps to AWS, so the two mappings round-trip only
     * for those two.
     */
    public static SourceType toSourceType(PlayerType playerType) {
        switch (playerType) {
            case EMBED:
                return SourceType.EMBED;
            case YOUTUBE:
                return SourceType.YOUTUBE;
        }
        // Default
        return SourceType.AWS;
    }

    /**
     * Matching ignores case. Null, empty or unknown names fall back to AWS because the exception
     * is caught.
     */
    public static SourceType parseSourceType(String source) {
        try {
            return SourceType.valueOf(source.toUpperCase());
        } catch (Exception ignore) {
            return SourceType.AWS;
        }
    }
}
