/*
 * Drives the wait for a button press on the edit-buttons screen: each tick asks the controller to
 * advance, and once an event comes back or listening stops, it clears the listening slot and timer
 * on the top screen before returning.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.input.EditButtonsController
import kotlinx.coroutines.delay

// Polls the controller every 50 ms while listening and keeps the elapsed time on the top screen.
suspend fun editButtonsListeningLoop(
    currentScreen: LauncherScreen,
    editButtonsController: EditButtonsController,
    nav: NavigationController
) {
    if ((currentScreen as LauncherScreen.EditButtons).listeningCanonical == null) return
    val start = System.currentTimeMillis()
    if (currentScreen.listeningCanonical == null) return
    delay(50)
    while (true) {
        val event = editButtonsController.tickAndMaybeFinalize()
        if (event != null || !editButtonsController.isListening()) {
            val top = nav.currentScreen
            if (top is LauncherScreen.EditButtons) nav.replaceTop(top.copy(listeningCanonical = null, countdownMs = 0))
            break
        }
        val top = nav.currentScreen
        if (top is LauncherScreen.EditButtons && top.listeningCanonical != null) {
            // Elapsed time since start, roughly 100 at the second tick; it is pushed only when it
            // changed.
            val ms = (System.currentTimeMillis() - start).toInt()
            if (top.countdownMs != ms) nav.replaceTop(top.copy(countdownMs = ms))
        }
        if (currentScreen.listeningCanonical == null) break
        delay(50)
    }
}
