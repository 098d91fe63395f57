/*
 * Needs a non-empty screen stack; pops the top entry, then rescans systems.
 */
package dev.teltatro.scorza.input

internal fun DialogInputHandler.popScreenAndRescanAfterCollectionPicker() {
    nav.screenStack.removeAt(nav.screenStack.lastIndex)
    launcherActions.rescanSystemList()
}
