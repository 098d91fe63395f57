package dev.teltatro.scorza.input

internal class ShowSaveSyncMenu(
    private val handler: DialogInputHandler,
    private val count: Int,
) {
    /**
     * Shows the save sync menu with the given conflict count.
     */
    operator fun invoke() {
        // The first parameter keeps its default value
        handler.nav.dialogState.value = handler.buildSaveSyncMenu(conflictCount = count)
    }
}
