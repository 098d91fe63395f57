package dev.teltatro.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import dev.teltatro.ui.theme.LocalPillScale
import dev.teltatro.ui.theme.Spacing

/** Distance of screen content from the screen edges. */
val screenPadding: Dp = 20.dp

/** Padding of every screen's content, on all four sides. */
@Composable
fun screenInsets(): PaddingValues = PaddingValues(screenPadding)

/**
 * The bottom band a list leaves clear for the bottom bar: the solved rhythm's reserve when one is
 * provided, else the bar's height and a small gap.
 */
@Composable
fun footerReservation(): Dp = LocalListRhythm.current?.footerReserve ?: (BOTTOM_BAR_HEIGHT + Spacing.sm)

/** Gap between a screen title and the list below it: the rhythm's title spacer, else [Spacing.md]. */
@Composable
fun listTitleSpacing(): Dp = LocalListRhythm.current?.titleSpacer ?: Spacing.md

/** Height of a pill row: its line height plus the vertical padding above and below. */
@Composable
fun pillItemHeight(lineHeight: TextUnit, verticalPadding: Dp): Dp =
    with(LocalDensity.current) { lineHeight.toDp() } + verticalPadding * 2

/** Vertical padding inside a pill row, scaled by [LocalPillScale]. */
@Composable
fun pillVerticalPadding(): Dp = 6.dp * LocalPillScale.current

/** Horizontal padding between a pill's edge and its text; titles indent by the same amount. */
@Composable
fun pillInternalPadding(): Dp = 14.dp

/** Line height in sp of a pill row whose text is [textSize]: 32sp for the 22sp base size. */
fun pillLineHeightSp(textSize: TextUnit): Float = textSize.value * PILL_LINE_RATIO

/** Pill scale for a text size against the 22sp base size. */
fun pillScaleFor(textSize: TextUnit): Float = textSize.value / BASE_TEXT_SP

internal val BOTTOM_BAR_HEIGHT = 32.dp
private const val BASE_TEXT_SP = 22f
private const val PILL_LINE_RATIO = 32f / 22f
