/*
 * Draws a full-screen on-screen keyboard from a KeyboardState: a one-line text field with a
 * blinking cursor, a grid of keys with one highlighted, and a bottom bar of button hints. The
 * composable only reads the state and handles no input, so moving the selection or editing text
 * happens wherever the state is changed. The highlighted key comes from clamping keyRow and keyCol
 * into the rows for the current layout, caps and symbols mode. Two effects share the cursorVisible
 * flag: one toggles it for as long as the overlay is shown, and the other forces it on and scrolls
 * the field whenever the cursor or text changes. The help overlay is drawn on top when state.help
 * is set.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.KEY_BACKSPACE
import dev.teltatro.ui.KEY_ENTER
import dev.teltatro.ui.KEY_SHIFT
import dev.teltatro.ui.KEY_SPACE
import dev.teltatro.ui.KEY_SYMBOLS
import dev.teltatro.ui.MENU_GLYPH
import dev.teltatro.ui.R
import dev.teltatro.ui.START_GLYPH
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroTypography
import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.Spacing
import kotlinx.coroutines.delay

@Composable
fun KeyboardOverlay(
    state: KeyboardState,
    title: String? = null,
    style: ButtonStyle = ButtonStyle()
) {
    val text = state.text
    val cursorPos = state.cursorPos
    val keyRow = state.keyRow
    val keyCol = state.keyCol
    val caps = state.caps
    val symbols = state.symbols
    val t = LocalTeltatroTypography.current
    // The rows depend on caps and symbols, so toggling either can change row lengths and swap the
    // labels on every key.
    val keyboardRows = getKeyboardRows(state.layout, caps, symbols)
    // Clamping keeps the highlight on a real key after the layout changes, e.g. keyCol 9 on a row
    // of 7 keys gives col 6.
    val row = keyRow.coerceIn(0, keyboardRows.lastIndex)
    val col = keyCol.coerceIn(0, keyboardRows[row].lastIndex)
    val colors = LocalTeltatroColors.current
    val selected = colors.highlight
    val onSelected = colors.highlightText
    val scrollState = rememberScrollState()
    // Shared by both effects below; remember keeps its value across recompositions.
    var cursorVisible by remember { mutableStateOf(true) }
    // Blink the text cursor
    LaunchedEffect(Unit) { while (true) { delay(530); cursorVisible = !cursorVisible } }

    // Restarts on every cursor move or text edit, so the cursor shows at once instead of waiting
    // for the next blink.
    LaunchedEffect(cursorPos, text) {
        cursorVisible = true
        // The scroll target is the cursor's share of the text length times the scroll range, using
        // integer math. For example, with maxValue 300 and the cursor at 5 in a 5-character text,
        // the target is 300*5/6 = 250. A cursor at 0 or an empty text gives 0.
        val maxScroll = scrollState.maxValue
        val safePos = cursorPos.coerceIn(0, text.length)
        // Estimate the cursor's horizontal offset from its share of the text length
        val target = if (text.isEmpty()) 0 else maxScroll * safePos / (text.length + 1).coerceAtLeast(1)
        scrollState.scrollTo(target.coerceAtLeast(0))
    }
    // This clamps again for drawing, so substring stays in range even if the state's cursor is
    // past the end. For example, cursorPos 9 on "abc" draws the cursor after the "c".
    val safePos = cursorPos.coerceIn(0, text.length)
    val before = text.substring(0, safePos)
    val after = text.substring(safePos)
    // While blinking off, a space fills the cursor's slot so the text does not close up by a
    // character on each blink.
    val display = before + (if (cursorVisible) "|" else " ") + after

    Box(modifier = Modifier.fillMaxSize().background(Color.Black).padding(screenPadding)) {
        // The bottom padding keeps the centered content above the BottomBar, which is aligned to
        // the outer Box's bottom edge.
        Column(
            modifier = Modifier.fillMaxSize().padding(bottom = footerReservation()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (title != null) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.text,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = t.titleMedium
                )
                Spacer(Modifier.height(Spacing.md))
            }
            // clipToBounds comes before horizontalScroll so scrolled text is cut at the padded
            // field edge. softWrap = false keeps the text on one line so it can scroll sideways.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(Radius.md)).background(Color.White.copy(alpha = 0.12f))
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .clipToBounds()
                    .horizontalScroll(scrollState)
            ) { Text(text = display, color = Color.White, softWrap = false, maxLines = 1, style = t.bodyLarge) }

            Spacer(Modifier.height(Spacing.md))

            BoxWithConstraints(Modifier.fillMaxWidth()) {
            // The widest row sets the key size, so every row fits. With 360dp and 10 columns, (360
            // - 9*4)/10 = 32.4dp. With 600dp the result, 56.4dp, is capped at 48dp.
            val maxCols = keyboardRows.maxOf { it.size }
            val spacing = 4.dp
            val availWidth = maxWidth
            val keySize = ((availWidth - spacing * (maxCols - 1)) / maxCols).coerceAtMost(48.dp)
            Column(
                verticalArrangement = Arrangement.spacedBy(spacing),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                keyboardRows.forEachIndexed { ri, keys ->
                    if (keys.size == 1 && keys[0] == KEY_SPACE) {
                        // A row holding only KEY_SPACE is drawn as one wide bar. It is highlighted
                        // whenever its row is selected, whatever the column, since it has a single
                        // key.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            val isSel = ri == row
                            Box(
                                modifier = Modifier
                                    .padding(2.dp)
                                    .height(keySize)
                                    .widthIn(max = 400.dp)
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(Radius.md))
                                    .background(if (isSel) selected else KEY_BG),
                                contentAlignment = Alignment.Center
                            ) {
                                // This thin line marks the space bar in place of a text label.
                                Box(
                                    modifier = Modifier
                                        .width(60.dp)
                                        .height(2.dp)
                                        .background((if (isSel) onSelected else Color.White).copy(alpha = 0.5f))
                                )
                            }
                        }
                    } else {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.Top
                        ) {
                            keys.forEachIndexed { ci, key ->
                                val isSel = ri == row && ci == col
                                // While caps is on, Shift stays half-highlighted so the mode shows
                                // even when Shift is not selected. Full selection takes
                                // precedence.
                                val isShiftActive = key == KEY_SHIFT && caps
                                val bg = if (isSel) selected else if (isShiftActive) selected.copy(alpha = 0.5f) else KEY_BG
                                val textColor = if (isSel) onSelected else Color.White
                                // These keys get a larger font (18sp instead of 16sp).
                                val isSpecial = key in listOf(KEY_SHIFT, KEY_ENTER, KEY_BACKSPACE, KEY_SYMBOLS)
                                Box(
                                    modifier = Modifier
                                        .size(keySize)
                                        .clip(RoundedCornerShape(Radius.md))
                                        .background(bg),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = key,
                                        color = textColor,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodyLarge.copy(
                                            fontSize = if (isSpecial) 18.sp else 16.sp
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
            }
        }

        // These are hint labels only. The west button is shown as Cancel, the menu glyph as Help
        // and the start glyph as Confirm.
        BottomBar(
            modifier = Modifier.align(Alignment.BottomCenter),
            left = listOf(
                style.west to stringResource(R.string.label_cancel),
                MENU_GLYPH to stringResource(R.string.label_help)
            ),
            right = listOf(START_GLYPH to stringResource(R.string.label_confirm))
        )
        // It is drawn last in the Box, so it covers both the keyboard and the bottom bar.
        if (state.help) KeyboardHelpOverlay(keyboardHelp(state.layout, style))
    }
}

/**
 * The keys use the same translucent white as the text field background.
 */
private val KEY_BG = Color.White.copy(alpha = 0.12f)
