/*
 * Holds a single progress update, and report passes it to the callback, or does nothing when the
 * callback is null.
 */
package dev.teltatro.scorza.ui.viewmodel

class ProgressNotifier(
    private val onProgress: ((String, Int, Int) -> Unit)?,
    private val tag: String,
    private val current: Int,
    private val total: Int,
) {
    fun report() {
        onProgress?.invoke(tag, current, total)
    }
}
