package dev.teltatro.scorza.input

/**
 * Same body as refreshSlotsAfterRenameFifth, so a change to one does not affect the other.
 */
internal fun DialogInputHandler.refreshSlotsAfterRenameFourth() {
    saveSlotsHandler.refreshSlots()
}
