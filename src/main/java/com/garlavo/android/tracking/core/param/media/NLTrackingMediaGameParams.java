/*
 * Carries game-specific media fields such as teams, start date, status and camera on top of the
 * shared media params. The no-argument constructor sets the media type "EVENTGAME", and setIsGame
 * switches between "TEAMGAME" and "EVENTGAME" afterwards. The three-argument constructor lets
 * callers set type, status and action directly. Each setter writes one key and returns this for
 * chaining.
 */
package com.garlavo.android.tracking.core.param.media;

@SuppressWarnings({"unused", "SameParameterValue"})
public class NLTrackingMediaGameParams extends NLTrackingMediaParams {

    private static final long serialVersionUID = 7579671477784083084L;

    /*
     * MEDIAGAME
     *
     * @ext_id - game extension ID
     */
    static final String KEY_EXT_ID = "gameExtId";
    static final String KEY_GAME_TYPE = "gameType";
    static final String KEY_HOME_TEAM_NAME = "homeTeamName";
    static final String KEY_AWAY_TEAM_NAME = "awayTeamName";
    static final String KEY_IS_AUDIO = "isAudio";
    static final String KEY_GAME_START_DATE = "gameStartDate";
    static final String KEY_GAME_STATUS = "gameStatus";
    static final String KEY_CAMERA = "camera";

    public NLTrackingMediaGameParams() {
        super("EVENTGAME");
    }

    // Passes all three values straight to the base class, so no default type is applied here.
    public NLTrackingMediaGameParams(
            String mediaType, String mediaStatus, String mediaAction) {
        super(mediaType, mediaStatus, mediaAction);
    }

    public NLTrackingMediaGameParams setId(String id) {
        put(KEY_ID, id);
        return this;
    }

    public NLTrackingMediaGameParams setExtId(String ext_id) {
        put(KEY_EXT_ID, ext_id);
        return this;
    }

    public NLTrackingMediaGameParams setName(String name) {
        put(KEY_NAME, name);
        return this;
    }

    public NLTrackingMediaGameParams setGameType(String type) {
        put(KEY_GAME_TYPE, type);
        return this;
    }

    public NLTrackingMediaGameParams setHomeTeamName(String team) {
        put(KEY_HOME_TEAM_NAME, team);
        return this;
    }

    public NLTrackingMediaGameParams setAwayTeamName(String team) {
        put(KEY_AWAY_TEAM_NAME, team);
        return this;
    }

    // A later setMediaType call or another setIsGame replaces this value, since both write the
    // same media type key.
    public NLTrackingMediaGameParams setIsGame(boolean isGame) {
        setMediaType(isGame ? "TEAMGAME" : "EVENTGAME");
        return this;
    }

    public NLTrackingMediaGameParams setIsAudio(boolean audio) {
        put(KEY_IS_AUDIO, audio);
        return this;
    }

    public NLTrackingMediaGameParams setGameStartDate(String gameStartDate) {
        put(KEY_GAME_START_DATE, gameStartDate);
        return this;
    }

    // Writes the enum's int code, not its name: FINAL is stored as 3. A null status throws
    // NullPointerException when its field is read.
    public NLTrackingMediaGameParams setGameStatus(STATUS status) {
        put(KEY_GAME_STATUS, status.status);
        return this;
    }

    public NLTrackingMediaGameParams setCamera(String camera) {
        put(KEY_CAMERA, camera);
        return this;
    }

}
