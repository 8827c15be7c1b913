/*
 * Defines the fixed colour constants that Theme.kt feeds into its dark Material colour scheme,
 * grouped per role as the colour, its on-colour, its container and the container's on-colour.
 */
package com.jalnovan.mawaeed.ui.theme

import androidx.compose.ui.graphics.Color

// Dark palette only — neon green on pure black.
val NeonGreen = Color(0xFF39FF14)
val OnNeonGreen = Color(0xFF00210B)
val NeonGreenContainer = Color(0xFF0F3D1A)
val OnNeonGreenContainer = Color(0xFF8CFFA6)

val SecondaryGreen = Color(0xFF7BFFA0)
val OnSecondaryGreen = Color(0xFF00210F)
val SecondaryGreenContainer = Color(0xFF16321F)
val OnSecondaryGreenContainer = Color(0xFFB6F5C8)

val TertiaryAmber = Color(0xFFFFB68C)
val OnTertiaryAmber = Color(0xFF562300)
val TertiaryAmberContainer = Color(0xFF7A3A00)
val OnTertiaryAmberContainer = Color(0xFFFFDBC6)

/**
 * Serves as both background and surface in the scheme.
 */
val PureBlack = Color(0xFF000000)
val OnBlack = Color(0xFFE9FFEF)

/**
 * Used for surfaceVariant, with OutlineGreenTinted as the outline.
 */
val SurfaceVariantBlack = Color(0xFF14201A)
val OnSurfaceVariantBlack = Color(0xFFB6C9BC)
val OutlineGreenTinted = Color(0xFF3A4A3F)

val ErrorNeon = Color(0xFFFFB4AB)
val OnErrorNeon = Color(0xFF690005)
val ErrorContainerNeon = Color(0xFF93000A)
val OnErrorContainerNeon = Color(0xFFFFDAD6)
