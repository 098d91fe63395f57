package dev.teltatro.scorza.input

/**
 * Same body as refreshSlotsAfterNewSlot, so a change to one does not affect the other.
 */
internal fun DialogInputHandler.refreshSlotsAfterSlotRename() {
    saveSlotsHandler.refreshSlots()
}
