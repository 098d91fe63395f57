/*
 * Wraps the receiver's buildGameContextOptions as a function value, run with that handler as
 * receiver, returning the option strings for an item and list state.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel

internal class GameContextOptionsFn(
    private val receiver: DialogInputHandler,
) : (ListItem, GameListViewModel.State) -> List<String> {
    override fun invoke(item: ListItem, state: GameListViewModel.State): List<String> =
        with(receiver) { buildGameContextOptions(item, state) }
}
