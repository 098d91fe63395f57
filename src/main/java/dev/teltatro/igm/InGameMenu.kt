/*
 * Draws a dimmed in-game menu with a title, a list of options and a bottom bar of button hints.
 * When a save-state or load-state option is selected, a polaroid-style preview of the chosen slot
 * appears beside the list, with a strip that marks each slot as full or empty. InGameMenu works
 * out its mode by comparing selectedIndex with the save, load and switch-disc indices in
 * InGameMenuOptions. It uses that mode both to split the layout and to pick the bottom bar's
 * hints, and it hands the slot index, bitmap and occupancy list to PolaroidFrame. The only state
 * held here is a remembered image conversion.
 */
package dev.teltatro.igm

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.PillRowText
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.pillVerticalPadding
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.Spacing
import dev.teltatro.ui.theme.grayText
import dev.teltatro.ui.theme.polaroidDark
import dev.teltatro.ui.theme.polaroidInactive
import dev.teltatro.ui.theme.polaroidSelect

@Composable
fun InGameMenu(
    gameTitle: String,
    menuOptions: InGameMenuOptions,
    selectedIndex: Int,
    selectedSlot: SaveSlotManager.Slot,
    bitmap: Bitmap?,
    allowSelect: Boolean,
    slotOccupied: List<Boolean>,
    northLabel: String?,
    backLabel: String,
    deleteLabel: String,
    slotLabel: String,
    saveLabel: String,
    loadLabel: String,
    discLabel: String,
    selectLabel: String,
    titleSize: TextUnit = 22.sp,
    itemSize: TextUnit = 32.sp,
    style: ButtonStyle = ButtonStyle(),
) {
    // The padding is computed once and passed to both pillItemHeight and every row, so the height
    // the list reserves per item matches the rows it draws.
    val vPad = pillVerticalPadding()
    val pillH = pillItemHeight(itemSize, vPad)
    // Save and load share one slot mode, so both show the preview panel and the slot hints.
    val isSlotMode = selectedIndex == menuOptions.saveStateIndex || selectedIndex == menuOptions.loadStateIndex
    val isDiscSwitch = selectedIndex == menuOptions.switchDiscIndex

    ScreenBackground(null, alpha = 0.85f, color = Color.Black) {
        Box(Modifier.fillMaxSize().padding(screenInsets())) {
            Column(
                Modifier.fillMaxSize().padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ScreenTitle(gameTitle, titleSize, itemSize)
                Spacer(Modifier.height(Spacing.sm))

                Row(
                    modifier = Modifier.fillMaxSize(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // In slot mode the list takes 0.4 of the row and the preview Box takes the
                    // other 0.6. Otherwise the list fills the whole width.
                    Column(
                        modifier = Modifier.fillMaxHeight().weight(if (isSlotMode) 0.4f else 1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        List(
                            items = menuOptions.options,
                            selectedIndex = selectedIndex,
                            itemHeight = pillH,
                            itemContent = { index, option, isSel ->
                                if (index == menuOptions.switchDiscIndex) {
                                    PillRowKeyValue(option, menuOptions.discLabel, isSel, titleSize, itemSize, vPad)
                                } else {
                                    PillRowText(option, isSel, titleSize, itemSize, vPad)
                                }
                            },
                        )
                    }

                    if (isSlotMode) {
                        Box(
                            Modifier.fillMaxHeight().weight(0.6f).padding(start = 16.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The width cap also limits the preview's height, because
                            // PolaroidFrame sizes its image at a fixed 10:9 ratio from the width.
                            Box(Modifier.widthIn(max = 280.dp), contentAlignment = Alignment.TopStart) {
                                PolaroidFrame(bitmap, selectedSlot.index, slotOccupied)
                            }
                        }
                    }
                }
            }

            // The delete hint needs both slot mode and allowSelect, so the caller can hide it in
            // slot mode by passing false.
            val showWest = isSlotMode && allowSelect
            // Hints are listed in a fixed order: back, then the L/R hint for disc or slot, then
            // the uppercased north label if one is given, then delete.
            val leftButtons = buildList {
                add(style.back to backLabel)
                if (isDiscSwitch) add("L/R" to discLabel)
                if (isSlotMode) add("L/R" to slotLabel)
                if (northLabel != null) add(style.north to northLabel.uppercase())
                if (showWest) add(style.west to deleteLabel)
            }
            // The right side always holds a single confirm hint. Save and load use their own
            // labels, and every other index, including disc switch, uses selectLabel.
            val rightButtons = when {
                selectedIndex == menuOptions.saveStateIndex -> listOf(style.confirm to saveLabel)
                selectedIndex == menuOptions.loadStateIndex -> listOf(style.confirm to loadLabel)
                isDiscSwitch -> listOf(style.confirm to selectLabel)
                else -> listOf(style.confirm to selectLabel)
            }
            // The bar sits at the bottom of the inset Box. The Column above reserves
            // footerReservation() as bottom padding so the list and preview end above it.
            BottomBar(Modifier.align(Alignment.BottomCenter), leftButtons, rightButtons)
        }
    }
}

/**
 * Slot index 0 is the AUTO slot and indices 1 to 10 are the dots. slotOccupied is read by the same
 * index, and getOrElse treats any missing entry as empty. Setting showAutoRow to false leaves just
 * the image card.
 */
@Composable
fun PolaroidFrame(bitmap: Bitmap?, index: Int, slotOccupied: List<Boolean>, showAutoRow: Boolean = true) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(Radius.sm))
            .background(Color.White)
            .padding(8.dp, 8.dp, 8.dp, if (showAutoRow) 12.dp else 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(10f / 9f)
                .clip(RoundedCornerShape(Radius.sm))
                .background(polaroidDark),
            contentAlignment = Alignment.Center,
        ) {
            if (bitmap != null) {
                // Keyed on the bitmap, so the conversion runs again only when a different Bitmap
                // is passed, not on every recomposition.
                val imgBitmap = remember(bitmap) { bitmap.asImageBitmap() }
                Image(
                    bitmap = imgBitmap,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Text("Empty", color = grayText, style = MaterialTheme.typography.bodyMedium)
            }
        }
        if (showAutoRow) {
            Spacer(Modifier.height(Spacing.sm))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // For example, index 0 highlights AUTO and no dot, while index 3 leaves AUTO
                // unhighlighted and enlarges the third dot.
                val isAutoSelected = index == 0
                val hasAny = slotOccupied.getOrElse(0) { false }
                Box(
                    Modifier
                        .clip(RoundedCornerShape(Radius.sm))
                        .then(if (isAutoSelected) Modifier.background(polaroidSelect) else Modifier)
                        .padding(horizontal = 4.dp, vertical = 1.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        "AUTO",
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = when {
                                isAutoSelected -> Color.White
                                hasAny -> Color.Black
                                else -> polaroidInactive
                            },
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    )
                }
                Spacer(Modifier.width(6.dp))
                // Exactly ten dots are always drawn, whatever the size of slotOccupied. With a
                // list of size 4, for instance, dots 4 to 10 all draw as empty outlines.
                for (i in 1..10) {
                    val isOccupied = slotOccupied.getOrElse(i) { false }
                    val isSelected = index == i
                    // A selected dot grows from 8dp to 10dp, so the strip widens by 2dp and, being
                    // centred, shifts slightly.
                    val dotSize = if (isSelected) 10.dp else 8.dp
                    Box(
                        Modifier
                            .padding(horizontal = 3.dp)
                            .size(dotSize)
                            .then(
                                if (isOccupied) {
                                    Modifier
                                        .clip(CircleShape)
                                        .background(if (isSelected) polaroidSelect else Color.Black)
                                } else {
                                    Modifier
                                        .clip(CircleShape)
                                        .border(1.dp, Color.Black, CircleShape)
                                }
                            )
                    )
                }
            }
        }
    }
}
