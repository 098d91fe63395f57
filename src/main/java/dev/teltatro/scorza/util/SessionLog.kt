/*
 * Appends one timestamped, levelled line per call to a file and creates its folder first. Write
 * failures go to the platform log and are not thrown to the caller.
 */
package dev.teltatro.scorza.util

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A game session's log: timestamped lines appended to [file] (under the root's logs folder). */
class SessionLog(private val file: File) {
    private val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT)

    fun log(message: String) = write("I", message)

    fun logError(message: String) = write("E", message)

    /**
     * Synchronized so that lines from different threads don't interleave. It also means only one
     * thread at a time uses the shared SimpleDateFormat.
     */
    @Synchronized
    private fun write(level: String, message: String) {
        try {
            file.parentFile?.mkdirs()
            file.appendText("${time.format(Date())} $level $message\n")
        } catch (e: Exception) {
            Log.w("SessionLog", "could not write ${file.path}", e)
        }
    }
}
