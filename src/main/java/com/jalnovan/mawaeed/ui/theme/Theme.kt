/*
 * Builds one dark Material 3 colour scheme from the Color.kt constants and applies it, together
 * with the Typography value, to all content wrapped in MawaeedTheme; there is no light scheme and
 * no switch on the system setting.
 */
package com.jalnovan.mawaeed.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * darkColorScheme fills any role not listed here with its own dark defaults.
 */
private val NeonColorScheme = darkColorScheme(
    primary = NeonGreen,
    onPrimary = OnNeonGreen,
    primaryContainer = NeonGreenContainer,
    onPrimaryContainer = OnNeonGreenContainer,
    secondary = SecondaryGreen,
    onSecondary = OnSecondaryGreen,
    secondaryContainer = SecondaryGreenContainer,
    onSecondaryContainer = OnSecondaryGreenContainer,
    tertiary = TertiaryAmber,
    onTertiary = OnTertiaryAmber,
    tertiaryContainer = TertiaryAmberContainer,
    onTertiaryContainer = OnTertiaryAmberContainer,
    background = PureBlack,
    onBackground = OnBlack,
    surface = PureBlack,
    onSurface = OnBlack,
    surfaceVariant = SurfaceVariantBlack,
    onSurfaceVariant = OnSurfaceVariantBlack,
    outline = OutlineGreenTinted,
    error = ErrorNeon,
    onError = OnErrorNeon,
    errorContainer = ErrorContainerNeon,
    onErrorContainer = OnErrorContainerNeon,
)

@Composable
fun MawaeedTheme(content: @Composable () -> Unit) {
    // Shapes are not passed, so MaterialTheme supplies its default shapes.
    MaterialTheme(
        colorScheme = NeonColorScheme,
        typography = Typography,
        content = content
    )
}
