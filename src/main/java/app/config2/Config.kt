/*
 * Groups base URL, webview flag, per-platform identifiers and nested game settings.
 */
package app.config2

data class Config(
    val baseURL: String,
    val webview: Boolean,
    val iosPlatformId: Int,
    val iosPlatform: String,
    val androidPlatformId: Int,
    val androidPlatform: String,
    val gameConfig: GameConfig
)
