/*
 * Builds a new GameConfig labelled WRCPredictor on each call, using the primary and secondary
 * themes that AppThemeHolder currently holds.
 */
package app.game;

import app.game.config.GameConfig;

public abstract class PredictorFactory {
    public static final GameConfig createPredictor() {
        return new GameConfig("WRCPredictor", AppThemeHolder.getPrimaryTheme(), AppThemeHolder.getSecondaryTheme());
    }
}
