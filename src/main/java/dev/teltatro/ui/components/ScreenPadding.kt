package dev.teltatro.ui.components

import androidx.compose.ui.unit.Dp

/** The same value as [screenPadding]. */
val ScreenPadding: Dp get() = screenPadding
