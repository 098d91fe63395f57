/*
 * A suspend lambda that sets the activity's selected slot to resumeSlot and leaves its coroutine
 * scope unused.
 */
package dev.teltatro.scorza.libretro

import kotlinx.coroutines.CoroutineScope

internal class SelectResumeSlot(
    private val activity: LibretroActivity,
    private val resumeSlot: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.setSelectedSlotIndex(resumeSlot)
    }
}
