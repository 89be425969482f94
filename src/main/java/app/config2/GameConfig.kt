/*
 * Holds the game's web address and title, nested in Config.
 */
package app.config2

data class GameConfig(
    val gameWebUrl: String,
    val gameWebTitle: String
)
