/*
 * The game's Compose navigation graph; its only route, "webview", shows WebViewScreen and passes
 * it the same controller to navigate with.
 */
package app.game.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.webview.WebViewScreen

/** The game's destinations; it opens on the game's web page. */
@Composable
fun GameNavHost(navController: NavHostController) {
    // startDestination must name a route declared in this graph, or NavHost cannot build it.
    NavHost(navController = navController, startDestination = "webview") {
        composable("webview") { WebViewScreen(navController) }
    }
}
