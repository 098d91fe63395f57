/*
 * Draws a screen title on one line, optionally next to a trailing composable, and works out the
 * vertical metrics that line up title and body text. TitleText reads the status bar's left edge
 * from LocalStatusBarLeftEdge, where Int.MAX_VALUE means the edge is not known. It turns that edge
 * into a width limit, shrinks the title font to fit, but never below the body size, and scrolls
 * any remaining overflow horizontally. capHeightPx feeds screenTitleMetrics, which measures the
 * sample text "Ag" in both styles and converts the gaps to Dp.
 */
package dev.teltatro.ui.components

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.ui.theme.LocalTeltatroColors

/**
 * The title font is this multiple of the body font size, and the body size is the lowest size it
 * can shrink to.
 */
const val TitleFontScale = 1.3f

/**
 * Holds the status bar's left edge in pixels. The default Int.MAX_VALUE means the edge is unknown,
 * so the title uses the full row width. Reading intValue during composition makes the title
 * recompose when a provider updates the edge.
 */
val LocalStatusBarLeftEdge: ProvidableCompositionLocal<MutableIntState> =
    staticCompositionLocalOf { mutableIntStateOf(Int.MAX_VALUE) }

// Height of a capital letter above the baseline, in pixels, for the given style.
@Composable
private fun capHeightPx(style: TextStyle, fontSizePx: Float): Float {
    val resolver = LocalFontFamilyResolver.current
    return remember(style.fontFamily, style.fontWeight, style.fontStyle, fontSizePx) {
        // If the resolved value is not a Typeface, the paint gets a null typeface and measures
        // with the platform default.
        val typeface = resolver.resolve(
            style.fontFamily,
            style.fontWeight ?: FontWeight.Normal,
            style.fontStyle ?: FontStyle.Normal,
        ).value as? Typeface
        val paint = Paint().apply {
            this.typeface = typeface
            textSize = fontSizePx
        }
        val bounds = Rect()
        // getTextBounds puts the top at a negative offset from the baseline, so negating it gives
        // the cap height.
        paint.getTextBounds("H", 0, 1, bounds)
        -bounds.top.toFloat()
    }
}

@Composable
fun screenTitleMetrics(bodyFontSize: TextUnit, bodyLineHeight: TextUnit): ScreenTitleMetrics {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val base = MaterialTheme.typography.bodyLarge
    val titleStyle = base.copy(fontSize = (bodyFontSize.value * TitleFontScale).sp, lineHeight = bodyLineHeight)
    val bodyStyle = base.copy(fontSize = bodyFontSize, lineHeight = bodyLineHeight)
    val bodyCapHeightPx = capHeightPx(bodyStyle, with(density) { bodyFontSize.toPx() })
    // titleBand is the part of the title line below its baseline. bodyTopInset is the gap from the
    // body line's top to the top of a capital letter. Both are clamped at zero.
    return remember(titleStyle, bodyStyle, density, bodyCapHeightPx) {
        val titleResult = textMeasurer.measure(text = "Ag", style = titleStyle)
        val bodyResult = textMeasurer.measure(text = "Ag", style = bodyStyle)
        with(density) {
            ScreenTitleMetrics(
                titleTextHeight = titleResult.size.height.toDp(),
                titleBand = (titleResult.size.height - titleResult.firstBaseline).toDp(),
                bodyTopInset = (bodyResult.firstBaseline - bodyCapHeightPx).coerceAtLeast(0f).toDp(),
                bodyBottomOverhang = (bodyResult.size.height - bodyResult.firstBaseline).coerceAtLeast(0f).toDp(),
            )
        }
    }
}

@Composable
fun ScreenTitle(
    text: String,
    bodyFontSize: TextUnit,
    bodyLineHeight: TextUnit,
    trailing: (@Composable () -> Unit)? = null,
) {
    if (trailing != null) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title whatever width is left after the trailing content has
            // been measured.
            TitleText(text, bodyFontSize, bodyLineHeight, Modifier.weight(1f))
            trailing()
        }
    } else {
        TitleText(text, bodyFontSize, bodyLineHeight, Modifier.fillMaxWidth())
    }
}

@Composable
private fun TitleText(
    text: String,
    bodyFontSize: TextUnit,
    bodyLineHeight: TextUnit,
    modifier: Modifier = Modifier,
) {
    val scrollState = rememberScrollState()
    val statusBarLeft = LocalStatusBarLeftEdge.current.intValue
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    MarqueeEffect(scrollState, true, text)
    val baseTitleFontSize = bodyFontSize.value * TitleFontScale
    val pillPad = pillInternalPadding()
    // This is the title's assumed left offset in the window. It is subtracted from the status bar
    // edge, and a further 16dp gap is kept before the status bar.
    val contentPad = screenPadding + pillPad
    val contentPadPx = with(density) { contentPad.toPx() }
    val rightGapPx = with(density) { 16.dp.toPx() }
    BoxWithConstraints(modifier, propagateMinConstraints = false) {
        val rowPx = with(density) { maxWidth.toPx() }
        // When the status bar position is known, the title must end before it.
        val maxWidthPx = if (statusBarLeft < Int.MAX_VALUE)
            (statusBarLeft - contentPadPx - rightGapPx).coerceAtLeast(0f)
        else
            rowPx
        // Shrink the title font to fit, but never below the body font size.
        val fontSize = remember(text, baseTitleFontSize, maxWidthPx) {
            val style = TextStyle(fontSize = baseTitleFontSize.sp, lineHeight = bodyLineHeight)
            val result = textMeasurer.measure(text = text, style = style)
            // The width is assumed to scale linearly with font size. The extra 0.2 margin absorbs
            // rounding. For example, with a 16sp body the title is 20.8sp; if it measures 400px
            // against a 360px limit, the ratio is 0.9, giving 18.72 − 0.2 = 18.52sp. If the limit
            // is 300px instead, 15.4sp is raised to the 16sp floor.
            if (result.size.width > maxWidthPx && baseTitleFontSize > bodyFontSize.value) {
                val ratio = maxWidthPx / result.size.width
                (baseTitleFontSize * ratio - 0.2f).coerceAtLeast(bodyFontSize.value)
            } else {
                baseTitleFontSize
            }
        }
        val maxWidthDp = with(density) { maxWidthPx.toDp() }
        // The width cap applies only when the status bar edge is known. Text that still overflows
        // at the floor size scrolls inside horizontalScroll, whose state is shared with
        // MarqueeEffect.
        Text(
            text = text,
            color = LocalTeltatroColors.current.title,
            style = MaterialTheme.typography.bodyLarge.copy(fontSize = fontSize.sp, lineHeight = bodyLineHeight),
            softWrap = false,
            maxLines = 1,
            modifier = Modifier
                .padding(start = pillPad)
                .then(if (statusBarLeft < Int.MAX_VALUE) Modifier.widthIn(max = maxWidthDp) else Modifier)
                .horizontalScroll(scrollState),
        )
    }
}
