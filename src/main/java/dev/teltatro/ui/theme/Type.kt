package dev.teltatro.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

typealias TeltatroTypography = Typography

val LocalTeltatroTypography: ProvidableCompositionLocal<TeltatroTypography> =
    staticCompositionLocalOf { buildTypography(FontFamily.Default) }

val LocalTeltatroFont: ProvidableCompositionLocal<FontFamily> = staticCompositionLocalOf { FontFamily.Default }
val LocalTeltatroIconFont: ProvidableCompositionLocal<FontFamily> = staticCompositionLocalOf { FontFamily.Default }

/** Scale of the whole menu against the 22sp base text size. */
val LocalScaleFactor: ProvidableCompositionLocal<Float> = staticCompositionLocalOf { 1f }

/** Scale of pill padding and icons against the 22sp base text size. */
val LocalPillScale: ProvidableCompositionLocal<Float> = staticCompositionLocalOf { 1f }

/** Material typography with every style in [font]. */
fun buildTypography(font: FontFamily): Typography {
    val base = Typography()
    fun TextStyle.inFont() = copy(fontFamily = font)
    return Typography(
        displayLarge = base.displayLarge.inFont(),
        displayMedium = base.displayMedium.inFont(),
        displaySmall = base.displaySmall.inFont(),
        headlineLarge = base.headlineLarge.inFont(),
        headlineMedium = base.headlineMedium.inFont(),
        headlineSmall = base.headlineSmall.inFont(),
        titleLarge = base.titleLarge.inFont(),
        titleMedium = base.titleMedium.inFont(),
        titleSmall = base.titleSmall.inFont(),
        bodyLarge = base.bodyLarge.inFont(),
        bodyMedium = base.bodyMedium.inFont(),
        bodySmall = base.bodySmall.inFont(),
        labelLarge = base.labelLarge.inFont(),
        labelMedium = base.labelMedium.inFont(),
        labelSmall = base.labelSmall.inFont(),
    )
}

/**
 * [buildTypography] with the text styles sized from the menu's base text size: body text at
 * [fontSizeSp], titles larger and labels smaller in proportion.
 */
fun buildTeltatroTypography(fontSizeSp: Float, font: FontFamily): Typography {
    val base = buildTypography(font)
    fun TextStyle.sized(scale: Float) = copy(fontSize = (fontSizeSp * scale).sp, lineHeight = (fontSizeSp * scale * 1.4f).sp)
    return base.copy(
        titleLarge = base.titleLarge.sized(1.3f),
        titleMedium = base.titleMedium.sized(1.1f),
        bodyLarge = base.bodyLarge.sized(1f),
        bodyMedium = base.bodyMedium.sized(0.8f),
        labelSmall = base.labelSmall.sized(0.6f),
    )
}
