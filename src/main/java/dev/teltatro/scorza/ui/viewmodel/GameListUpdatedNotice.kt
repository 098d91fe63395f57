/*
 * Shows the fixed message "Game list updated" through the view model's osdController.
 */
package dev.teltatro.scorza.ui.viewmodel

internal fun GameListViewModel.showGameListUpdated() {
    osdController.show("Game list updated")
}
