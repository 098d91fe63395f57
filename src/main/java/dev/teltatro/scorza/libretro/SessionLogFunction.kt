/*
 * Adapts a SessionLog to a String callback by passing each message to its log method.
 */
package dev.teltatro.scorza.libretro

import dev.teltatro.scorza.util.SessionLog

internal class SessionLogFunction(private val sessionLog: SessionLog) : (String) -> Unit {
    override fun invoke(message: String) {
        sessionLog.log(message)
    }
}
