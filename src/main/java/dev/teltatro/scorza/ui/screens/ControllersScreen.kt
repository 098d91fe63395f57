/*
 * Draws the controllers screen from the view model's state flow as one flat list: a
 * connected-controllers section and, when present, a saved-mappings section. The screen's
 * selectedIndex counts only selectable rows. It is clamped and then mapped to an absolute row
 * position before the list and the bottom bar use it.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.teltatro.scorza.R
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.HintRow
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.PillRowText
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.SectionHeader
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.screenInsets

/**
 * Every styling parameter goes straight to the background, title, rows or bottom bar. lineHeight
 * and pillSpacing also set the fixed row height through pillItemHeight.
 */
@Composable
fun ControllersScreen(
    screen: LauncherScreen.Controllers,
    viewModel: ControllersViewModel,
    modifier: Modifier = Modifier,
    backgroundImage: String? = null,
    darkenPercent: Int = 0,
    backgroundAlpha: Float = 1f,
    tint: Color? = null,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    pillSpacing: Dp = 8.dp,
    style: ButtonStyle = ButtonStyle()
) {
    // Each new state emission recomposes the screen and, through the remember keys below, rebuilds
    // the rows.
    val uiState by viewModel.state.collectAsState()
    val itemHeight = pillItemHeight(lineHeight, pillSpacing)
    // Strings are resolved outside remember because stringResource is composable. They are also
    // remember keys, so a locale change rebuilds the rows.
    val connectedHeader = stringResource(R.string.controllers_connected_now).uppercase()
    val emptyConnected = stringResource(R.string.controllers_empty_connected)
    val savedHeader = stringResource(R.string.controllers_saved_mappings).uppercase()

    val rows = remember(uiState, connectedHeader, emptyConnected, savedHeader) {
        buildList {
            add(ControllersListEntry.Header(connectedHeader))
            // When nothing is connected, a hint row takes its place, so the connected header never
            // stands alone.
            if (uiState.connected.isEmpty()) {
                add(ControllersListEntry.Hint(emptyConnected))
            } else {
                uiState.connected.forEach { add(ControllersListEntry.ConnectedItem(it)) }
            }
            // When there are no saved mappings, the whole saved section, header included, is left
            // out.
            if (uiState.savedMappings.isNotEmpty()) {
                add(ControllersListEntry.Header(savedHeader))
                uiState.savedMappings.forEach { add(ControllersListEntry.SavedItem(it)) }
            }
        }
    }

    // This maps cursor positions to row positions. If only rows 1, 2 and 4 are selectable, the
    // result is [1, 2, 4].
    val selectableIndices = remember(rows) {
        rows.mapIndexedNotNull { index, row -> if (row.isSelectable) index else null }
    }
    // coerceAtLeast(0) keeps the upper bound from dropping below the lower one when nothing is
    // selectable, since coerceIn throws in that case. With [1, 2, 4], a selectedIndex of 5 clamps
    // to 2.
    val safeCursor = screen.selectedIndex.coerceIn(0, (selectableIndices.size - 1).coerceAtLeast(0))
    // The clamped cursor 2 picks row 4. With no selectable rows, index 0 is out of range and -1
    // marks "nothing selected".
    val selectedRow = selectableIndices.getOrElse(safeCursor) { -1 }

    ScreenBackground(
        backgroundImagePath = backgroundImage,
        darkenPercent = darkenPercent,
        alpha = backgroundAlpha,
        color = tint
    ) {
        Box(modifier.fillMaxSize().padding(screenInsets())) {
            // The bottom padding keeps the list clear of the BottomBar, which is drawn over the
            // bottom of the same Box.
            Column(modifier = Modifier.fillMaxSize().padding(bottom = footerReservation())) {
                ScreenTitle(stringResource(R.string.setting_controllers), textSize, lineHeight)
                Spacer(Modifier.height(listTitleSpacing()))
                List(
                    items = rows,
                    selectedIndex = selectedRow,
                    itemHeight = itemHeight
                ) { _, row, selected ->
                    when (row) {
                        is ControllersListEntry.Header -> SectionHeader(row.label, textSize, lineHeight, pillSpacing)
                        is ControllersListEntry.Hint -> HintRow(row.text, textSize, lineHeight, pillSpacing)
                        is ControllersListEntry.ConnectedItem -> {
                            val c = row.row
                            // Ports are shown one-based, so port 0 reads "P1". Built-in
                            // controllers and those without a port show a dash.
                            val slotLabel = if (!c.isBuiltIn && c.port != null) "P${c.port + 1}" else "—"
                            PillRowKeyValue(c.mapping.displayName, slotLabel, selected, textSize, lineHeight, pillSpacing)
                        }
                        is ControllersListEntry.SavedItem -> {
                            PillRowText(row.mapping.displayName, selected, textSize, lineHeight, rowSpacing = pillSpacing)
                        }
                    }
                }
            }
            // Back is always offered. Select appears only when a row is actually selected.
            BottomBar(
                Modifier.align(Alignment.BottomCenter),
                listOf(style.back to stringResource(R.string.label_back)),
                if (selectedRow >= 0) listOf(style.confirm to stringResource(R.string.label_select)) else emptyList()
            )
        }
    }
}
