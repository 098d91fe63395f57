/*
 * Wraps a no-argument action so that calling the instance runs it.
 */
package dev.teltatro.scorza.ui.viewmodel

class RebuildReadyCallback(private val onReady: () -> Unit) {
    operator fun invoke() = onReady()
}
