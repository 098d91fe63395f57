/*
 * Saves the list's first visible item index to the view model when a Compose disposable effect
 * ends.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult

import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel

internal class SystemListPositionSaver(
    private val viewModel: SystemListViewModel,
    private val listState: LazyListState,
) : DisposableEffectResult {
    /**
     * The index is read at disposal, so the final scroll position is stored.
     */
    override fun dispose() {
        viewModel.saveScrollPosition(listState.firstVisibleItemIndex)
    }
}
