/*
 * Provides a theme and drawables to a Compose tree through composition locals, builds a
 * MaterialTheme from the theme's typography tokens, and paints a full-size background behind the
 * content. ThemeProvider first schedules the system-bar styling, then provides LocalTheme and
 * LocalDrawables, then renders ThemeContent, which wraps ThemeBackground. The bar colours and the
 * background read AppThemeHolder.theme, not the theme argument.
 */
package app.theme

import android.app.Activity
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import app.game.AppThemeHolder
import app.theme.model.AppTheme
import app.theme.model.GameDrawables
import app.theme.model.TypographyTokens

/**
 * Being static, a change in the provided value recomposes the whole subtree rather than only its
 * readers, and a fresh AppTheme() is the fallback when no provider is present.
 */
@Suppress("ObjectPropertyName")
val LocalTheme: ProvidableCompositionLocal<AppTheme> = staticCompositionLocalOf { defaultTheme() }

@Suppress("ObjectPropertyName")
private val LocalDrawables = staticCompositionLocalOf { defaultDrawables() }

private fun defaultDrawables(): GameDrawables {
    return GameDrawables()
}

private fun defaultTheme(): AppTheme {
    return AppTheme()
}

@Composable
fun ThemeProvider(
    theme: AppTheme,
    drawables: GameDrawables,
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // Edit mode is the tool preview, so the Activity cast in applySystemBars runs only on a real
    // view.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bars are set again on each
        // recomposition.
        SideEffect {
            applySystemBars(view)
        }
    }

    CompositionLocalProvider(
        LocalTheme provides theme,
        LocalDrawables provides drawables
    ) {
        ThemeContent(theme = theme, content = content)
    }
}

// Dark-content system bars tinted with the theme background colour.
private fun applySystemBars(view: View) {
    // Throws ClassCastException if the view's context is not itself an Activity.
    val window = (view.context as Activity).window
    // False asks for light bar icons, which suit a dark background.
    WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
    WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars = false
    window.statusBarColor = AppThemeHolder.theme.colors.palette.background.toArgb()
    window.navigationBarColor = AppThemeHolder.theme.colors.palette.background.toArgb()
}

@Composable
private fun ThemeContent(
    theme: AppTheme,
    content: @Composable () -> Unit
) {
    // The Typography is rebuilt on each recomposition of ThemeContent.
    MaterialTheme(
        typography = theme.typography.toTypography()
    ) {
        ThemeBackground(content)
    }
}

@Composable
private fun ThemeBackground(content: @Composable () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppThemeHolder.theme.colors.palette.background)
    ) {
        content()
    }
}

/**
 * Maps each of the fifteen tokens one-to-one onto the Material3 slot with the same name.
 */
fun TypographyTokens.toTypography(): Typography {
    return Typography(
        displayLarge = displayLarge,
        displayMedium = displayMedium,
        displaySmall = displaySmall,
        headlineLarge = headlineLarge,
        headlineMedium = headlineMedium,
        headlineSmall = headlineSmall,
        titleLarge = titleLarge,
        titleMedium = titleMedium,
        titleSmall = titleSmall,
        bodyLarge = bodyLarge,
        bodyMedium = bodyMedium,
        bodySmall = bodySmall,
        labelLarge = labelLarge,
        labelMedium = labelMedium,
        labelSmall = labelSmall
    )
}
