package dev.teltatro.scorza.start

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import dev.teltatro.stubs.gl.GlesStandIn
import dev.teltatro.stubs.pdf.PdfStandIn
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The README's start command (start.sh runs [main]): the app started from its launcher entry on
 * the storage folder `start.root`, keys read from the file `start.keys` (or standard input for
 * "-"), one or more a line, `#` starting a comment. After the start and after each key it prints
 * the screen; with `start.png` set, it also saves the screen there as a PNG. Its name keeps it out
 * of `mvn test`.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi", shadows = [GlesStandIn::class, InstallSession::class, PdfStandIn::class, PdfStandIn.PageStandIn::class])
class StartSession {
    @Test
    fun session() {
        val root = File(System.getProperty("start.root") ?: error("start.root is not set")).absoluteFile
        val keys = System.getProperty("start.keys", "-")
        val pngDir = System.getProperty("start.png")?.let(::File)
        LauncherHost(root).use { host ->
            println("Storage: $root, mounted as \"${LauncherHost.VOLUME_LABEL}\"")
            println(host.servers())
            var shots = 0
            fun show(what: String) {
                println("\n== $what")
                // Screens passed on the way, such as the start-up work's progress, one line each.
                host.seen.dropLast(1).forEach { println("  (passing: ${it.lines().filter { l -> l.startsWith("| ") }.joinToString(" ") { l -> l.removePrefix("| ") }})") }
                print(host.screen())
                pngDir?.let { host.png(File(it, "%03d-%s.png".format(shots++, what))) }
            }
            host.start()
            show("start")
            val input = if (keys == "-") System.`in`.bufferedReader() else File(keys).bufferedReader()
            input.useLines { lines ->
                for (line in lines) {
                    for (key in line.substringBefore('#').trim().split(Regex("\\s+")).filter { it.isNotEmpty() }) {
                        if (key == "launch") {
                            // The user starts the app again from its launcher entry: a later start.
                            if (host.finished) host.start()
                            show("launch")
                            continue
                        }
                        if (key == "approve") {
                            host.approvePairing()
                            show("approve")
                            continue
                        }
                        if (host.finished) continue
                        if (key.split('+').any { it !in LauncherHost.KEYS }) {
                            println("\n== $key: not a key; keys: ${LauncherHost.KEYS.keys.joinToString(" ")} launch approve")
                            continue
                        }
                        host.press(key)
                        show(key)
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(Request.method(StartSession::class.java, "session"))
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
