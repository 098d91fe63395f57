/*
 * Calls onDone immediately, with no favorite toggled or state changed.
 */
package dev.teltatro.scorza.ui.viewmodel

suspend fun GameListViewModel.toggleFavoriteOnDone(onDone: () -> Unit) { onDone() }
