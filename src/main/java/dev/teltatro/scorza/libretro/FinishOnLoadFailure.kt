/*
 * A suspend lambda that finishes the activity and ignores the coroutine scope it receives.
 */
package dev.teltatro.scorza.libretro

import kotlinx.coroutines.CoroutineScope

internal class FinishOnLoadFailure(private val activity: LibretroActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.finish()
    }
}
