/*
 * Placement choices for the message pill, mapped to alignment and padding in OsdPill.
 */
package dev.teltatro.ui.components

enum class OsdPosition {
    TopStart, TopCenter, TopEnd,
    CenterStart, Center, CenterEnd,
    BottomStart, BottomCenter, BottomCenterLow, BottomEnd,
}
