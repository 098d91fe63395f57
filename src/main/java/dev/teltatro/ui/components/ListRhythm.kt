package dev.teltatro.ui.components

import androidx.compose.ui.unit.Dp

/**
 * The solved arrangement of a row list; see [solveListRhythm]. [footerReserve] is
 * the bottom band the rows must leave clear (the footer bar plus the list's bottom
 * padding).
 */
data class ListRhythm(
    val titleSpacer: Dp,
    val itemSpacing: Dp,
    val footerReserve: Dp,
    val rows: Int,
    val rowHeight: Dp,
)
