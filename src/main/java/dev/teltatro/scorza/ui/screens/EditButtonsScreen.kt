/*
 * Renders a controller's button-mapping editor. It shows one row per CanonicalButton with that
 * button's current bindings, a footer of actions, and, while a button is being captured, a
 * full-screen overlay with a countdown bar. All state comes from the LauncherScreen.EditButtons
 * value (selection, scroll target, the canonical being listened for, and the remaining countdown)
 * and from the DeviceMapping. The composable keeps no state of its own and handles no input; it
 * only reflects those values. A null mapping yields a not-found message with just a back action.
 * The private helpers at the end turn bindings into display strings through string resources.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.R
import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.scorza.input.GlyphStyle
import dev.teltatro.scorza.input.HatDirection
import dev.teltatro.scorza.input.InputBinding
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.util.canonicalLabel
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.Spacing

// Buttons that never offer the unmap action.
private val PROTECTED_CANONICALS = setOf(
    CanonicalButton.BTN_UP, CanonicalButton.BTN_DOWN,
    CanonicalButton.BTN_LEFT, CanonicalButton.BTN_RIGHT,
    CanonicalButton.BTN_SOUTH, CanonicalButton.BTN_EAST
)

/**
 * The progress bar treats screen.countdownMs as milliseconds remaining out of listenTimeoutMs, so
 * the two must use the same unit.
 */
@Composable
fun EditButtonsScreen(
    screen: LauncherScreen.EditButtons,
    mapping: DeviceMapping?,
    modifier: Modifier = Modifier,
    backgroundImage: String? = null,
    darkenPercent: Int = 0,
    alpha: Float = 1.0f,
    backgroundColor: Color? = null,
    titleFontSize: TextUnit = 22.sp,
    titleLineHeight: TextUnit = 32.sp,
    pillSpacing: Dp = 8.dp,
    style: ButtonStyle = ButtonStyle(),
    listenTimeoutMs: Int = 5000,
) {
    val pillHeight = pillItemHeight(titleLineHeight, pillSpacing)
    val colors = LocalTeltatroColors.current
    // Listening mode depends only on listeningCanonical being non-null. It hides every footer hint
    // and adds the capture overlay.
    val listening = screen.listeningCanonical != null

    ScreenBackground(backgroundImage, darkenPercent, alpha, backgroundColor) {
        Box(
            modifier
                .fillMaxSize()
                .padding(screenInsets()),
            contentAlignment = Alignment.TopStart
        ) {
            // With no mapping there is nothing to list, so only the title, a dimmed message and a
            // back hint are shown.
            if (mapping == null) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(bottom = footerReservation()),
                    horizontalAlignment = Alignment.Start
                ) {
                    ScreenTitle(
                        stringResource(R.string.controllers_edit_buttons),
                        titleFontSize,
                        titleLineHeight
                    )
                    Spacer(Modifier.height(listTitleSpacing()))
                    Box(Modifier.padding(start = 14.dp)) {
                        Text(
                            stringResource(R.string.controllers_mapping_not_found),
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = colors.text.copy(alpha = 0.6f),
                                fontSize = titleFontSize,
                                lineHeight = titleLineHeight
                            )
                        )
                    }
                }
                BottomBar(
                    Modifier.align(Alignment.BottomCenter),
                    listOf(style.back to stringResource(R.string.label_back)),
                    emptyList()
                )
                // Returning from the ScreenBackground content lambda keeps the list and footer
                // below from composing. It also lets mapping be treated as non-null from here on.
                return@ScreenBackground
            }

            // Rows follow the enum's declaration order, and screen.selectedIndex indexes into this
            // list.
            val canonicals = CanonicalButton.entries.toList()

            Column(
                Modifier
                    .fillMaxSize()
                    .padding(bottom = footerReservation()),
                horizontalAlignment = Alignment.Start
            ) {
                ScreenTitle(
                    mapping.displayName,
                    titleFontSize,
                    titleLineHeight,
                )
                Spacer(Modifier.height(listTitleSpacing()))
                // The selection is clamped into range, so an index past the end selects the last
                // row. For example, an index of 40 with 30 entries highlights index 29.
                List(
                    items = canonicals,
                    selectedIndex = screen.selectedIndex.coerceIn(0, canonicals.size - 1),
                    itemHeight = pillHeight,
                    scrollTarget = screen.scrollTarget,
                ) { _, canonical, isSelected ->
                    val isListening = screen.listeningCanonical == canonical
                    // A canonical with no entry in bindings is treated the same as one with an
                    // empty list, and shows as not bound.
                    val bindings = mapping.bindings[canonical] ?: emptyList()
                    // The row being listened for shows "..." even if it already has bindings,
                    // because that case is checked first.
                    val bindingText = when {
                        isListening -> "..."
                        bindings.isEmpty() -> stringResource(R.string.controllers_not_bound)
                        else -> formatBindings(bindings)
                    }
                    PillRowKeyValue(
                        key = friendlyCanonicalLabel(canonical, mapping.glyphStyle),
                        value = bindingText,
                        isSelected = isSelected,
                        textSize = titleFontSize,
                        lineHeight = titleLineHeight,
                        rowSpacing = pillSpacing,
                    )
                }
            }

            // This uses the same clamp as the list, so the footer always describes the highlighted
            // row.
            val selectedCanonical = canonicals.getOrNull(screen.selectedIndex.coerceIn(0, canonicals.size - 1))
            // Unmap is offered only when not capturing, when the selected button is outside
            // PROTECTED_CANONICALS, and when it has at least one binding.
            val canUnmap = !listening && selectedCanonical != null && selectedCanonical !in PROTECTED_CANONICALS && !mapping.bindings[selectedCanonical].isNullOrEmpty()
            // While listening, both footer lists are empty, so no action hints appear during
            // capture.
            BottomBar(
                Modifier.align(Alignment.BottomCenter),
                if (listening) emptyList() else listOf(style.back to stringResource(R.string.label_back)),
                if (listening) emptyList() else buildList {
                    // Unmap, when present, is listed before remap. Remap is always offered outside
                    // listening mode.
                    if (canUnmap) add(style.north to stringResource(R.string.label_unmap))
                    add(style.confirm to stringResource(R.string.label_remap))
                }
            )

            if (listening) {
                val listeningCanonical = screen.listeningCanonical
                // This is the elapsed share of the timeout. With a timeout of 5000 and a
                // countdownMs of 2000, (5000 − 2000) / 5000 = 0.6 of the bar is filled. A
                // countdown above the timeout clamps to 0. A non-positive timeout yields 0, which
                // avoids dividing by zero.
                val fillFraction = if (listenTimeoutMs > 0) {
                    ((listenTimeoutMs - screen.countdownMs).coerceAtLeast(0)).toFloat() / listenTimeoutMs
                } else {
                    0f
                }.coerceIn(0f, 1f)

                // The overlay is composed after the list and footer inside the same Box, so it
                // draws over them with a near-opaque dim.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.92f)),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        Modifier
                            .widthIn(max = 480.dp)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The mapping's glyph style falls back to GlyphStyle.PLUMBER when it is
                        // null. List rows instead pass null straight to the label helper.
                        Text(
                            listeningCanonical?.let { friendlyCanonicalLabel(it, mapping.glyphStyle ?: GlyphStyle.PLUMBER) } ?: "",
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = colors.text,
                                fontSize = 24.sp
                            )
                        )
                        Spacer(Modifier.height(Spacing.sm))
                        Text(
                            stringResource(R.string.press_button_prompt),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = colors.text.copy(alpha = 0.6f),
                                fontSize = 16.sp
                            )
                        )
                        Spacer(Modifier.height(Spacing.lg))
                        // This outer box is the fixed-width track. The inner box fills
                        // fillFraction of its width in the highlight colour.
                        Box(
                            Modifier
                                .widthIn(max = 280.dp)
                                .fillMaxWidth()
                                .height(8.dp)
                                .clip(RoundedCornerShape(Radius.sm))
                                .background(colors.text.copy(alpha = 0.2f))
                        ) {
                            // fillMaxWidth takes the fraction of the track's width, so the bar
                            // grows from the start edge as time passes.
                            Box(
                                Modifier
                                    .fillMaxWidth(fillFraction)
                                    .height(8.dp)
                                    .clip(RoundedCornerShape(Radius.sm))
                                    .background(colors.highlight)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * This resolves the label through canonicalLabel with the current Android Context, so the glyph
 * style can change the text shown for the same button.
 */
@Composable
private fun friendlyCanonicalLabel(canonical: CanonicalButton, style: GlyphStyle?): String = canonicalLabel(LocalContext.current, canonical, style)

/**
 * Each binding is formatted on its own, and the results are joined with " / ". An empty list gives
 * an empty string, but the caller shows the not-bound text before reaching this.
 */
@Composable
private fun formatBindings(list: List<InputBinding>): String = list.map { formatBinding(it) }.joinToString(" / ")

/**
 * The output is chosen by binding kind. A button shows its key code, a hat shows its direction
 * string, and an axis shows its index with a sign-specific resource.
 */
@Composable
private fun formatBinding(binding: InputBinding): String = when (binding) {
    is InputBinding.Button -> stringResource(R.string.binding_key, binding.keyCode)
    is InputBinding.Hat -> stringResource(R.string.binding_hat, hatArrow(binding.direction))
    is InputBinding.Axis -> if (binding.activeMax < 0) {
        stringResource(R.string.binding_axis_neg, binding.axis)
    } else {
        stringResource(R.string.binding_axis_pos, binding.axis)
    }
}

@Composable
private fun hatArrow(direction: HatDirection): String = stringResource(when (direction) {
    HatDirection.UP -> R.string.hat_up
    HatDirection.DOWN -> R.string.hat_down
    HatDirection.LEFT -> R.string.hat_left
    HatDirection.RIGHT -> R.string.hat_right
})
