/*
 * Each update switches to Dispatchers.Main and goes through a one-off ProgressNotifier, then
 * resumes on the caller's dispatcher; a null callback sends nothing.
 */
package dev.teltatro.scorza.ui.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScanProgressHandler(private val onProgress: ((String, Int, Int) -> Unit)?) {
    // Progress is reported on the main thread.
    suspend operator fun invoke(tag: String, current: Int, total: Int) {
        withContext(Dispatchers.Main) { ProgressNotifier(onProgress, tag, current, total).report() }
    }
}
