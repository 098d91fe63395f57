package dev.teltatro.scorza.input

/**
 * Same body as refreshSlotsAfterSlotRename, so a change to one does not affect the other.
 */
internal fun DialogInputHandler.refreshSlotsAfterNewSlot() {
    saveSlotsHandler.refreshSlots()
}
