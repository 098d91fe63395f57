package dev.teltatro.scorza.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.ui.screens.DialogState
import javax.inject.Inject

/**
 * The launcher's screen stack and the dialog shown over it. Both are Compose state, so the UI
 * follows every change; an empty stack shows the launcher's home list.
 */
@ActivityScoped
class NavigationController @Inject constructor() {
    val screenStack: SnapshotStateList<LauncherScreen> = mutableStateListOf()
    val dialogState: MutableState<DialogState> = mutableStateOf(DialogState.None)

    val currentScreen: LauncherScreen? get() = screenStack.lastOrNull()

    fun push(s: LauncherScreen) {
        screenStack.add(s)
    }

    /** Drops the top screen; an empty stack stays empty. */
    fun pop() {
        if (screenStack.isNotEmpty()) screenStack.removeAt(screenStack.lastIndex)
    }

    /** Puts [s] in place of the top screen, or on an empty stack. */
    fun replaceTop(s: LauncherScreen) {
        if (screenStack.isEmpty()) screenStack.add(s) else screenStack[screenStack.lastIndex] = s
    }
}
