/*
 * Invokes onReady at once, doing no loading work of its own.
 */
package dev.teltatro.scorza.ui.viewmodel

suspend fun GameListViewModel.loadPlatformOnReady(onReady: () -> Unit) { onReady() }
