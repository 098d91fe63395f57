package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.ui.viewmodel.GameListViewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes every emitted index to the view model as-is, without filtering repeats.
 */
internal class FirstVisibleIndexCollector(
    private val viewModel: GameListViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.setFirstVisibleIndex(value)
    }
}
