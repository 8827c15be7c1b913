/*
 * Builds the app's Material 3 typography from the default one. Every style keeps its size, weight
 * and spacing, and only the font family is swapped to Amiri.
 */
package com.jalnovan.mawaeed.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.*
import com.jalnovan.mawaeed.R

/**
 * A regular face, plus a bold face that bold-weight text selects.
 */
private val Amiri = FontFamily(Font(R.font.amiri_regular), Font(R.font.amiri_bold, FontWeight.Bold))

private fun TextStyle.amiri() = copy(fontFamily = Amiri)

/**
 * The default styles are passed positionally in the constructor's own order, display through
 * label.
 */
val Typography = Typography().run {
    Typography(
        displayLarge.amiri(), displayMedium.amiri(), displaySmall.amiri(),
        headlineLarge.amiri(), headlineMedium.amiri(), headlineSmall.amiri(),
        titleLarge.amiri(), titleMedium.amiri(), titleSmall.amiri(),
        bodyLarge.amiri(), bodyMedium.amiri(), bodySmall.amiri(),
        labelLarge.amiri(), labelMedium.amiri(), labelSmall.amiri()
    )
}
