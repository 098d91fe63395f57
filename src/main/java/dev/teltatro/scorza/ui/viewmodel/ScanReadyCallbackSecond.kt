package dev.teltatro.scorza.ui.viewmodel

class ScanReadyCallbackSecond(private val onReady: () -> Unit) {
    /**
     * Behaves the same as ScanReadyCallback; only the type differs.
     */
    operator fun invoke() = onReady()
}
