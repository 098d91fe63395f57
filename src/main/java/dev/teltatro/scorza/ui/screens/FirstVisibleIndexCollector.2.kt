package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each emitted first-visible index to the view model unchanged.
 */
private class FirstVisibleIndexCollector(
    private val viewModel: SystemListViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.setFirstVisibleIndex(value)
    }
}
