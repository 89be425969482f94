/*
 * Each constant names one cached feed; BusterEndpoints maps game API paths to them.
 */
package deeplink

/** A cached game feed whose buster string (BusterPreferences) changes when its data does. */
enum class DeepLinkType {
    FEED,
    TEAM,
    GAMER_CARD,
    OPPONENT_TEAM,
    GAMEDAYS,
    LEAGUE,
    GLOBAL_RANK,
    TEAM_RANK,
}
