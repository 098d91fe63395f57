/*
 * Wraps composable content in a dark Material theme and, through composition locals, exposes the
 * chosen text font, an icon font that defaults to it, and typography built from that font, so
 * custom components and Material ones style text alike.
 */
package dev.teltatro.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.text.font.FontFamily

private val TeltatroColorScheme = darkColorScheme(
    primary = white,
    onPrimary = black,
    background = black,
    onBackground = white,
    surface = black,
    onSurface = white,
    surfaceVariant = darkGray,
    onSurfaceVariant = grayText,
)

@Composable
fun TeltatroTheme(
    font: FontFamily = FontFamily.Default,
    iconFont: FontFamily = font,
    content: @Composable () -> Unit,
) {
    // These locals are provided outside MaterialTheme, so they reach everything inside it,
    // including content.
    CompositionLocalProvider(
        LocalTeltatroFont provides font,
        LocalTeltatroIconFont provides iconFont,
        LocalTeltatroTypography provides buildTypography(font),
    ) {
        // Typography comes from the same font, so Material text styles match LocalTeltatroFont.
        MaterialTheme(
            colorScheme = TeltatroColorScheme,
            typography = buildTypography(font),
            content = content,
        )
    }
}
