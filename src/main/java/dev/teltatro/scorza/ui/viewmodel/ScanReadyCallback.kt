/*
 * Wraps a no-argument action, which runs when the instance is called directly.
 */
package dev.teltatro.scorza.ui.viewmodel

class ScanReadyCallback(private val onReady: () -> Unit) {
    operator fun invoke() = onReady()
}
