/*
 * Writes the runner's audio diagnostics to the session log, then reschedules itself to repeat
 * every five seconds.
 */
package dev.teltatro.scorza.libretro

internal class AudioStatsRunnable(private val activity: LibretroActivity) : Runnable {
    override fun run() {
        activity.sessionLog.log(
            "audio " + activity.runner.getAudioDiagnostics()
        )
        activity.audioStatsHandler.postDelayed(this, 5000L)
    }
}
