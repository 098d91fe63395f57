/*
 * Renders a settings screen from the state flow of a SettingsViewModel and redraws whenever that
 * state changes. It has two modes: a top-level list of categories, and, once state.inSubList is
 * set, the rows of the active category under an optional title. The "about" category skips both
 * and shows AboutOverlay instead. In the row mode, the bottom bar's button hints are derived from
 * the selected row's key and flags, so they follow the selection as it moves. The screen only
 * reads state; the one thing it hands back out is the current list's scroll state, through
 * onListState.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.teltatro.scorza.R
import dev.teltatro.scorza.ui.components.AboutOverlay
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.PillRowText
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.WithoutScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.screenInsets

/**
 * Sizing and style parameters are passed to every title, row and bar; onListState receives the
 * LazyListState of whichever list is on screen, so a caller can follow or drive its scrolling.
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    backgroundImage: String? = null,
    darkenPercent: Int = 0,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    rowSpacing: Dp = 8.dp,
    onListState: ((LazyListState) -> Unit)? = null,
    style: ButtonStyle = ButtonStyle()
) {
    // collectAsState subscribes to the view model's flow, so each new state recomposes the screen
    // and re-derives the button hints below.
    val state by viewModel.state.collectAsState()
    // About is shown in place of its category's rows.
    if (state.activeCategory == "about") return AboutOverlay(state.aboutStatus, state.update != null, style, state.updateFailed)
    // Both lists use this one fixed row height, derived from line height plus row spacing.
    val pillHeight = pillItemHeight(lineHeight, rowSpacing)

    ScreenBackground(
        backgroundImagePath = backgroundImage,
        darkenPercent = darkenPercent
    ) {
        Box(modifier = Modifier.fillMaxSize().padding(screenInsets())) {
            // Top-level mode selects by categoryIndex, which is kept apart from selectedIndex used
            // for rows inside a category.
            if (!state.inSubList) {
                Column(
                    modifier = Modifier.fillMaxSize().padding(bottom = footerReservation()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ScreenTitle(
                        text = stringResource(R.string.settings_title),
                        bodyFontSize = textSize,
                        bodyLineHeight = lineHeight
                    )
                    Spacer(Modifier.height(listTitleSpacing()))
                    // Category keys act as stable item keys; the adapter lambda drops null list
                    // states and forwards only non-null ones to onListState.
                    List(
                        items = state.categories,
                        selectedIndex = state.categoryIndex,
                        itemHeight = pillHeight,
                        key = { _, cat -> cat.key },
                        onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } }
                    ) { _, cat, selected ->
                        PillRowText(
                            text = stringResource(cat.labelRes),
                            selected = selected,
                            textSize = textSize,
                            lineHeight = lineHeight,
                            rowSpacing = rowSpacing
                        )
                    }
                }

                BottomBar(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    left = listOf(style.back to stringResource(R.string.label_back)),
                    right = listOf(style.confirm to stringResource(R.string.label_select))
                )
            } else {
                // getOrNull keeps an empty or out-of-range list from throwing. With no selected
                // item, every null-safe check below is false: the left bar falls to Back plus
                // Change, and the right bar is empty unless the category is screen_geometry.
                val selectedItem = state.items.getOrNull(state.selectedIndex)
                // Any key with the color_ prefix, e.g. "color_accent", counts as a color row.
                val isColorItem = selectedItem?.key?.startsWith("color_") == true

                // When the category has no label, the title is left out; the same null check
                // inside decides whether ScreenTitle and its spacer are drawn.
                WithoutScreenTitle(state.activeCategoryLabel == null) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(bottom = footerReservation()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The local copy lets the compiler smart-cast the label to non-null for
                        // stringResource.
                        val activeCategoryLabel = state.activeCategoryLabel
                        if (activeCategoryLabel != null) {
                            ScreenTitle(
                                text = stringResource(activeCategoryLabel),
                                bodyFontSize = textSize,
                                bodyLineHeight = lineHeight
                            )
                            Spacer(Modifier.height(listTitleSpacing()))
                        }
                        List(
                            items = state.items,
                            selectedIndex = state.selectedIndex,
                            itemHeight = pillHeight,
                            key = { _, item -> item.key },
                            onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } }
                        ) { _, item, selected ->
                            val hasValue = item.valueText != null || item.valueRes != null || item.swatchColor != null
                            // Disabled rows stay in the list and are drawn at 40% opacity.
                            Box(modifier = Modifier.fillMaxWidth().alpha(if (item.disabled) 0.4f else 1f)) {
                                // A value column appears when the row has literal value text, a
                                // value resource or a swatch. labelText wins over labelRes and
                                // valueText over valueRes, and the value is an empty string when
                                // only a swatch is present.
                                if (hasValue) {
                                    PillRowKeyValue(
                                        key = item.labelText ?: stringResource(item.labelRes),
                                        value = item.valueText ?: item.valueRes?.let { stringResource(it) } ?: "",
                                        isSelected = selected,
                                        textSize = textSize,
                                        lineHeight = lineHeight,
                                        rowSpacing = rowSpacing,
                                        swatchColor = item.swatchColor
                                    )
                                } else {
                                    PillRowText(
                                        text = item.labelText ?: stringResource(item.labelRes),
                                        selected = selected,
                                        textSize = textSize,
                                        lineHeight = lineHeight,
                                        rowSpacing = rowSpacing
                                    )
                                }
                            }
                        }
                    }
                }

                val selKey = selectedItem?.key
                val isFghCollection = selKey == "fgh_collection"
                // First match wins. The Change hint appears only if the row is not marked canCycle
                // false, not disabled and not editable. fgh_collection is the one editable row
                // that still gets it, but canCycle false or disabled removes it even there.
                val leftButtons = when {
                    selectedItem?.canCycle == false -> listOf(style.back to stringResource(R.string.label_back))
                    selectedItem?.disabled == true -> listOf(style.back to stringResource(R.string.label_back))
                    selectedItem?.isEditable == true && !isFghCollection -> listOf(style.back to stringResource(R.string.label_back))
                    else -> listOf(style.back to stringResource(R.string.label_back), "L/R" to stringResource(R.string.label_change))
                }
                // The smart cast after the key check allows selectedItem.valueText without a safe
                // call. A rom_directory row with no value gets no Clear hint.
                val isRomDirectory = selectedItem?.key == "rom_directory" && selectedItem.valueText != null
                val isRommPair = selKey == "romm_pair" || selKey == "romm_pair_code"
                // Open is offered only for editable rows that show no value of any kind.
                // fgh_collection is excluded because it gets its own Choose hint.
                val canOpen = selectedItem?.isEditable == true && selectedItem.valueText == null &&
                    selectedItem.valueRes == null && selectedItem.swatchColor == null && !isFghCollection
                // Priority runs color, fgh_collection, the screen_geometry category, rom
                // directory, pairing keys, then canOpen. Reset therefore overrides every other
                // hint on all rows of screen_geometry except color and fgh_collection rows. For
                // example, an editable color_ row with no value shows Select, not Open.
                val rightButtons = when {
                    isColorItem -> listOf(style.confirm to stringResource(R.string.label_select))
                    isFghCollection -> listOf(style.confirm to stringResource(R.string.label_choose))
                    state.activeCategory == "screen_geometry" -> listOf(style.north to stringResource(R.string.label_reset))
                    isRomDirectory -> listOf(style.north to stringResource(R.string.label_clear))
                    isRommPair -> listOf(style.confirm to stringResource(R.string.label_select))
                    canOpen -> listOf(style.confirm to stringResource(R.string.label_open))
                    else -> emptyList()
                }

                // The bar is aligned to the bottom of the Box and sits in the space the columns
                // leave free through their footerReservation padding.
                BottomBar(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    left = leftButtons,
                    right = rightButtons
                )
            }

        }
    }
}
