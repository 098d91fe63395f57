package dev.teltatro.scorza.input

/**
 * Same body as refreshSlotsAfterRenameFourth, so a change to one does not affect the other.
 */
internal fun DialogInputHandler.refreshSlotsAfterRenameFifth() {
    saveSlotsHandler.refreshSlots()
}
