package dev.teltatro.scorza.input

internal fun DialogInputHandler.popScreenAndRescanAgain() {
    // Pops the top screen; the stack must not be empty.
    nav.screenStack.removeAt(nav.screenStack.lastIndex)
    launcherActions.rescanSystemList()
}
