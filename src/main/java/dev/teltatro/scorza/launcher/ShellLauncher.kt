package dev.teltatro.scorza.launcher

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShellLauncher @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    var debugLog: (String) -> Unit = {}

    fun launch(argv: List<String>): LaunchResult {
        debugLog("ShellLauncher.launch ${argv.joinToString(" ")}")
        return try {
            val process = ProcessBuilder(argv)
                .redirectErrorStream(true)
                .start()
            // The child reads no input, so its input pipe is closed at once. The output is read to
            // the end (and its pipe closed) before waitFor so the child cannot stall on a full pipe.
            process.outputStream.close()
            val output = process.inputStream.bufferedReader().use { it.readText() }
            val exit = process.waitFor()
            debugLog("  exit=$exit output=${output.trim()}")
            if (exit == 0) LaunchResult.Success
            else LaunchResult.Error("am start failed (exit $exit): ${output.trim()}")
        } catch (e: Exception) {
            debugLog("  exception: ${e.javaClass.simpleName}: ${e.message}")
            LaunchResult.Error(e.message ?: "Failed to spawn am start")
        }
    }
}
