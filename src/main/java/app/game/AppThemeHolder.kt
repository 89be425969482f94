/*
 * Single shared theme holder: both values are built once, @JvmStatic exposes them to Java as
 * statics, and theme always returns primaryTheme.
 */
package app.game

import app.theme.model.AppTheme
import app.theme.model.GameDrawables

/** The theme the game is shown in, with the drawables that go with it. */
object AppThemeHolder {
    @JvmStatic
    val primaryTheme: AppTheme = AppTheme()

    @JvmStatic
    val secondaryTheme: GameDrawables = GameDrawables()

    val theme: AppTheme
        get() = primaryTheme
}
