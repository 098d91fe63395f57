/*
 * Maps the four face-button positions to labels from the chosen label set, and picks which of the
 * south and east labels acts as confirm.
 */
package dev.teltatro.ui

data class ButtonStyle(
    val labelSet: ButtonLabelSet = ButtonLabelSet.PLUMBER,
    val confirmButton: ConfirmButton = ConfirmButton.EAST
) {
    val south: String get() = labelSet.south
    val east: String get() = labelSet.east
    val west: String get() = labelSet.west
    val north: String get() = labelSet.north

    val confirm: String get() = when (confirmButton) {
        ConfirmButton.SOUTH -> labelSet.south
        ConfirmButton.EAST -> labelSet.east
    }

    /**
     * Always takes the other label of the south/east pair from confirm.
     */
    val back: String get() = when (confirmButton) {
        ConfirmButton.SOUTH -> labelSet.east
        ConfirmButton.EAST -> labelSet.south
    }
}
