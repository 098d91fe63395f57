/*
 * Renders a full-screen guide chooser: a ListDialogScreen with the guide title and one select
 * action hosts the guide files, each drawn as a pill row with its name. The screen keeps no state,
 * because the highlighted row comes from selectedIndex and the button hint from buttonStyle, so
 * the caller owns selection and input.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

import dev.teltatro.igm.GuideFile
import dev.teltatro.scorza.ui.components.ListDialogScreen
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowText
import dev.teltatro.ui.components.pillItemHeight

@Composable
fun GuidePickerScreen(files: List<GuideFile>, selectedIndex: Int, backgroundPath: String, darkenPercent: Int, textSize: TextUnit, lineHeight: TextUnit, spacing: Dp, buttonStyle: ButtonStyle) {
    // Computed from the same lineHeight and spacing passed to PillRowText, so row slots match the
    // rendered pill height.
    val itemHeight = pillItemHeight(lineHeight, spacing)
    Box(Modifier.fillMaxSize()) {
        ListDialogScreen(backgroundPath, darkenPercent, stringResource(R.string.title_guide), textSize, lineHeight,
            actions = listOf(buttonStyle.confirm to stringResource(R.string.label_select)), style = buttonStyle) {
            // The row lambda ignores the index: only the file's name and its selected flag reach
            // PillRowText, with the same text metrics given to the dialog.
            List(files, selectedIndex, itemHeight = itemHeight) { _, file, selected ->
                PillRowText(file.name, selected, textSize, lineHeight, spacing)
            }
        }
    }
}
