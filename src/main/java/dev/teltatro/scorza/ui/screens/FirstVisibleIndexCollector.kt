/*
 * Forwards each emitted Int to a save callback, so a flow of first-visible indexes can be
 * collected straight into either view model.
 */
package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class FirstVisibleIndexCollector(
    private val save: (Int) -> Unit,
) : FlowCollector<Int> {
    constructor(viewModel: GameListViewModel) : this({ viewModel.firstVisibleIndex = it })
    constructor(viewModel: SystemListViewModel) : this(viewModel::saveScrollPosition)

    override suspend fun emit(value: Int) {
        save(value)
    }
}
