package dev.teltatro.scorza.launcher

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The game or app last started, shared by the launch manager that starts it and the launcher
 * activity that comes back to the front when it ends.
 */
@Singleton
class LaunchState @Inject constructor() {
    /** [key] is the recently played key: a ROM's absolute path, or "app:<package>". */
    data class Launched(val key: String, val startedAtMs: Long)

    @Volatile
    var launched: Launched? = null
}
