/*
 * Compose screen that opens the fantasy game through the gaming SDK, with the SDK's own loading
 * indicator and controls turned off.
 */
package app.fragments

import androidx.compose.runtime.Composable
import app.core.env.SIGamingSDK

/** The fantasy game as SiGamingFantasyFragment shows it: no loader and no controls of its own. */
@Composable
fun SiGamingFantasyScreen() {
    SIGamingSDK.OpenGame("WSLFantasy", showLoading = false, showControls = false)
}
