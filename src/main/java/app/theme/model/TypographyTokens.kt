/*
 * Each parameter defaults to the matching style of one shared Material 3 Typography, so a theme
 * can replace single styles by name and keep all the others.
 */
package app.theme.model

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle

/**
 * Built once and private to this file; every TypographyTokens instance that has no styles of its
 * own reads this same object.
 */
private val defaults = Typography()

/** The game's fifteen text styles, Material 3's own unless a theme gives others. */
data class TypographyTokens(
    val displayLarge: TextStyle = defaults.displayLarge,
    val displayMedium: TextStyle = defaults.displayMedium,
    val displaySmall: TextStyle = defaults.displaySmall,
    val headlineLarge: TextStyle = defaults.headlineLarge,
    val headlineMedium: TextStyle = defaults.headlineMedium,
    val headlineSmall: TextStyle = defaults.headlineSmall,
    val titleLarge: TextStyle = defaults.titleLarge,
    val titleMedium: TextStyle = defaults.titleMedium,
    val titleSmall: TextStyle = defaults.titleSmall,
    val bodyLarge: TextStyle = defaults.bodyLarge,
    val bodyMedium: TextStyle = defaults.bodyMedium,
    val bodySmall: TextStyle = defaults.bodySmall,
    val labelLarge: TextStyle = defaults.labelLarge,
    val labelMedium: TextStyle = defaults.labelMedium,
    val labelSmall: TextStyle = defaults.labelSmall,
)
