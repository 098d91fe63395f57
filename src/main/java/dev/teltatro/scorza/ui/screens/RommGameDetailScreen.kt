/*
 * Renders the detail screen for one RomM game. It shows a title and a subtitle with the platform
 * and on-device status. Below them, a scrollable body holds the summary and metadata rows, beside
 * an optional cover image, and a bottom bar shows button hints. The caller holds the scroll
 * position as an integer step count: the screen turns it into pixels, scrolls there, and reports a
 * corrected count through onScrollStepChanged only when the saved one is out of range. Most sizes
 * are multiplied by a factor that RommGameDetailLayout derives from the space left after screen
 * insets.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import coil.compose.AsyncImage
import dev.teltatro.scorza.romm.LocalState
import dev.teltatro.scorza.romm.RommArtType
import dev.teltatro.scorza.romm.RommArtUrl
import dev.teltatro.scorza.romm.RommGame
import dev.teltatro.scorza.romm.download.RommManual
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.pillInternalPadding
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroFont
import dev.teltatro.ui.theme.Spacing
import kotlin.math.ceil

/**
 * Passed to RommGameDetailLayout.showDownloadAction as its enable flag, next to the local state
 * and whether there is more than one sibling.
 */
private const val DOWNLOAD_ENABLED = true

/**
 * Length of one scroll step; it becomes pixels at the current density, so the same step count
 * gives different pixel offsets on different screens.
 */
private val SCROLL_STEP = 56.dp

@Composable
fun RommGameDetailScreen(
    game: RommGame,
    platformName: String,
    localState: LocalState,
    host: String,
    type: RommArtType? = RommArtType.NONE,
    imageLoader: ImageLoader,
    scrollStep: Int,
    onScrollStepChanged: (Int) -> Unit,
    siblingCount: Int = 1,
    fontSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    style: ButtonStyle = ButtonStyle()
) {
    ScreenBackground(null) {
        BoxWithConstraints(Modifier.fillMaxSize().padding(screenInsets())) {
            val colors = LocalTeltatroColors.current
            val scale = RommGameDetailLayout.scaleFor(maxWidth, maxHeight)
            // The cover column is 32% of the width left after insets, whatever the scale factor.
            val coverWidth = maxWidth * 0.32f

            val scrollState = rememberScrollState()
            val stepPx = with(LocalDensity.current) { SCROLL_STEP.toPx() }
            // Clamp the saved scroll step to the scrollable range and restore the position.
            LaunchedEffect(scrollStep, scrollState.maxValue, stepPx) {
                val maxValue = scrollState.maxValue
                // Rounds up so a final partial step still reaches the bottom. For example,
                // maxValue 300 px and stepPx 147 give 300 / 147 ≈ 2.04, so there are 3 steps. A
                // zero stepPx allows no steps at all.
                val maxSteps = if (stepPx > 0f) ceil(maxValue / stepPx).toInt() else 0
                val clamped = scrollStep.coerceIn(0, maxSteps)
                // Reports only an out-of-range value. If the caller feeds the clamped value back,
                // the effect restarts once with a value that now passes unchanged.
                if (clamped != scrollStep) onScrollStepChanged(clamped)
                // With the numbers above, step 3 is 441 px, which is capped to 300, so the last
                // step lands exactly at the bottom.
                scrollState.scrollTo((clamped * stepPx).toInt().coerceAtMost(maxValue))
            }

            // The bottom padding keeps the content out of the area where BottomBar is later drawn
            // over the same box.
            Column(
                Modifier.fillMaxSize().padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ScreenTitle(game.name, fontSize, lineHeight)
                Spacer(Modifier.height(Spacing.xs))
                Subtitle(platformName, localState, scale)
                Spacer(Modifier.height((12f * scale).dp))
                Box(Modifier.fillMaxWidth().height(1.dp).background(colors.text.copy(alpha = 0.1f)))
                Spacer(Modifier.height((12f * scale).dp))

                // weight(1f) gives this row only the height left under the header, so the body
                // column scrolls inside it instead of growing.
                Row(Modifier.fillMaxWidth().weight(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Column(
                        Modifier.weight(1f).fillMaxHeight().padding(start = pillInternalPadding()).verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        DetailBody(game, scale)
                    }
                    // A null URL means no cover; the spacer is skipped too, so the body takes the
                    // full row width.
                    val coverUrl = RommArtUrl.forType(host, game, type)
                    if (coverUrl != null) {
                        Spacer(Modifier.width((20f * scale).dp))
                        GameCover(coverUrl, imageLoader, Modifier.width(coverWidth).fillMaxHeight())
                    }
                }
            }

            val leftButtons = listOf(style.back to stringResource(R.string.label_back))
            // Order matters for display: the manual hint comes before the download hint when both
            // apply.
            val rightButtons = buildList {
                if (RommManual.isAvailable(game)) add(style.west to stringResource(R.string.label_manual))
                if (RommGameDetailLayout.showDownloadAction(localState, DOWNLOAD_ENABLED, siblingCount > 1)) {
                    add(style.north to stringResource(R.string.romm_detail_download))
                }
            }
            BottomBar(Modifier.align(Alignment.BottomCenter), leftButtons, rightButtons)
        }
    }
}

@Composable
private fun Subtitle(platformName: String, localState: LocalState, scale: Float) {
    val colors = LocalTeltatroColors.current
    val font = LocalTeltatroFont.current
    val dimColor = colors.text.copy(alpha = 0.45f)
    val present = localState == LocalState.PRESENT
    Row(Modifier.padding(start = pillInternalPadding()), verticalAlignment = Alignment.CenterVertically) {
        Text(platformName, color = colors.text.copy(alpha = 0.6f), fontSize = (13f * scale).sp, fontFamily = font)
        Spacer(Modifier.width((12f * scale).dp))
        val dotSize = 7f * scale
        Box(
            Modifier.size(dotSize.dp)
                .border(1f.takeIf { !present }?.let { (it * scale).dp } ?: 0.dp, if (present) colors.text else dimColor, CircleShape)
                .background(if (present) colors.text else Color.Transparent, CircleShape)
        )
        // The gap after the dot equals the dot's own size, so it grows with scale.
        Spacer(Modifier.width(dotSize.dp))
        Text(
            text = if (present) stringResource(R.string.romm_detail_on_device) else stringResource(R.string.romm_detail_not_on_device),
            color = if (present) colors.text.copy(alpha = 0.8f) else dimColor,
            fontSize = (10.5f * scale).sp,
            fontFamily = font,
            letterSpacing = 1.5.sp
        )
    }
}

@Composable
private fun GameCover(coverUrl: String, imageLoader: ImageLoader, modifier: Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        // Fit keeps the whole image visible inside the cover box, and TopCenter pins it to the
        // top, in line with the body text.
        AsyncImage(
            model = coverUrl,
            contentDescription = null,
            imageLoader = imageLoader,
            contentScale = ContentScale.Fit,
            alignment = Alignment.TopCenter,
            modifier = Modifier.fillMaxSize()
        )
    }
}

@Composable
private fun DetailBody(game: RommGame, scale: Float) {
    val colors = LocalTeltatroColors.current
    val font = LocalTeltatroFont.current
    val dimColor = colors.text.copy(alpha = 0.45f)
    val valueColor = colors.text.copy(alpha = 0.6f)

    val summary = game.summary
    // A null or blank summary is skipped along with its spacer, so the metadata rows start at the
    // top.
    if (!summary.isNullOrBlank()) {
        Text(summary, color = valueColor, fontSize = (12.5f * scale).sp, fontFamily = font, lineHeight = (20f * scale).sp)
        Spacer(Modifier.height((16f * scale).dp))
    }

    for (row in RommGameDetailLayout.metadataRows(game)) {
        Row(Modifier.padding(vertical = (3f * scale).dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            val labelLineHeight = (18f * scale).sp
            // The fixed label width of 104 dp times scale lines values up in one column.
            // uppercase() in Kotlin ignores the device locale. Label and value share one line
            // height so their first lines line up.
            Text(stringResource(row.labelRes).uppercase(), Modifier.width((104f * scale).dp), color = dimColor, fontSize = (10f * scale).sp, fontFamily = font, letterSpacing = 1.5.sp, lineHeight = labelLineHeight)
            Text(row.value, color = colors.text, fontSize = (13f * scale).sp, fontFamily = font, lineHeight = labelLineHeight)
        }
    }
    // Trailing space so the last row does not sit flush against the end of the scrolled area.
    Spacer(Modifier.height((8f * scale).dp))
}
