/*
 * Declares composition locals for the session config, a string map, the nav controller and the
 * loader view model. The config and string map default to null, while reading the nav controller
 * or view model without a provider throws. It also offers lookups into the Store's values that
 * fall back to a default.
 */
package app.compose

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavHostController
import app.config2.Config
import app.loader.LoaderViewModel
import app.store.Store

private val LocalSession = staticCompositionLocalOf { defaultSession() }
private fun defaultSession(): Config? = null

private val LocalStrings = staticCompositionLocalOf { defaultStrings() }
private fun defaultStrings(): Map<String, String>? = null

/**
 * Unlike the static locals, compositionLocalOf recomposes only the readers when the provided value
 * changes.
 */
private val LocalNavController = compositionLocalOf { defaultNavController() }
private fun defaultNavController(): NavHostController = error("No NavController found!")

private val LocalLoaderViewModel = staticCompositionLocalOf { defaultLoaderViewModel() }
private fun defaultLoaderViewModel(): LoaderViewModel = error("LoaderViewModel not provided")

/**
 * The key gets a "retval_" prefix: "timeout" is looked up as "retval_timeout", and the generic
 * message is used if that entry is absent.
 */
fun getRetvalOrDefault(key: String): String {
    return "retval_$key".getStringOrDefault(default = "Something went wrong!")
}

fun String.getStringOrDefault(default: String): String {
    // The receiver string is the key, and a missing entry or a null value yields the default.
    return Store.getValues()[this] ?: default
}
