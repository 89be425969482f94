/*
 * Holds a game's team data until toCastProvider copies it, together with NLCastBase's fields, onto
 * an NLCastProvider. The setters only store values, so a setter called after toCastProvider does
 * not change a provider already built. Team fields left unset go over as null, the booleans as
 * false and gameState as 0. Both the params type and the game state travel as strings in the app
 * data.
 */
package com.garlavo.android.chromecast.provider;

/**
 * Game item; adds both teams and tags the provider's app data with the game params type and its
 * game state, which NLCastProvider.toGame reads back.
 */
public class NLCastGame extends NLCastBase {

    public static final String PARAMS_TYPE = "game";

    private boolean game;

    private String homeTeamId;

    private String homeTeamName;

    private String homeTeamLogo;

    private String awayTeamId;

    private String awayTeamName;

    private String awayTeamLogo;

    private boolean sportHomeFirst;

    private int gameState;

    /**
     * super.toCastProvider runs first so the base fields are in place, and the game fields are
     * then laid over them.
     */
    @Override
    public NLCastProvider toCastProvider() {
        final NLCastProvider provider = super.toCastProvider();
        provider.setGame(game);
        provider.setHomeTeamId(homeTeamId);
        provider.setHomeTeamName(homeTeamName);
        provider.setHomeTeamLogo(homeTeamLogo);
        provider.setAwayTeamId(awayTeamId);
        provider.setAwayTeamName(awayTeamName);
        provider.setAwayTeamLogo(awayTeamLogo);
        provider.setSportHomeFirst(sportHomeFirst);
        provider.putAppDataParams("paramsType", PARAMS_TYPE);
        // Stored as decimal text, so a gameState of 2 becomes "2" and must be parsed back by
        // whoever reads it.
        provider.putAppDataParams("gameState", String.valueOf(gameState));
        return provider;
    }

    public void setGame(boolean game) {
        this.game = game;
    }

    public void setHomeTeamId(String homeTeamId) {
        this.homeTeamId = homeTeamId;
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public void setHomeTeamLogo(String homeTeamLogo) {
        this.homeTeamLogo = homeTeamLogo;
    }

    public void setAwayTeamId(String awayTeamId) {
        this.awayTeamId = awayTeamId;
    }

    public void setAwayTeamName(String awayTeamName) {
        this.awayTeamName = awayTeamName;
    }

    public void setAwayTeamLogo(String awayTeamLogo) {
        this.awayTeamLogo = awayTeamLogo;
    }

    public void setSportHomeFirst(boolean sportHomeFirst) {
        this.sportHomeFirst = sportHomeFirst;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }
}
