/*
 * Every level has defaults, so AppTheme() alone gives the default palette and the Material 3 text
 * styles; a theme passes only the values it overrides.
 */
package app.theme.model

import androidx.compose.ui.graphics.Color

/** The game's look: its colours and its text styles. */
data class AppTheme(
    val colors: ThemeColors = ThemeColors(),
    val typography: TypographyTokens = TypographyTokens(),
)

data class ThemeColors(val palette: Palette = Palette())

/** A dark background with a light accent, so the system bars' light icons stay readable. */
data class Palette(
    val background: Color = Color(0xFF0B1F33),
    val accent: Color = Color(0xFF3DB5E6),
)
