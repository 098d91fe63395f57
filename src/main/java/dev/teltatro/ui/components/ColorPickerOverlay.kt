/*
 * Draws two full-screen color overlays: a grid of preset swatches, and a hex keypad for typing a
 * code. Both use the same layout: a black padded box holding a column with the title, then a
 * centered area with a preview swatch and its label above the grid, plus a bottom bar of button
 * hints pinned to the bottom edge. Neither composable keeps state. The caller passes in the
 * selection indices and the current value, and recomposes on input. Its navigation must therefore
 * follow the grid shapes set by COLOR_GRID_COLS and HEX_ROW_SIZE.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.KEY_BACKSPACE
import dev.teltatro.ui.KEY_ENTER
import dev.teltatro.ui.R
import dev.teltatro.ui.START_GLYPH
import dev.teltatro.ui.theme.COLOR_PRESETS
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroTypography
import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.Spacing

/**
 * Swatches per row in the preset grid. Rows come from chunking COLOR_PRESETS, so the last row can
 * be shorter, and the caller's column bound has to allow for that.
 */
internal const val COLOR_GRID_COLS = 4

// Preset name if the color matches one, otherwise its RGB hex code.
private fun colorDisplayName(argb: Long): String {
    // If several presets share the same ARGB value, the first one in list order supplies the name.
    val preset = COLOR_PRESETS.firstOrNull { it.color == argb }
    if (preset != null) return preset.name
    // The mask drops the alpha byte, and %06X zero-pads to six digits. For example, 0xFF3366CC
    // gives "#3366CC" and 0xFF0000FF gives "#0000FF".
    return "#%06X".format(argb and 0xFFFFFF)
}

/**
 * Preset picker. selectedRow and selectedCol index into the chunked preset rows, and any pair
 * outside the grid just leaves every swatch unhighlighted. color is an ARGB Long used for both the
 * preview swatch and its label, so the preview shows that value whichever cell is highlighted.
 */
@Composable
fun ColorPickerOverlay(
    title: String,
    selectedRow: Int,
    selectedCol: Int,
    color: Long,
    titleFontSize: TextUnit = 22.sp,
    titleLineHeight: TextUnit = 32.sp,
    style: ButtonStyle = ButtonStyle(),
) {
    val typography = LocalTeltatroTypography.current
    val colorName = colorDisplayName(color)
    val highlight = LocalTeltatroColors.current.highlight
    // With 10 presets and 4 columns, this gives rows of 4, 4 and 2.
    val rows = COLOR_PRESETS.chunked(COLOR_GRID_COLS)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(screenPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        // The bottom padding keeps the content clear of the BottomBar, which is drawn later in the
        // same outer Box and aligned to its bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = footerReservation()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ScreenTitle(text = title, bodyFontSize = titleFontSize, bodyLineHeight = titleLineHeight)

            // weight(1f) gives this box all the height left under the title, so the preview and
            // grid are centered vertically in that space.
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Preview of the passed-in color. Color(Long) reads the value as ARGB, so
                        // a low alpha byte makes the swatch translucent over the black background.
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .clip(RoundedCornerShape(Radius.lg))
                                .background(Color(color))
                                .border(2.dp, Color.White.copy(alpha = 0.3f), RoundedCornerShape(Radius.lg))
                        )
                        Spacer(Modifier.width(16.dp))
                        Text(
                            text = colorName,
                            color = Color.White,
                            style = typography.bodyLarge,
                        )
                    }

                    Spacer(Modifier.height(20.dp))

                    rows.forEachIndexed { rowIndex, rowColors ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            rowColors.forEachIndexed { colIndex, preset ->
                                val isHighlighted = rowIndex == selectedRow && colIndex == selectedCol
                                Box(
                                    modifier = Modifier
                                        .size(48.dp)
                                        .clip(RoundedCornerShape(Radius.lg))
                                        .then(
                                            if (isHighlighted) Modifier.border(
                                                3.dp,
                                                highlight,
                                                RoundedCornerShape(Radius.lg)
                                            )
                                            else Modifier.border(
                                                1.dp,
                                                Color.White.copy(alpha = 0.2f),
                                                RoundedCornerShape(Radius.lg)
                                            )
                                        )
                                        .background(Color(preset.color)),
                                )
                            }
                        }
                        // The spacer goes only between rows, never after the last one.
                        if (rowIndex < rows.lastIndex) {
                            Spacer(Modifier.height(Spacing.sm))
                        }
                    }
                }
            }
        }

        // Hints for the picker: back on the left, and on the right the north button, labelled for
        // hex entry, plus confirm for selecting the highlighted swatch.
        BottomBar(
            modifier = Modifier.align(Alignment.BottomCenter),
            left = listOf(style.back to stringResource(R.string.label_back)),
            right = listOf(
                style.north to stringResource(R.string.label_hex),
                style.confirm to stringResource(R.string.label_select)
            ),
        )
    }
}

/**
 * Flat key order for the keypad. With HEX_ROW_SIZE 9 it splits into "0".."7" plus backspace, then
 * "8".."F" plus enter, so selectedKey 8 is backspace and 17 is enter.
 */
val HEX_KEYS = listOf("0", "1", "2", "3", "4", "5", "6", "7", KEY_BACKSPACE, "8", "9", "A", "B", "C", "D", "E", "F", KEY_ENTER)
/**
 * The 18 entries in HEX_KEYS divide evenly into two rows of nine.
 */
const val HEX_ROW_SIZE = 9

/**
 * Hex input screen. currentHex holds the typed digits without the leading '#', and selectedKey is
 * a flat index into HEX_KEYS. A value outside 0..17 highlights no key.
 */
@Composable
fun HexColorInputOverlay(
    title: String,
    currentHex: String,
    selectedKey: Int,
    titleFontSize: TextUnit = 22.sp,
    titleLineHeight: TextUnit = 32.sp,
    style: ButtonStyle = ButtonStyle(),
) {
    val typography = LocalTeltatroTypography.current
    // The label shows whatever has been typed so far, even if it is incomplete, for example "#3A".
    val preview = "#$currentHex"
    // Black until a full six-digit hex value parses.
    val previewColor = if (currentHex.length == 6) {
        // The OR forces full opacity, so "3366CC" becomes 0xFF3366CC. Lowercase digits also parse,
        // and a string that is not valid hex throws and falls back to black.
        try { Color(currentHex.toLong(16) or 0xFF000000L) } catch (_: Exception) { Color.Black }
    } else Color.Black
    val highlight = LocalTeltatroColors.current.highlight

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(screenPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = footerReservation()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ScreenTitle(text = title, bodyFontSize = titleFontSize, bodyLineHeight = titleLineHeight)

            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .clip(RoundedCornerShape(Radius.lg))
                                .background(previewColor)
                                .border(2.dp, Color.White.copy(alpha = 0.3f), RoundedCornerShape(Radius.lg))
                        )
                        Spacer(Modifier.width(16.dp))
                        Text(
                            text = preview,
                            color = Color.White,
                            style = typography.bodyLarge,
                        )
                    }

                    Spacer(Modifier.height(20.dp))

                    // Indices are chunked rather than the keys themselves, so each cell keeps its
                    // flat index for the comparison with selectedKey. That gives [0..8] and
                    // [9..17].
                    val rows = HEX_KEYS.indices.chunked(HEX_ROW_SIZE)
                    rows.forEach { indices ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Top,
                        ) {
                            indices.forEach { flatIdx ->
                                val key = HEX_KEYS[flatIdx]
                                val isHighlighted = flatIdx == selectedKey
                                // The backspace and enter glyphs get a slightly larger font than
                                // the digit keys.
                                val isSpecial = key == KEY_BACKSPACE || key == KEY_ENTER
                                // weight(1f) splits the row width evenly, and aspectRatio(1f)
                                // makes each key square at that width.
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .aspectRatio(1f)
                                        .clip(RoundedCornerShape(Radius.lg))
                                        .then(
                                            if (isHighlighted) Modifier.border(
                                                3.dp,
                                                highlight,
                                                RoundedCornerShape(Radius.lg)
                                            )
                                            else Modifier.border(
                                                1.dp,
                                                Color.White.copy(alpha = 0.2f),
                                                RoundedCornerShape(Radius.lg)
                                            )
                                        )
                                        .background(Color.White.copy(alpha = 0.12f)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text(
                                        text = key,
                                        color = Color.White,
                                        style = MaterialTheme.typography.bodyLarge.copy(
                                            fontSize = if (isSpecial) 18.sp else 16.sp,
                                        ),
                                    )
                                }
                            }
                        }
                        // Unlike the preset grid, this spacer also follows the last row.
                        Spacer(Modifier.height(Spacing.xs))
                    }
                }
            }
        }

        // Hints for the keypad: west cancels and back deletes a digit on the left, and START_GLYPH
        // confirms on the right.
        BottomBar(
            modifier = Modifier.align(Alignment.BottomCenter),
            left = listOf(
                style.west to stringResource(R.string.label_cancel),
                style.back to stringResource(R.string.label_delete)
            ),
            right = listOf(START_GLYPH to stringResource(R.string.label_confirm)),
        )
    }
}
