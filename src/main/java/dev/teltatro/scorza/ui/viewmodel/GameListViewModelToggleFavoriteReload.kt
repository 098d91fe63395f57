/*
 * Delegates to reload, passing onDone through unchanged to that call.
 */
package dev.teltatro.scorza.ui.viewmodel

suspend fun GameListViewModel.toggleFavoriteReload(onDone: () -> Unit) { reload(onDone) }
