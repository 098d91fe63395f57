/*
 * When its DisposableEffect is disposed, it copies the list's first visible item index into the
 * view model.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult

import dev.teltatro.scorza.ui.viewmodel.GameListViewModel

internal class GameListPositionSaver(
    private val viewModel: GameListViewModel,
    private val listState: LazyListState
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.firstVisibleIndex = listState.firstVisibleItemIndex
    }
}
