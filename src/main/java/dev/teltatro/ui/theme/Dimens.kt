/*
 * Shared spacing steps and corner radii that components read instead of raw dp values; pill is a
 * ready-made Shape, and the rest are Dp.
 */
package dev.teltatro.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

object Spacing {
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
}

object Radius {
    val sm = 4.dp
    val md = 8.dp
    val lg = 12.dp
    /** Fully rounded ends, for pills. */
    val pill: Shape = RoundedCornerShape(50)
}
