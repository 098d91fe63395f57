/*
 * Draws a save-slot chooser for a game: its title at the top, a framed preview of the chosen slot
 * in the center, and a bar of button hints at the bottom. The slot's thumbnail is read through a
 * SaveSlotManager on the IO dispatcher, then passed to PolaroidFrame together with the occupancy
 * list. The load hint appears only when the chosen slot is marked occupied.
 */
package dev.teltatro.scorza.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import dev.teltatro.igm.PolaroidFrame
import dev.teltatro.scorza.R
import dev.teltatro.igm.SaveSlotManager
import dev.teltatro.scorza.model.Rom
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.theme.Spacing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun SaveStatePickerScreen(
    rom: Rom,
    stateBasePath: String,
    slotOccupied: List<Boolean>,
    selectedSlotIndex: Int,
    backgroundPath: String?,
    darkenPercent: Int,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    buttonStyle: ButtonStyle
) {
    // Keyed on stateBasePath, so the manager is rebuilt only when the path changes, not each time
    // the chosen slot moves.
    val previewManager = remember(stateBasePath) { SaveSlotManager(stateBasePath) }
    // Thumbnail of the selected slot, loaded off the main thread; null when the slot is absent.
    val previewBitmap = produceState<Bitmap?>(initialValue = null, stateBasePath, selectedSlotIndex) {
        value = withContext(Dispatchers.IO) {
            // Matches on each slot's own index field rather than its list position, and yields
            // null when no slot carries that index.
            previewManager.slots.firstOrNull { it.index == selectedSlotIndex }?.let { previewManager.loadThumbnail(it) }
        }
    }.value

    ScreenBackground(backgroundPath, darkenPercent) {
        // Children of the Box overlap, and each one places itself through its own alignment.
        Box(modifier = Modifier.fillMaxSize().padding(Spacing.lg), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) { ScreenTitle(rom.displayName, fontSize, lineHeight) }

            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(320.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PolaroidFrame(
                    bitmap = previewBitmap,
                    index = selectedSlotIndex,
                    slotOccupied = slotOccupied
                )
            }

            BottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                left = listOf(buttonStyle.back to stringResource(R.string.label_back)),
                right = if (slotOccupied.getOrElse(selectedSlotIndex) { false })
                    listOf(buttonStyle.confirm to stringResource(R.string.label_load)) else emptyList()
            )
        }
    }
}
