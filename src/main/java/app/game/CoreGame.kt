/*
 * Hosts the game UI in Compose: CoreGame writes environment, version, locale and layout options
 * into SdkConfig, then renders the navigation host inside the theme built from the game config.
 * LaunchCoreGame is a thin entry point that forwards its arguments to CoreGame.
 */
package app.game

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController
import app.game.config.GameConfig
import app.game.navigation.GameNavHost
import app.sdk.SdkConfig
import app.theme.ThemeProvider

@Composable
fun CoreGame(
    savedInstanceState: Bundle? = null,
    gameConfig: GameConfig,
    showBackButton: Boolean,
    showTopBar: Boolean = false,
    topPadding: Dp = 0.dp,
    bottomPadding: Dp = 0.dp
) {
    val navController = rememberNavController()

    SdkConfig.apply {
        val env = environment
        // Missing settings fall back to defaults, so an empty settingsMap yields version "1.0.0"
        // and locale "en".
        val versionName = settingsMap["app_version"] ?: "1.0.0"
        val localeName = settingsMap["locale"] ?: "en"
        setConfig(
            env = env,
            versionName = versionName,
            locale = localeName,
            competitionType = competitionType,
            showBackButton = showBackButton,
            showTopBar = showTopBar,
            topPadding = topPadding.value,
            bottomPadding = bottomPadding.value
        )
    }

    ThemeProvider(gameConfig.theme, gameConfig.drawables) {
        GameNavHost(navController = navController)
    }
}

/**
 * Calls CoreGame without savedInstanceState, so it is always null on this path, and requires
 * showTopBar where CoreGame defaults it to false.
 */
@Composable
fun LaunchCoreGame(
    gameConfig: GameConfig,
    showBackButton: Boolean,
    showTopBar: Boolean,
    topPadding: Dp = 0.dp,
    bottomPadding: Dp = 0.dp
) {
    CoreGame(
        gameConfig = gameConfig,
        showBackButton = showBackButton,
        showTopBar = showTopBar,
        topPadding = topPadding,
        bottomPadding = bottomPadding
    )

}
